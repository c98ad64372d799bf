// Stand-in for net.minecraft.world.level.block.AmethystBlock: only what this project calls.
package net.minecraft.world.level.block;

public class AmethystBlock extends Block {
    public AmethystBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
