// Stand-in for net.minecraft.world.level.block.BaseFireBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
    }
    /** getState: the fire state for the position */
    public static net.minecraft.world.level.block.state.BlockState m_49245_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        // Always plain fire here; the game picks the state per position.
        return Blocks.f_50083_.m_49966_();
    }
    /** canBePlacedAt: only into air */
    public static boolean m_49255_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
        return level.m_8055_(pos).m_60795_();
    }
}
