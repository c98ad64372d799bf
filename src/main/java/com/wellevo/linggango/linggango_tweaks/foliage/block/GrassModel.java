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
 * Foliage {@link BakedModel} overlay for grass-like blocks: grass tufts on top of the block.
 *
 * <p>{@link #overlayQuads} picks tinted tufts normally, white tufts when snow is above, and nothing when
 * the block above is solid or the block is not populated.</p>
 */
public final class GrassModel extends FoliageModel {

    // --- Sprites (block atlas): long grass tufts ---
    private static final Caches.Lazy<SpriteSet> SPRITES = Caches.lazy(
            () -> SpriteSet.of(Atlases.BLOCKS, idx -> new ResourceLocation("betterfoliage", "blocks/better_grass_long_" + idx)));

    /** Tuft meshes: tinted ones ({@link #NORMAL}) and white snowed ones ({@link #SNOWED}). Built lazily on first use, from the grass config values. */
    private static final Caches.Lazy<TuftMeshes.TuftShape[]> SHAPES = Caches.lazy(
            () -> TuftMeshes.tuftShapes((double) FoliageClientConfig.GRASS_SIZE.get(), (double) FoliageClientConfig.GRASS_HEIGHT_MIN.get(), (double) FoliageClientConfig.GRASS_HEIGHT_MAX.get(), (double) FoliageClientConfig.GRASS_H_OFFSET.get()));
    /**
     * Memoized per GrassKey, so blocks sharing a texture, tint and colour share one baked array.
     */
    private static final Caches.LazyMap<GrassKey, QuadBaker.LitQuad[][]> NORMAL = Caches.lazyMap(key ->
            TuftMeshes.bakeTufts(TuftMeshes.tuftModels(SHAPES.get(), key.avgColor(), key.tintIndex(), idx -> SPRITES.get().get(Rng.spriteIndex())),
                    LightStyle.face(Direction.UP)));
    /**
     * The key is ignored when baking, so every key gets equal white untinted meshes, but each key
     * is still cached on its own.
     */
    private static final Caches.LazyMap<GrassKey, QuadBaker.LitQuad[][]> SNOWED = Caches.lazyMap(key ->
            TuftMeshes.bakeTufts(TuftMeshes.tuftModels(SHAPES.get(), Rgba.WHITE, -1, idx -> SPRITES.get().get(Rng.spriteIndex())),
                    LightStyle.face(Direction.UP)));

    /**
     * What makes two grass blocks' overlays different: the texture, the tint index and the average colour.
     * The baked tuft meshes are memoized by this key.
     */
    public record GrassKey(@NonNull ResourceLocation texture, int tintIndex, @NonNull Rgba avgColor) { }

    private final GrassKey key;

    public GrassModel(@NonNull final BakedModel base, @NonNull final GrassKey key) {
        super(base);
        this.key = key;
    }

    @Override public @NonNull RenderType overlayLayer() {
        return RenderType.m_110463_();
    }

    @Override protected boolean featureEnabled(@NonNull final FoliageSettings s) {
        return drawing(s) && s.grass;
    }

    /** Emit tufts when populated, unless the block above is solid and not snow. */
    @Override public QuadBaker.@NonNull LitQuad[] overlayQuads(@NonNull final FoliageCtx ctx, @NonNull final BlockPos pos,
            @NonNull final BlockState state, @NonNull final RandomSource rand) {
        final FoliageSettings s = Foliage.settings();
        // Checked again here because settings can change after the layer plan was cached.
        if (!drawing(s)) return QuadBaker.NONE;

        // The roll is made before the block above is looked at, so blocked blocks still use up a
        // draw.
        final boolean populated = s.grass && rand.m_188503_(64) < s.grassPopulation;
        if (!populated) return QuadBaker.NONE;

        // Only the block above matters: the tufts grow into it.
        final BlockPos.MutableBlockPos cm = ctx.cursor();
        // Foliage.above is expected to leave the cursor at the block above; the solidity test
        // below reads that cursor.
        final BlockState above = Foliage.above(ctx.level(), pos, cm);

        final boolean snow = Foliage.isSnow(above);
        // Snow wins over solidity: a snow block above still gets white tufts even when it is
        // solid.
        if (!snow && above.m_60804_(ctx.level(), cm)) return QuadBaker.NONE;

        // The index draw from 0 to 63 assumes each baked array holds at least 64 variants.
        final int idx = rand.m_188503_(64);
        return (snow ? SNOWED : NORMAL).get(key)[idx];
    }

    // --- Colour helpers ---

    /** Brightened average colour of a sprite - the colour the grass tufts adopt. */
    public static @NonNull Rgba colorFor(@NonNull final ResourceLocation id) {
        return Foliage.brightenedAverage(id);
    }
}
