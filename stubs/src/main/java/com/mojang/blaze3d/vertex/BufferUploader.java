// Stand-in for com.mojang.blaze3d.vertex.BufferUploader: only what this project calls.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /**
     * Draws nothing, unlike the real upload and draw.
     */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
