// Stand-in for com.mojang.blaze3d.systems.RenderSystem: only what this project calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static boolean isOnRenderThread() {
        // Always true here, where Minecraft checks the calling thread.
        return true;
    }
    public static void applyModelViewMatrix() {}
    public static void depthMask(boolean mask) {}
    public static void disableCull() {}
    public static void enableCull() {}
    private static final com.mojang.blaze3d.vertex.PoseStack MODEL_VIEW_STACK = new com.mojang.blaze3d.vertex.PoseStack();
    public static com.mojang.blaze3d.vertex.PoseStack getModelViewStack() { return MODEL_VIEW_STACK; }
    /**
     * A new identity matrix each call, not the projection Minecraft last set.
     */
    public static org.joml.Matrix4f getProjectionMatrix() { return new org.joml.Matrix4f(); }
    public static void runAsFancy(Runnable runnable) {
        // Runs the task directly, where Minecraft drops fabulous graphics to fancy around it.
        runnable.run();
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    private static final float[] shaderColor = { 1.0f, 1.0f, 1.0f, 1.0f };

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> shader) {
    }
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    public static float getShaderFogStart() {
        return shaderFogStart;
    }
    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }
    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }
    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }
    public static void setShaderTexture(int unit, int textureId) {
    }

    public static void blendFuncSeparate(com.mojang.blaze3d.platform.GlStateManager.SourceFactor srcColor,
            com.mojang.blaze3d.platform.GlStateManager.DestFactor dstColor,
            com.mojang.blaze3d.platform.GlStateManager.SourceFactor srcAlpha,
            com.mojang.blaze3d.platform.GlStateManager.DestFactor dstAlpha) {
    }
}
