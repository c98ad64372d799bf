// Stand-in for net.minecraft.world.level.block.LightBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = IntegerProperty.m_61631_("level", 0, 15);

    public LightBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_153657_, 15).m_61124_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61362_, false));
    }

    /** createBlockStateDefinition: level and waterlogged, as the game's */
    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_153657_, net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61362_);
    }
}
