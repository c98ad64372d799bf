// Stand-in for net.minecraft.network.syncher.EntityDataAccessor: only what this project calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}