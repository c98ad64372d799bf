// Stand-in for net.minecraft.world.level.block.LeavesBlock: only what this project calls.
package net.minecraft.world.level.block;

public class LeavesBlock extends net.minecraft.world.level.block.Block {

    public LeavesBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
