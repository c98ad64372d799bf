// Stand-in for net.minecraft.client.renderer.RenderType: only what this project calls.
package net.minecraft.client.renderer;

public class RenderType {
    public static RenderType m_110452_(net.minecraft.resources.ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType m_110464_(net.minecraft.resources.ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType m_286086_() {
        return null;
    }
}
