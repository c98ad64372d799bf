// Stand-in for net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer: only what this project calls.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
    public BlockEntityWithoutLevelRenderer() {
    }

    public BlockEntityWithoutLevelRenderer(net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher dispatcher, net.minecraft.client.model.geom.EntityModelSet modelSet) {
    }

    /**
     * Draws nothing here; the game renders the stack's block-entity model.
     */
    public void m_108829_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.ItemDisplayContext context, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
    }

}
