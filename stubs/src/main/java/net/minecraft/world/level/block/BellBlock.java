// Stand-in for net.minecraft.world.level.block.BellBlock: only what this project calls.
package net.minecraft.world.level.block;

public class BellBlock extends BaseEntityBlock {
    public BellBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
