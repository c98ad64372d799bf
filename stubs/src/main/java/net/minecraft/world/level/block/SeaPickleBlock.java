// Stand-in for net.minecraft.world.level.block.SeaPickleBlock: only what this project calls.
package net.minecraft.world.level.block;

public class SeaPickleBlock extends BushBlock {
    public SeaPickleBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
