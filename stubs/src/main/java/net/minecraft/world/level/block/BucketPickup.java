// Stand-in for net.minecraft.world.level.block.BucketPickup: only what this project calls.
package net.minecraft.world.level.block;

public interface BucketPickup {
}
