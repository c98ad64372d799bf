// Stand-in for net.minecraft.world.level.block.WallBlock: only what this project calls.
package net.minecraft.world.level.block;

public class WallBlock extends net.minecraft.world.level.block.Block implements SimpleWaterloggedBlock {

    public WallBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
