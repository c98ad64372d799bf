// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite: only what this project calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite() {
        // Covers the whole texture, 0 to 1, so getU(8) is 0.5; in the game a sprite covers only
        // its atlas region.
        this(new SpriteContents(MissingTextureAtlasSprite.m_118071_()), 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public TextureAtlasSprite(SpriteContents contents, float u0, float u1, float v0, float v1) {
        this.contents = contents;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** contents */
    public SpriteContents m_245424_() {
        return contents;
    }

    /** getU0 */
    public float m_118409_() {
        return u0;
    }

    /** getU1 */
    public float m_118410_() {
        return u1;
    }

    /** getV0 */
    public float m_118411_() {
        return v0;
    }

    /** getV1 */
    public float m_118412_() {
        return v1;
    }

    /** getU(0..16) */
    public float m_118367_(double u) {
        return u0 + (u1 - u0) * (float) u / 16.0F;
    }

    /** getV(0..16) */
    public float m_118393_(double v) {
        return v0 + (v1 - v0) * (float) v / 16.0F;
    }
}
