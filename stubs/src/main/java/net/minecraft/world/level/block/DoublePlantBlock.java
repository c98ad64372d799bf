// Stand-in for net.minecraft.world.level.block.DoublePlantBlock: only what this project calls.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends net.minecraft.world.level.block.BushBlock {

    public DoublePlantBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** HALF */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.DoubleBlockHalf> f_52858_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61401_;
}
