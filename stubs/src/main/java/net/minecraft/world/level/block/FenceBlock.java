// Stand-in for net.minecraft.world.level.block.FenceBlock: only what this project calls.
package net.minecraft.world.level.block;

public class FenceBlock extends net.minecraft.world.level.block.Block implements SimpleWaterloggedBlock {

    public FenceBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
