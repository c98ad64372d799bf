// Stand-in for net.minecraft.world.level.block.SlabBlock: only what this project calls.
package net.minecraft.world.level.block;

public class SlabBlock extends net.minecraft.world.level.block.Block implements SimpleWaterloggedBlock {

    public SlabBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** TYPE */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.SlabType> f_56353_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61397_;
}
