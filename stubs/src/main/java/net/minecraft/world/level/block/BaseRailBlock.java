// Stand-in for net.minecraft.world.level.block.BaseRailBlock: only what this project calls.
package net.minecraft.world.level.block;

public class BaseRailBlock extends Block {
    public BaseRailBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
