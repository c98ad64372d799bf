/*
 * Builds two cached sets of lily-pad tuft meshes: full-size roots and half-size flowers. Both are
 * lowered below the pad and baked with flat white lighting, with the brighter style used for the
 * roots. When the feature is on, overlayQuads returns a random root variant. For a share of pads
 * set by lilypadPopulation, it joins a random flower variant to those roots.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.block;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.wellevo.linggango.linggango_tweaks.foliage.FoliageSettings;
import com.wellevo.linggango.linggango_tweaks.foliage.light.LightStyle;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;
import com.wellevo.linggango.linggango_tweaks.foliage.model.SpriteSet;
import com.wellevo.linggango.linggango_tweaks.foliage.model.TuftMeshes;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

/**
 * Lily-pad root tufts, with flower tufts added on a share of the pads.
 */
public final class LilypadModel extends FoliageModel {
    private static final Caches.Lazy<SpriteSet> ROOT_SPRITES = Caches.lazy(() -> SpriteSet.of(
            Atlases.BLOCKS,
            i -> new ResourceLocation("betterfoliage", "blocks/better_lilypad_roots_" + i)));

    private static final Caches.Lazy<SpriteSet> FLOWER_SPRITES = Caches.lazy(() -> SpriteSet.of(
            Atlases.BLOCKS,
            i -> new ResourceLocation("betterfoliage", "blocks/better_lilypad_flower_" + i)));

    private static final Caches.Lazy<QuadBaker.LitQuad[][]> ROOTS = Caches.lazy(() -> {
        var shapes = TuftMeshes.tuftShapes(
                1.0, 1.0, 1.0, FoliageClientConfig.LILYPAD_H_OFFSET.get());
        // The sprite lambda ignores its index and calls Rng.spriteIndex() for each tuft. As a
        // result, sprite choice is made while this cache is built and not again for each block.
        var models = TuftMeshes.tuftModels(
                shapes, Rgba.WHITE, -1, i -> ROOT_SPRITES.get().get(Rng.spriteIndex()));
        // Shift the roots down below the pad.
        var sunk = TuftMeshes.mapAll(models, q -> q.move(2.0, Direction.DOWN));
        // Roots are baked with the bright flat style, while the flowers below use the plain one.
        return TuftMeshes.bakeTufts(sunk, LightStyle.FLAT_WHITE_BRIGHT);
    });

    private static final Caches.Lazy<QuadBaker.LitQuad[][]> FLOWERS = Caches.lazy(() -> {
        // Flowers use half the root size in every dimension and are lowered by 1.0 instead of 2.0.
        var shapes = TuftMeshes.tuftShapes(
                0.5, 0.5, 0.5, FoliageClientConfig.LILYPAD_H_OFFSET.get());
        var models = TuftMeshes.tuftModels(
                shapes, Rgba.WHITE, -1, i -> FLOWER_SPRITES.get().get(Rng.spriteIndex()));
        var sunk = TuftMeshes.mapAll(models, q -> q.move(1.0, Direction.DOWN));
        return TuftMeshes.bakeTufts(sunk, LightStyle.FLAT_WHITE);
    });

    public LilypadModel(@NonNull BakedModel base) {
        super(base);
    }

    @Override
    public @NonNull RenderType overlayLayer() {
        return RenderType.m_110463_(); // transparent tuft pixels cut out, not blended
    }

    @Override
    protected boolean featureEnabled(@NonNull FoliageSettings s) {
        return drawing(s) && s.lilypad;
    }

    @Override
    public QuadBaker.@NonNull LitQuad[] overlayQuads(
            @NonNull FoliageCtx ctx, @NonNull BlockPos pos, @NonNull BlockState state,
            @NonNull RandomSource rand) {
        var s = Foliage.settings();
        if (!featureEnabled(s)) return QuadBaker.NONE;
        // The draws from rand come in a fixed order: the root variant, then the population test,
        // then the flower variant. Reordering them changes which meshes a given rand state
        // produces.
        var roots = ROOTS.get()[rand.m_188503_(64)];
        // The flower is added only for draws below lilypadPopulation out of 64. For example, a
        // population of 16 admits draws 0 to 15, about a quarter of pads. A population of 0 never
        // adds flowers, and 64 or more always does.
        if (rand.m_188503_(64) >= s.lilypadPopulation) return roots;
        // Within the population share: add a flower on top of the roots.
        return QuadBaker.concat(roots, FLOWERS.get()[rand.m_188503_(64)]);
    }
}
