// Stand-in for com.mojang.blaze3d.pipeline.RenderTarget: only what this project calls.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    /** getDepthTextureId */
    public int m_83980_() {
        return 0;
    }
    /** copyDepthFrom */
    public void m_83945_(RenderTarget other) {
    }
    /** filterMode */
    public int f_83922_;
    private boolean stencil;
    /** Forge: isStencilEnabled */
    public boolean isStencilEnabled() {
        return stencil;
    }
    /** Forge: enableStencil */
    public void enableStencil() {
        stencil = true;
    }
    /** resize */
    public void m_83957_(int width, int height, boolean clearError) {
        m_83941_(width, height, clearError);
    }
    /** destroyBuffers */
    public void m_83930_() {
    }
    /** bindWrite */
    public void m_83947_(boolean setViewport) {
    }
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** frameBufferId */
    public int f_83920_;
    protected int f_83923_;

    public RenderTarget(boolean useDepth) {
    }

    /** resize */
    public void m_83941_(int width, int height, boolean clearError) {
        // Only the sizes are stored here, where Minecraft's resize also creates the GL framebuffer
        // and textures.
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    /** setFilterMode */
    public void m_83936_(int filterMode) {
    }

    /** getColorTextureId */
    public int m_83975_() {
        return f_83923_;
    }
}
