// Stand-in for net.minecraft.client.renderer.block.model.BakedQuad: only what this project calls.
package net.minecraft.client.renderer.block.model;
import net.minecraft.core.Direction;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class BakedQuad {
    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this(vertices, tintIndex, direction, sprite, shade, true);
    }

    protected final int[] f_111292_;
    protected final int f_111293_;
    protected final Direction f_111294_;
    protected final TextureAtlasSprite f_111295_;
    private final boolean shade;
    private final boolean hasAmbientOcclusion;
    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade, boolean hasAmbientOcclusion) {
        this.f_111292_ = vertices;
        this.f_111293_ = tintIndex;
        this.f_111294_ = direction;
        this.f_111295_ = sprite;
        this.shade = shade;
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }
    /** getVertices */
    public int[] m_111303_() {
        return f_111292_;
    }
    /** getTintIndex */
    public int m_111305_() {
        return f_111293_;
    }
    /** getDirection */
    public Direction m_111306_() {
        return f_111294_;
    }
    /** isShade */
    public boolean m_111307_() {
        return shade;
    }
    /** getSprite */
    public TextureAtlasSprite m_173410_() {
        return f_111295_;
    }
    /** hasAmbientOcclusion (Forge) */
    public boolean hasAmbientOcclusion() {
        return hasAmbientOcclusion;
    }
}
