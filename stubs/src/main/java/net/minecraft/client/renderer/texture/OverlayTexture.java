// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture: only what this project calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 655360;
    public static int m_118093_(int u, int v) { return u | v << 16; }

    /** NO_OVERLAY */
    public static final int f_118083_ = 655360;
    /** u(whiteOverlayProgress) */
    public static int m_118088_(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F);
    }
}
