/*
 * Bakes one set of tufts turned upside down to hang under a block, sized by the netherrack
 * settings and lit with the DOWN-face style. overlayQuads returns nothing when the feature is off
 * or when the block below is opaque towards this one. Otherwise it returns a random cached
 * variant.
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
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rot;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

/**
 * Tufts hanging from the underside of netherrack, drawn only where the block below is not
 * opaque towards it.
 */
public final class NetherrackModel extends FoliageModel {
    private static final Caches.Lazy<SpriteSet> SPRITES = Caches.lazy(() -> SpriteSet.of(
            Atlases.BLOCKS,
            i -> new ResourceLocation("betterfoliage", "blocks/better_netherrack_" + i)));

    private static final Caches.Lazy<QuadBaker.LitQuad[][]> MODELS = Caches.lazy(() -> {
        var shapes = TuftMeshes.tuftShapes(
                FoliageClientConfig.NETHERRACK_SIZE.get(), FoliageClientConfig.NETHERRACK_HEIGHT_MIN.get(),
                FoliageClientConfig.NETHERRACK_HEIGHT_MAX.get(), FoliageClientConfig.NETHERRACK_H_OFFSET.get());
        // The sprite lambda ignores i and calls Rng.spriteIndex(), so sprite choice is fixed while
        // this cache is built.
        var models = TuftMeshes.tuftModels(
                shapes, Rgba.WHITE, -1, i -> SPRITES.get().get(Rng.spriteIndex()));
        // The rotation and the UV turn run on every quad of every variant before baking. The baked
        // arrays therefore already hold the flipped geometry and need no extra work for each
        // block.
        var flipped = TuftMeshes.mapAll(models, q -> q
                .rotate(Rot.FROM_UP[Direction.DOWN.ordinal()]) // hang from the underside
                .rotateUv(2));
        // The tufts are lit as a DOWN face, matching the side they hang from.
        return TuftMeshes.bakeTufts(flipped, LightStyle.face(Direction.DOWN));
    });

    public NetherrackModel(@NonNull BakedModel base) {
        super(base);
    }

    @Override
    public @NonNull RenderType overlayLayer() {
        return RenderType.m_110463_(); // transparent tuft pixels cut out, not blended
    }

    @Override
    protected boolean featureEnabled(@NonNull FoliageSettings s) {
        return drawing(s) && s.netherrack;
    }

    @Override
    public QuadBaker.@NonNull LitQuad[] overlayQuads(
            @NonNull FoliageCtx ctx, @NonNull BlockPos pos, @NonNull BlockState state,
            @NonNull RandomSource rand) {
        // The settings are checked before the world lookup. Neither early exit draws from rand, so
        // rand is only used when tufts are actually drawn.
        if (!featureEnabled(Foliage.settings())
                || Foliage.isOpaqueTowards(ctx.level(), pos, Direction.DOWN, ctx.cursor())) {
            return QuadBaker.NONE;
        }
        // The variant is picked with bound 64. The returned array is the shared cached entry and
        // must not be changed.
        return MODELS.get()[rand.m_188503_(64)];
    }
}
