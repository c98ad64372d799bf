// Stand-in for net.minecraft.world.level.block.StairBlock: only what this project calls.
package net.minecraft.world.level.block;

public class StairBlock extends net.minecraft.world.level.block.Block {

    public StairBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
