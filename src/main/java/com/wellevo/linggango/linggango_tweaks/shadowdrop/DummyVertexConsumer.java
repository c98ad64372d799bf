/*
 * Implements VertexConsumer so that every call does nothing. The chaining methods return the same
 * object, and the void methods drop their arguments, so any vertex data written to it is
 * discarded. One shared INSTANCE exists, and the private constructor prevents any other.
 * ShadowBufferSource hands it out for render types that resolve to no shadow buffer.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Accepts and discards vertices, used for buffers that cannot be drawn as a shadow. */
final class DummyVertexConsumer implements VertexConsumer {

    static final DummyVertexConsumer INSTANCE = new DummyVertexConsumer();

    private DummyVertexConsumer() {}

    /**
     * Returning this keeps a chain of calls on the same discarding consumer, so callers never
     * receive null.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override public void m_5752_() {}
    @Override public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz) {}
    @Override public void m_7404_(int r, int g, int b, int a) {}
    @Override public void m_141991_() {}
}
