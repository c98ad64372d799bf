/*
 * Picks, for each leaf block, one of the pre-built crossed leaf meshes to draw over the block's
 * normal model. BASE is one untextured mesh set built from the leaf size and offset settings.
 * NORMAL textures BASE for each LeafKey, SNOW textures it with the snow sprites, and SNOWED joins
 * the two index by index. overlayQuads checks the settings and the block's surroundings, then uses
 * rand to pick a variant and returns the cached array for it.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.block;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.wellevo.linggango.linggango_tweaks.foliage.FoliageSettings;
import com.wellevo.linggango.linggango_tweaks.foliage.light.LightStyle;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Quad;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;
import com.wellevo.linggango.linggango_tweaks.foliage.model.TuftMeshes;
import com.wellevo.linggango.linggango_tweaks.foliage.texture.LeafSprites;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

/**
 * Crossed-quad leaf overlay, with an extra snow layer when snow lies on top of the block.
 */
public final class LeafModel extends FoliageModel {
    /**
     * Identifies a leaf overlay variant by its texture, tint index and colours; equal keys
     * share one cache entry.
     */
    public record LeafKey(
            @NonNull ResourceLocation texture, int tintIndex,
            @NonNull Rgba avgColor, @NonNull Rgba particleColor) {
    }

    /**
     * Built on first use, so the leaf size and offset settings are read at that moment. NORMAL and
     * SNOW both texture this same mesh set, which keeps their variant indices lined up for SNOWED.
     */
    private static final Caches.Lazy<List<List<Quad>>> BASE = Caches.lazy(() -> TuftMeshes.crossModelsRaw(
            64, FoliageClientConfig.LEAVES_SIZE.get(), FoliageClientConfig.LEAVES_H_OFFSET.get(),
            FoliageClientConfig.LEAVES_V_OFFSET.get()));

    /**
     * Every quad gets the generated sprite of the key's texture, because the lambda ignores
     * texIdx, and it also gets the key's tint index. The record compares all four fields, so keys
     * that differ only in colour still get separate entries.
     */
    private static final Caches.LazyMap<LeafKey, QuadBaker.LitQuad[][]> NORMAL = Caches.lazyMap(
            key -> TuftMeshes.crossModelsTextured(
                    BASE.get(), Rgba.WHITE, key.tintIndex(), true,
                    texIdx -> LeafSprites.generatedId(key.texture()),
                    LightStyle.ROUND_LEAF));

    /**
     * One snow mesh set is shared by all keys and uses tint index -1. The expression texIdx % 3
     * spreads the quads over three sprites; for example, texIdx 4 picks the sprite ending in 1.
     */
    private static final Caches.Lazy<QuadBaker.LitQuad[][]> SNOW = Caches.lazy(
            () -> TuftMeshes.crossModelsTextured(
                    BASE.get(), Rgba.WHITE, -1, false,
                    texIdx -> new ResourceLocation(
                            "betterfoliage", "blocks/better_leaves_snowed_" + (texIdx % 3)),
                    LightStyle.ROUND_LEAF_SNOW));

    /**
     * For each variant i, the result holds the leaf quads followed by the snow quads. This
     * indexing needs snow to have at least as many variants as normal, and both are built from
     * BASE.
     */
    private static final Caches.LazyMap<LeafKey, QuadBaker.LitQuad[][]> SNOWED = Caches.lazyMap(
            key -> {
                var normal = NORMAL.get(key);
                var snow = SNOW.get();
                var out = new QuadBaker.LitQuad[normal.length][];
                for (int i = 0; i < out.length; i++) {
                    out[i] = QuadBaker.concat(normal[i], snow[i]);
                }
                return out;
            });

    private final LeafKey key;

    public LeafModel(@NonNull BakedModel base, @NonNull LeafKey key) {
        super(base);
        this.key = key;
    }

    public @NonNull LeafKey key() {
        return key;
    }

    @Override
    public @NonNull RenderType overlayLayer() {
        return RenderType.m_110457_(); // transparent leaf pixels are cut out, not blended
    }

    @Override
    protected boolean featureEnabled(@NonNull FoliageSettings s) {
        return drawing(s) && s.leaves;
    }

    @Override
    public QuadBaker.@NonNull LitQuad[] overlayQuads(
            @NonNull FoliageCtx ctx, @NonNull BlockPos pos, @NonNull BlockState state,
            @NonNull RandomSource rand) {
        var s = Foliage.settings();
        // The settings are checked first, so the texture and world lookups only run while leaves
        // are enabled. Any failing check returns the shared empty result.
        if (!featureEnabled(s) || Foliage.overlayMissing(key.texture())
                || Foliage.leafOverlayHidden(ctx.level(), pos, state, ctx.cursor(), s)) {
            return QuadBaker.NONE;
        }
        // One draw from rand picks the variant from 0 to 63. The same index is used whether the
        // snowed or the plain array is chosen, so snow only adds a layer and never changes the
        // leaf shape picked.
        int idx = rand.m_188503_(64);
        // The returned array is the cached entry itself and is shared by every block that draws
        // this variant, so callers must not change it.
        return s.leavesSnow && Foliage.isSnowAbove(ctx.level(), pos, ctx.cursor())
                ? SNOWED.get(key)[idx] : NORMAL.get(key)[idx];
    }

    /** Item colour: the brightened average colour of the leaf texture. */
    public static @NonNull Rgba colorFor(@NonNull ResourceLocation texture) {
        return Foliage.brightenedAverage(texture);
    }

    /** Particle colour: the leaf texture's plain average colour. */
    public static @NonNull Rgba particleColorFor(@NonNull ResourceLocation texture) {
        return Foliage.average(texture);
    }

}
