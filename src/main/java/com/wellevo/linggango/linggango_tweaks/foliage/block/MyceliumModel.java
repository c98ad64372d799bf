/*
 * Draws mycelium tufts on top of a block, with shapes sized by the grass size and height settings.
 * MODELS is one tuft mesh set that is baked twice with the UP-face light style, once plain and
 * once bright. overlayQuads checks the block above and decides whether tufts show. It then picks a
 * random variant from the bright set if that block is snow, or from the plain set otherwise.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.block;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.wellevo.linggango.linggango_tweaks.foliage.FoliageSettings;
import com.wellevo.linggango.linggango_tweaks.foliage.light.LightStyle;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Quad;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;
import com.wellevo.linggango.linggango_tweaks.foliage.model.SpriteSet;
import com.wellevo.linggango.linggango_tweaks.foliage.model.TuftMeshes;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

/**
 * Mycelium tufts sized by the grass settings; under snow they are drawn with boosted
 * brightness.
 */
public final class MyceliumModel extends FoliageModel {
    private static final Caches.Lazy<SpriteSet> SPRITES = Caches.lazy(() -> SpriteSet.of(
            Atlases.BLOCKS,
            i -> new ResourceLocation("betterfoliage", "blocks/better_mycel_" + i)));

    /**
     * The sprite lambda ignores i and calls Rng.spriteIndex(), so sprites are chosen once while
     * this cache is built and then reused by both NORMAL and SNOWED.
     */
    private static final Caches.Lazy<List<List<Quad>>> MODELS = Caches.lazy(() -> {
        var shapes = TuftMeshes.tuftShapes(
                FoliageClientConfig.GRASS_SIZE.get(), FoliageClientConfig.GRASS_HEIGHT_MIN.get(),
                FoliageClientConfig.GRASS_HEIGHT_MAX.get(), FoliageClientConfig.GRASS_H_OFFSET.get());
        return TuftMeshes.tuftModels(
                shapes, Rgba.WHITE, -1, i -> SPRITES.get().get(Rng.spriteIndex()));
    });

    /**
     * NORMAL and SNOWED share MODELS, so index i has the same shape and sprites in both and only
     * the lighting differs.
     */
    private static final Caches.Lazy<QuadBaker.LitQuad[][]> NORMAL =
            Caches.lazy(() -> TuftMeshes.bakeTufts(MODELS.get(), LightStyle.face(Direction.UP)));

    private static final Caches.Lazy<QuadBaker.LitQuad[][]> SNOWED =
            Caches.lazy(() -> TuftMeshes.bakeTufts(MODELS.get(), LightStyle.faceBright(Direction.UP)));

    public MyceliumModel(@NonNull BakedModel base) {
        super(base);
    }

    @Override
    public @NonNull RenderType overlayLayer() {
        return RenderType.m_110463_(); // transparent tuft pixels cut out, not blended
    }

    @Override
    protected boolean featureEnabled(@NonNull FoliageSettings s) {
        return drawing(s) && s.mycelium;
    }

    @Override
    public QuadBaker.@NonNull LitQuad[] overlayQuads(
            @NonNull FoliageCtx ctx, @NonNull BlockPos pos, @NonNull BlockState state,
            @NonNull RandomSource rand) {
        var s = Foliage.settings();
        if (!featureEnabled(s)) return QuadBaker.NONE;
        var cursor = ctx.cursor();
        var above = Foliage.above(ctx.level(), pos, cursor);
        boolean snow = Foliage.isSnow(above);
        // Shown when the block above isn't solid, or when it is snow and snowy tufts are on.
        boolean show = !above.m_60804_(ctx.level(), cursor) || (snow && s.grassSnow);
        if (!show) return QuadBaker.NONE;
        // One draw from rand with bound 64 picks the variant. The returned array is the cached
        // entry and is shared across blocks.
        return (snow ? SNOWED : NORMAL).get()[rand.m_188503_(64)];
    }
}
