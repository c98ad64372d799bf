// Stand-in for net.minecraft.world.level.block.FallingBlock: only what this project calls.
package net.minecraft.world.level.block;

public class FallingBlock extends net.minecraft.world.level.block.Block {

    public FallingBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** isFree */
    public static boolean m_53241_(net.minecraft.world.level.block.state.BlockState state) {
        // Only air counts as free here; the game also counts fire, liquids and replaceable blocks.
        return state.m_60795_();
    }
}
