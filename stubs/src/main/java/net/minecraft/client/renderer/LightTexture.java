// Stand-in for net.minecraft.client.renderer.LightTexture: only what this project calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public void m_109891_() {}
    public static final int FULL_BRIGHT = 15728880;

    /** pack(block, sky) */
    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; }

    /** turnOnLightLayer */
    public void m_109896_() {}
    /** block(packed) */
    public static int m_109883_(int packed) { return packed >> 4 & 0xFFFF; }
    /** sky(packed) */
    public static int m_109894_(int packed) { return packed >> 20 & 0xFFFF; }
    /** getBrightness(dimensionType, level) */
    public static float m_234316_(net.minecraft.world.level.dimension.DimensionType type, int level) { return level / 15.0F; }
}
