// Stand-in for net.minecraft.client.renderer.RenderBuffers: only what this project calls.
package net.minecraft.client.renderer;

public class RenderBuffers {
    public MultiBufferSource.BufferSource bufferSource() { return m_110104_(); }
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
