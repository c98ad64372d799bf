// Stand-in for net.minecraft.world.level.block.BushBlock: only what this project calls.
package net.minecraft.world.level.block;

public class BushBlock extends net.minecraft.world.level.block.Block {

    public BushBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
