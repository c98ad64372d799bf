// Stand-in for net.minecraft.world.level.block.WebBlock: only what this project calls.
package net.minecraft.world.level.block;

public class WebBlock extends net.minecraft.world.level.block.Block {

    public WebBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
