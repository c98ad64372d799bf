// Stand-in for net.minecraft.world.level.block.SlabBlock: only what this project calls.
package net.minecraft.world.level.block;

public class SlabBlock extends net.minecraft.world.level.block.Block {

    public SlabBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
