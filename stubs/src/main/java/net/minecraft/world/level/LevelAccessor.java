// Stand-in for net.minecraft.world.level.LevelAccessor: only what this project calls.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
    /** scheduleTick(BlockPos, Block, int) */
    default void m_186460_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
    }

    /**
     * Always false and stores nothing, unlike the game's setBlock.
     */
    default boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        return false;
    }

    default void m_186469_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
    }

}
