// Stand-in for net.minecraft.client.renderer.ItemBlockRenderTypes: only what this project calls.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {

    /** getChunkRenderType */
    public static RenderType m_109282_(net.minecraft.world.level.block.state.BlockState state) {
        // Always solid here.
        return RenderType.m_110451_();
    }
}
