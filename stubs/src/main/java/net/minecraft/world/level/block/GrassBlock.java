// Stand-in for net.minecraft.world.level.block.GrassBlock: only what this project calls.
package net.minecraft.world.level.block;

public class GrassBlock extends Block {
    public GrassBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
