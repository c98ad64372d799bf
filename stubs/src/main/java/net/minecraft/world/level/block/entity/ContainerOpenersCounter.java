// Stand-in for net.minecraft.world.level.block.entity.ContainerOpenersCounter: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Counts viewers: the first open and the last close call the hooks. */
public abstract class ContainerOpenersCounter {
    private int openCount;

    protected abstract void m_142292_(Level level, BlockPos pos, BlockState state);

    protected abstract void m_142289_(Level level, BlockPos pos, BlockState state);

    protected abstract void m_142148_(Level level, BlockPos pos, BlockState state, int oldCount, int newCount);

    protected abstract boolean m_142718_(Player player);

    public void m_155452_(Player player, Level level, BlockPos pos, BlockState state) {
        int old = openCount++;
        if (old == 0) m_142292_(level, pos, state);
        m_142148_(level, pos, state, old, openCount);
    }

    public void m_155468_(Player player, Level level, BlockPos pos, BlockState state) {
        int old = openCount--;
        if (openCount == 0) m_142289_(level, pos, state);
        m_142148_(level, pos, state, old, openCount);
    }

    /**
     * Does nothing here; Minecraft recounts the players still viewing and corrects the count,
     * calling the hooks.
     */
    public void m_155476_(Level level, BlockPos pos, BlockState state) {
    }

}
