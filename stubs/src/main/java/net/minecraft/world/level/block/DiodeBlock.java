// Stand-in for net.minecraft.world.level.block.DiodeBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public abstract class DiodeBlock extends Block {
    protected DiodeBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** isDiode */
    public static boolean m_52586_(BlockState state) {
        return state.m_60734_() instanceof DiodeBlock;
    }
}
