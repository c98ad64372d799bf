// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture: only what this project calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    protected boolean f_117950_;
    protected boolean f_117951_;

    /** setFilter */
    public void m_117960_(boolean blur, boolean mipmap) {
        // Only stores the flags.
        this.f_117950_ = blur;
        this.f_117951_ = mipmap;
    }

    @Override
    public void close() {
    }
}
