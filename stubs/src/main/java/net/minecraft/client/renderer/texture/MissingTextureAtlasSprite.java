// Stand-in for net.minecraft.client.renderer.texture.MissingTextureAtlasSprite: only what this project calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation MISSING = new ResourceLocation("missingno");

    private MissingTextureAtlasSprite() {
    }

    /** getLocation */
    public static ResourceLocation m_118071_() {
        return MISSING;
    }
}
