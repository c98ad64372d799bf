// Stand-in for net.minecraft.client.color.block.BlockColors: only what this project calls.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /** getColor(state, level, pos, tint): no colour handlers here, so -1 (untinted). */
    public int m_92577_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        return -1;
    }
}
