// Stand-in for net.minecraft.world.level.block.LiquidBlockContainer: only what this project calls.
package net.minecraft.world.level.block;

public interface LiquidBlockContainer {
}
