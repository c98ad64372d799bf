// Stand-in for net.minecraft.world.level.BlockGetter: only what this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockGetter {
    /**
     * Minecraft leaves this abstract; here every position gives the same state.
     */
    default net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }

    default net.minecraft.world.level.material.FluidState m_6425_(net.minecraft.core.BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    default BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    /** getBlockState, plain name */
    default net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        return m_8055_(pos);
    }
    /** getFluidState, plain name */
    default net.minecraft.world.level.material.FluidState getFluidState(net.minecraft.core.BlockPos pos) {
        return m_6425_(pos);
    }
    /** getMaxBuildHeight */
    default int m_151558_() {
        // Fixed at 320 here; Minecraft adds the height to the minimum build height.
        return 320;
    }

    /** clip: nothing in the way here, so the ray misses. */
    default net.minecraft.world.phys.BlockHitResult m_45547_(ClipContext context) {
        return net.minecraft.world.phys.BlockHitResult.m_82426_(context.m_45693_(), net.minecraft.core.Direction.UP, net.minecraft.core.BlockPos.m_274446_(context.m_45693_()));
    }
}
