// Stand-in for net.minecraft.world.level.block.LeverBlock: only what this project calls.
package net.minecraft.world.level.block;

public class LeverBlock extends HorizontalDirectionalBlock {
    public LeverBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
