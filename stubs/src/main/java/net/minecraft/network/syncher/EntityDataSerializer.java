// Stand-in for net.minecraft.network.syncher.EntityDataSerializer: only what this project calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}