// Stand-in for net.minecraft.world.level.block.EndRodBlock: only what this project calls.
package net.minecraft.world.level.block;

public class EndRodBlock {
    /** FACING */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty f_52588_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61372_;
}
