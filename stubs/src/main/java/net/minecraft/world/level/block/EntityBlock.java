// Stand-in for net.minecraft.world.level.block.EntityBlock: only what this project calls.
package net.minecraft.world.level.block;

public interface EntityBlock {
    /**
     * Defaults to null here; the game leaves this abstract.
     */
    default net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return null;
    }

    default <T extends net.minecraft.world.level.block.entity.BlockEntity> net.minecraft.world.level.block.entity.BlockEntityTicker<T> m_142354_(net.minecraft.world.level.Level level, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        return null;
    }

}
