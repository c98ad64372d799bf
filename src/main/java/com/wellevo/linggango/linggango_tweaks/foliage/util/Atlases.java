/*
 * Pairs each texture atlas with the folder its source sprites live in. Provides lookups for the
 * baked sprite on the running client and for raw pack resources through the client's
 * ResourceManager.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public enum Atlases {
    BLOCKS(TextureAtlas.f_118259_, ""),
    /**
     * Particle sprites sit under a particle/ subfolder, so a sprite path "leaf" maps to
     * textures/particle/leaf.png here and to textures/leaf.png for BLOCKS.
     */
    PARTICLES(TextureAtlas.f_118260_, "particle/");

    private final ResourceLocation atlasId;
    private final String textureDir;

    Atlases(ResourceLocation atlasId, String textureDir) {
        this.atlasId = atlasId;
        this.textureDir = textureDir;
    }

    public @NonNull ResourceLocation atlasId() {
        return atlasId;
    }

    // Png resource path for a sprite (namespace:textures/<dir><path>.png).
    public @NonNull ResourceLocation file(@NonNull ResourceLocation sprite) {
        return new ResourceLocation(sprite.m_135827_(),
                "textures/" + textureDir + sprite.m_135815_() + ".png");
    }

    // Baked sprite from this atlas.
    public @NonNull TextureAtlasSprite get(@NonNull ResourceLocation sprite) {
        // Needs the running client; the texture registered under atlasId is cast to TextureAtlas
        // before the sprite lookup.
        AbstractTexture texture = Minecraft.m_91087_().m_91097_().m_118506_(atlasId);
        return ((TextureAtlas) (Object) texture).m_118316_(sprite);
    }

    public static @NonNull ResourceManager resources() {
        return Minecraft.m_91087_().m_91098_();
    }

    public static @Nullable Resource find(@NonNull ResourceLocation location) {
        try {
            // Any exception from the lookup is caught and reported as null, the same as an absent
            // resource, so callers need only a null check.
            return resources().m_213713_(location).orElse(null);
        } catch (Exception e) {
            return null;
        }
    }
}
