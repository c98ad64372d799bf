// Stand-in for net.minecraft.world.level.block.BonemealableBlock: only what this project calls.
package net.minecraft.world.level.block;

public interface BonemealableBlock {
}
