// Stand-in for net.minecraft.world.level.block.NetherWartBlock: only what this project calls.
package net.minecraft.world.level.block;

public class NetherWartBlock extends BushBlock {
    public NetherWartBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
