// Stand-in for net.minecraft.world.level.block.StairBlock: only what this project calls.
package net.minecraft.world.level.block;

public class StairBlock extends net.minecraft.world.level.block.Block implements SimpleWaterloggedBlock {

    public StairBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** HALF */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.Half> f_56842_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61402_;
    /**
     * Ignores baseState, which the game keeps as the stair's base state.
     */
    public StairBlock(java.util.function.Supplier<net.minecraft.world.level.block.state.BlockState> baseState, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
