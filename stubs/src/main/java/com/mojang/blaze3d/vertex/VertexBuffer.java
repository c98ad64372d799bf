// Stand-in for com.mojang.blaze3d.vertex.VertexBuffer: only what this project calls.
package com.mojang.blaze3d.vertex;

public class VertexBuffer implements AutoCloseable {
    private final Usage usage;
    private int vertexCount;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    /** bind */
    public void m_85921_() {
    }

    /** upload */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        // Keeps only the count, where Minecraft uploads the vertices.
        this.vertexCount = buffer.vertexCount();
    }

    /** draw */
    public void m_166882_() {
    }

    /** unbind */
    public static void m_85931_() {
    }

    @Override
    public void close() {
    }

    public enum Usage {
        STATIC, DYNAMIC
    }
}
