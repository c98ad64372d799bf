package com.wellevo.linggango.linggango_tweaks.foliage.model;

import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jspecify.annotations.NonNull;

/**
 * Numbered sprite variants (name_0, name_1, ...) of one atlas, read until the first index that is
 * not stitched. Any index picks a variant, wrapping around; an empty set gives the missing sprite.
 */
public final class SpriteSet {
    /** Upper bound on the variants looked up. */
    private static final int MAX_VARIANTS = 16;

    private final List<TextureAtlasSprite> sprites;
    private final TextureAtlasSprite fallback;

    private SpriteSet(List<TextureAtlasSprite> sprites, TextureAtlasSprite fallback) {
        this.sprites = sprites;
        this.fallback = fallback;
    }

    public static @NonNull SpriteSet of(@NonNull Atlases atlas, @NonNull IntFunction<ResourceLocation> names) {
        List<TextureAtlasSprite> found = new ArrayList<>();
        TextureAtlasSprite fallback = null;
        // Lookup stops at the first unstitched index. With name_0, name_1 and name_3 stitched,
        // only two variants are used, and never more than 16.
        for (int i = 0; i < MAX_VARIANTS; i++) {
            TextureAtlasSprite sprite = atlas.get(names.apply(i));
            if (missing(sprite)) {
                // The fallback is the first missing lookup. If index 0 comes back null, get()
                // returns null for every index.
                if (fallback == null) fallback = sprite;
                break;
            }
            found.add(sprite);
        }
        // The list cannot change after construction.
        return new SpriteSet(List.copyOf(found), fallback);
    }

    private static boolean missing(TextureAtlasSprite sprite) {
        return sprite == null || sprite.m_245424_().m_246162_().equals(MissingTextureAtlasSprite.m_118071_());
    }

    /** Variant idx modulo the number of variants. */
    public TextureAtlasSprite get(int idx) {
        if (sprites.isEmpty()) return fallback;
        // floorMod keeps negative indices in range: -1 with three variants picks variant 2.
        return sprites.get(Math.floorMod(idx, sprites.size()));
    }
}
