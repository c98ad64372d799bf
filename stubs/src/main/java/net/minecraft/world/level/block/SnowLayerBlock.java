// Stand-in for net.minecraft.world.level.block.SnowLayerBlock: only what this project calls.
package net.minecraft.world.level.block;

public class SnowLayerBlock extends net.minecraft.world.level.block.Block {

    public SnowLayerBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
