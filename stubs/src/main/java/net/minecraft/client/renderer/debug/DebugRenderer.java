// Stand-in for net.minecraft.client.renderer.debug.DebugRenderer: only what this project calls.
package net.minecraft.client.renderer.debug;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/**
 * Both methods draw nothing here; the game's versions draw the box and the text.
 */
public class DebugRenderer {
    /** renderFilledBox */
    public static void m_269008_(PoseStack poseStack, MultiBufferSource buffers, double minX, double minY, double minZ,
                                 double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
    }

    /** renderFloatingText */
    public static void m_269439_(PoseStack poseStack, MultiBufferSource buffers, String text, double x, double y, double z,
                                 int color, float scale, boolean center, float xOffset, boolean transparent) {
    }
}
