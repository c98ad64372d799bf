// Stand-in for net.minecraft.client.renderer.texture.TextureAtlas: only what this project calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas extends AbstractTexture {
    private final net.minecraft.resources.ResourceLocation location;

    public TextureAtlas() {
        this(f_118259_);
    }

    public TextureAtlas(net.minecraft.resources.ResourceLocation location) {
        this.location = location;
    }

    /** location */
    public net.minecraft.resources.ResourceLocation m_118330_() {
        return location;
    }

    /** Forge: getTextureLocations */
    public java.util.Set<net.minecraft.resources.ResourceLocation> getTextureLocations() {
        return java.util.Collections.emptySet();
    }

    /** LOCATION_BLOCKS */
    public static final net.minecraft.resources.ResourceLocation f_118259_ = new net.minecraft.resources.ResourceLocation("textures/atlas/blocks.png");

    /** LOCATION_PARTICLES */
    public static final net.minecraft.resources.ResourceLocation f_118260_ = new net.minecraft.resources.ResourceLocation("textures/atlas/particles.png");

    private final TextureAtlasSprite missing = new TextureAtlasSprite();

    /** getSprite: an unstitched id gives the missing-texture sprite. */
    public TextureAtlasSprite m_118316_(net.minecraft.resources.ResourceLocation id) {
        // Every id, stitched or not, gives the same sprite here; the game returns the stitched
        // sprite.
        return missing;
    }
}
