// Stand-in for net.minecraft.world.level.block.SnowLayerBlock: only what this project calls.
package net.minecraft.world.level.block;

public class SnowLayerBlock extends net.minecraft.world.level.block.Block {

    public SnowLayerBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_56581_, 1));
    }

    /** LAYERS */
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty f_56581_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61417_;

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_56581_);
    }
}
