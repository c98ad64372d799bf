// Stand-in for net.minecraft.client.renderer.LevelRenderer: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;

public class LevelRenderer {
    /** onResourceManagerReload */
    public void m_6213_(net.minecraft.server.packs.resources.ResourceManager manager) {
    }
    /** countRenderedChunks */
    public int m_109821_() {
        return 0;
    }
    /** hasRenderedAllChunks */
    public boolean m_109825_() {
        // Always true here, with no chunks loading.
        return true;
    }
    /** getLightColor(level, pos) */
    public static int m_109541_(net.minecraft.world.level.BlockAndTintGetter level, net.minecraft.core.BlockPos pos) {
        return m_109537_(level, level.m_8055_(pos), pos);
    }
    /** getLightColor(level, state, pos): sky and block light packed; the stand-in world is fully lit. */
    public static int m_109537_(net.minecraft.world.level.BlockAndTintGetter level, net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos) {
        return 0xF000F0;
    }
    /** allChanged */
    public void m_109818_() {
    }
    /** needsUpdate */
    public void m_173014_() {
    }
    /** destroyBlockProgress: shows a crack stage (0-9, or -1 to clear) at the position under that id. */
    public void m_109774_(int id, BlockPos pos, int stage) {}
}
