/*
 * Bakes one set of ice tufts turned upside down to hang under packed ice, using the packed-ice
 * height and offset settings. overlayQuads shows them only when the feature is on, a random draw
 * falls within the population share, and the block below is not opaque towards this one. It then
 * returns a random cached variant.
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
 * Ice tufts hanging from the underside of packed ice, on a share of the blocks set by the
 * population setting and only where the block below is not opaque towards it.
 */
public final class PackedIceModel extends FoliageModel {
    private static final Caches.Lazy<SpriteSet> SPRITES = Caches.lazy(() -> SpriteSet.of(
            Atlases.BLOCKS,
            i -> new ResourceLocation("betterfoliage", "blocks/better_packedice_" + i)));

    private static final Caches.Lazy<QuadBaker.LitQuad[][]> MODELS = Caches.lazy(() -> {
        // The size is fixed at 1.0, while the heights and horizontal offset come from the
        // packed-ice settings.
        var shapes = TuftMeshes.tuftShapes(
                1.0, FoliageClientConfig.PACKED_ICE_HEIGHT_MIN.get(),
                FoliageClientConfig.PACKED_ICE_HEIGHT_MAX.get(),
                FoliageClientConfig.PACKED_ICE_H_OFFSET.get());
        var models = TuftMeshes.tuftModels(
                shapes, Rgba.WHITE, -1, i -> SPRITES.get().get(Rng.spriteIndex()));
        // Each quad is turned to face down and its texture coordinates are rotated by 2, the same
        // flip used for the hanging netherrack tufts.
        var flipped = TuftMeshes.mapAll(models, q -> q
                .rotate(Rot.FROM_UP[Direction.DOWN.ordinal()])
                .rotateUv(2));
        return TuftMeshes.bakeTufts(flipped, LightStyle.face(Direction.DOWN));
    });

    public PackedIceModel(@NonNull BakedModel base) {
        super(base);
    }

    @Override
    public @NonNull RenderType overlayLayer() {
        return RenderType.m_110463_(); // transparent tuft pixels cut out, not blended
    }

    @Override
    protected boolean featureEnabled(@NonNull FoliageSettings s) {
        return drawing(s) && s.packedIce;
    }

    @Override
    public QuadBaker.@NonNull LitQuad[] overlayQuads(
            @NonNull FoliageCtx ctx, @NonNull BlockPos pos, @NonNull BlockState state,
            @NonNull RandomSource rand) {
        var s = Foliage.settings();
        // The short-circuit order controls how rand is used. The population draw only happens when
        // the feature is on, and the variant draw below only runs after the population test passes
        // and the block below is not opaque. For example, a population of 32 passes draws 0 to 31,
        // about half the blocks; a population of 0 never shows tufts.
        if (!featureEnabled(s) || rand.m_188503_(64) >= s.packedIcePopulation
                || Foliage.isOpaqueTowards(ctx.level(), pos, Direction.DOWN, ctx.cursor())) {
            return QuadBaker.NONE;
        }
        // The second draw from rand picks the variant, and the returned array is the shared cached
        // entry.
        return MODELS.get()[rand.m_188503_(64)];
    }
}
