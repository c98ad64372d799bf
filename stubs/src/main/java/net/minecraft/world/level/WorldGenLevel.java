// Stand-in for net.minecraft.world.level.WorldGenLevel: only what this project calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends net.minecraft.world.level.ServerLevelAccessor {
}
