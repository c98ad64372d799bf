// Stand-in for net.minecraft.client.renderer.MultiBufferSource: only what this project calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /** immediate */
    static BufferSource m_109898_(com.mojang.blaze3d.vertex.BufferBuilder builder) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        /** endLastBatch */
        public void m_173043_() {
        }

        public void endBatch() {
            m_109911_();
        }
        /** endBatch */
        public void m_109911_() {
        }

        /** endBatch(renderType) */
        public void m_109912_(RenderType renderType) {
        }
    }

    /**
     * Null here; the game gives a vertex consumer for that render type.
     */
    default com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType renderType) {
        return null;
    }

}
