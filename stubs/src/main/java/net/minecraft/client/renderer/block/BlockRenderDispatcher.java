// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    public void m_110912_(net.minecraft.world.level.block.state.BlockState state, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffers, int light, int overlay) {
    }

}
