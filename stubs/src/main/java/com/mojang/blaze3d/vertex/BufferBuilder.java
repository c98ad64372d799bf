// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder: only what this project calls.
package com.mojang.blaze3d.vertex;

/** Counts the vertices it is given; nothing is drawn. */
public class BufferBuilder implements VertexConsumer {
    public VertexConsumer vertex(float x, float y, float z) { return m_5483_(x, y, z); }
    public void begin(VertexFormat.Mode mode, VertexFormat format) { m_166779_(mode, format); }
    public BufferBuilder() {
    }

    public BufferBuilder(int capacity) {
    }

    private int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
    }

    /**
     * Carries only the vertex count, where Minecraft returns the encoded vertex data.
     */
    public RenderedBuffer m_231175_() {
        return new RenderedBuffer(vertices);
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    public record RenderedBuffer(int vertexCount) {
    }
}
