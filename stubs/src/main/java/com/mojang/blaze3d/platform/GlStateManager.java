// Stand-in for com.mojang.blaze3d.platform.GlStateManager: only what this project calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static int glGenFramebuffers() {
        // Always 0 here, where the real call returns a new OpenGL framebuffer name.
        return 0;
    }
    public static void _glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
    }
    public static int glCheckFramebufferStatus(int target) {
        return 0;
    }
    public static void _viewport(int x, int y, int width, int height) {
    }
    public static void _glDeleteFramebuffers(int framebuffer) {
    }
    public enum SourceFactor {
        ONE, ZERO, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE_MINUS_DST_COLOR
    }

    public enum DestFactor {
        ONE, ZERO, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR
    }
    public static void _glBindFramebuffer(int target, int framebuffer) {
    }
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
    }
}
