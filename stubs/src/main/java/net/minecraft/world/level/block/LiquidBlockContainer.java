// Stand-in for net.minecraft.world.level.block.LiquidBlockContainer: only what this project calls.
package net.minecraft.world.level.block;

/**
 * Both default to false here; the game declares them abstract.
 */
public interface LiquidBlockContainer {

    /** canPlaceLiquid */
    default boolean m_6044_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.material.Fluid fluid) {
        return false;
    }
    /** placeLiquid */
    default boolean m_7361_(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.material.FluidState fluid) {
        return false;
    }
}
