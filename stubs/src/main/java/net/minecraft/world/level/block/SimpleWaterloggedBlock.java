// Stand-in for net.minecraft.world.level.block.SimpleWaterloggedBlock: only what this project calls.
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock extends BucketPickup, LiquidBlockContainer {
}
