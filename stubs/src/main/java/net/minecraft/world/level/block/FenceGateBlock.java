// Stand-in for net.minecraft.world.level.block.FenceGateBlock: only what this project calls.
package net.minecraft.world.level.block;

public class FenceGateBlock extends net.minecraft.world.level.block.Block {

    public FenceGateBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
