// Stand-in for net.minecraft.world.level.block.MangroveRootsBlock: only what this project calls.
package net.minecraft.world.level.block;

public class MangroveRootsBlock extends Block {
    public MangroveRootsBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
