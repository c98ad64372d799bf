// Stand-in for net.minecraft.client.color.block.BlockColor: only what this project calls.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockColor {
    int m_92566_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex);
}
