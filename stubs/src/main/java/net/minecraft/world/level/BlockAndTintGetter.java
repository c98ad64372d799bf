// Stand-in for net.minecraft.world.level.BlockAndTintGetter: only what this project calls.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockGetter {
}
