// Stand-in for net.minecraft.client.renderer.blockentity.BeaconRenderer: only what this project calls.
package net.minecraft.client.renderer.blockentity;

public class BeaconRenderer {
    /** renderBeaconBeam: nothing is drawn by the stand-in */
    public static void m_112184_(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource bufferSource, net.minecraft.resources.ResourceLocation texture,
            float partialTick, float textureScale, long gameTime, int yOffset, int height, float[] colors, float beamRadius, float glowRadius) {
    }
}
