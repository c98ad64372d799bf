// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    /**
     * Draws nothing here, unlike the game.
     */
    public void m_110912_(net.minecraft.world.level.block.state.BlockState state, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffers, int light, int overlay) {
    }

    /** renderBatched */
    public void m_234355_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos, net.minecraft.world.level.BlockAndTintGetter level, com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer, boolean checkSides, net.minecraft.util.RandomSource random) {
    }
    /** getBlockModel */
    public net.minecraft.client.resources.model.BakedModel m_110910_(net.minecraft.world.level.block.state.BlockState state) {
        // Null here; the game returns the state's baked model.
        return null;
    }

    /** renderSingleBlock (Forge) */
    public void renderSingleBlock(net.minecraft.world.level.block.state.BlockState state, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffers, int light, int overlay, net.minecraftforge.client.model.data.ModelData data, net.minecraft.client.renderer.RenderType renderType) {
    }
}
