// Stand-in for net.minecraft.client.renderer.MultiBufferSource: only what this project calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }

    default com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType renderType) {
        return null;
    }

}
