// Stand-in for net.minecraft.world.level.LevelHeightAccessor: only what this project calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
}
