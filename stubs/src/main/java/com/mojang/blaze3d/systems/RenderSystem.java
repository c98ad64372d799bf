// Stand-in for com.mojang.blaze3d.systems.RenderSystem: only what this project calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void runAsFancy(Runnable runnable) {
        runnable.run();
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> shader) {
    }
}
