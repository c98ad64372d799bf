// Stand-in for net.minecraft.world.entity.SpawnGroupData: only what this project calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
