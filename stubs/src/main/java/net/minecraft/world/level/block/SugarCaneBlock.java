// Stand-in for net.minecraft.world.level.block.SugarCaneBlock: only what this project calls.
package net.minecraft.world.level.block;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
