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
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Overlay model for dirt-like blocks, providing two foliage kinds:
 * <ul>
 *   <li><b>Algae</b> - on blocks with water above and water two blocks above, in matching biomes.</li>
 *   <li><b>Reeds</b> - on blocks with water above and air two blocks above, in warm and wet enough biomes.</li>
 * </ul>
 */
public final class DirtModel extends FoliageModel {

    /** Algae sprites, cached lazily on first use. */
    private static final Caches.Lazy<SpriteSet> ALGAE_SPRITES = Caches.lazy(
            () -> SpriteSet.of(Atlases.BLOCKS,
                    idx -> new ResourceLocation("betterfoliage", "blocks/better_algae_" + idx)));

    /** Reed sprites, cached lazily on first use. */
    private static final Caches.Lazy<SpriteSet> REED_SPRITES = Caches.lazy(
            () -> SpriteSet.of(Atlases.BLOCKS,
                    idx -> new ResourceLocation("betterfoliage", "blocks/better_reed_" + idx)));

    /** Algae tuft meshes, white and lit from above. Built lazily on first use, from the algae config values. */
    private static final Caches.Lazy<QuadBaker.LitQuad[][]> ALGAE = Caches.lazy(() ->
    TuftMeshes.bakeTufts(            TuftMeshes.tuftModels(
                    TuftMeshes.tuftShapes((double) FoliageClientConfig.ALGAE_SIZE.get(), (double) FoliageClientConfig.ALGAE_HEIGHT_MIN.get(), (double) FoliageClientConfig.ALGAE_HEIGHT_MAX.get(), (double) FoliageClientConfig.ALGAE_H_OFFSET.get()),
                    Rgba.WHITE, -1, idx -> ALGAE_SPRITES.get().get(Rng.spriteIndex())),
            LightStyle.face(Direction.UP)));

    /** Reed tuft meshes, white and lit from above. Built lazily on first use, from the reed config values. */
    private static final Caches.Lazy<QuadBaker.LitQuad[][]> REED = Caches.lazy(() ->
    TuftMeshes.bakeTufts(            TuftMeshes.tuftModels(
                    TuftMeshes.tuftShapes(2.0, (double) FoliageClientConfig.REED_HEIGHT_MIN.get(), (double) FoliageClientConfig.REED_HEIGHT_MAX.get(), (double) FoliageClientConfig.REED_H_OFFSET.get()),
                    Rgba.WHITE, -1, idx -> REED_SPRITES.get().get(Rng.spriteIndex())),
            LightStyle.face(Direction.UP)));

    public DirtModel(@NonNull final BakedModel base) {
        super(base);
    }

    @Override public @NonNull RenderType overlayLayer() {
        // Same overlay layer as GrassModel, so both overlays widen the layer-set in the same way.
        return RenderType.m_110463_();
    }

    @Override protected boolean featureEnabled(@NonNull final FoliageSettings s) {
        // Widens the layer-set if either kind is on, even though each block may end up with
        // neither.
        return drawing(s) && (s.algae || s.reed);
    }

    /** Pick algae (water two above) and/or reeds (air two above) for this block.
     *  Reads the neighbouring fluid and biome off the {@link FoliageCtx}. */
    @Override public QuadBaker.@NonNull LitQuad[] overlayQuads(@NonNull final FoliageCtx ctx, @NonNull final BlockPos pos,
            @NonNull final BlockState state, @NonNull final RandomSource rand) {
        final FoliageSettings s = Foliage.settings();
        // Checked again here because settings can change after the layer plan was cached.
        if (!drawing(s)) return QuadBaker.NONE;

        // The shared cursor is overwritten by each lookup, so each position is set right before
        // its read.
        final BlockPos.MutableBlockPos cm = ctx.cursor();
        // Water must fill the block above.
        cm.m_122178_(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_());
        final boolean waterAbove = ctx.level().m_6425_(cm).m_192917_(Fluids.f_76193_);
        if (!waterAbove) return QuadBaker.NONE;

        // The block two above decides what grows: more water allows algae, air allows reeds.
        cm.m_122178_(pos.m_123341_(), pos.m_123342_() + 2, pos.m_123343_());
        final boolean waterTwoAbove = ctx.level().m_6425_(cm).m_192917_(Fluids.f_76193_);
        // The air check reads the block state at the same cursor as the fluid check; m_60795_ is
        // taken here as the air test, going by the comment above.
        final boolean shallow = ctx.level().m_8055_(cm).m_60795_();

        final Holder<Biome> biome = ctx.biome(pos);
        // The population roll runs before the water and biome checks, so it uses up a random draw
        // even when the block cannot grow algae. Reordering the checks would change which variant
        // later draws pick.
        final boolean algae = s.algae && rand.m_188503_(64) < s.algaePopulation && waterTwoAbove && algaeBiome(biome);
        // The index draw from 0 to 63 assumes the baked array holds at least 64 variants.
        final QuadBaker.LitQuad[] algaeQuads = algae ? ALGAE.get()[rand.m_188503_(64)] : QuadBaker.NONE;
        // Water two above and air two above cannot both hold, so algae and reeds never share a
        // block, but both rolls are still made.
        final boolean reed = s.reed && rand.m_188503_(64) < s.reedPopulation && shallow && reedBiome(biome);
        final QuadBaker.LitQuad[] reedQuads = reed ? REED.get()[rand.m_188503_(64)] : QuadBaker.NONE;
        // An empty result from both sides gives no overlay quads.
        return QuadBaker.concat(algaeQuads, reedQuads);
    }

    /** Algae grow when the biome is unknown or carries one of the two accepted biome tags. */
    private static boolean algaeBiome(@Nullable final Holder<Biome> biome) {
        // A null biome allows algae, so positions without biome data still get them.
        return biome == null || biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207605_);
    }

    /** Reeds grow when the biome is unknown, or its temperature and downfall are both at least 0.4. */
    private static boolean reedBiome(@Nullable final Holder<Biome> biome) {
        if (biome == null) {
            return true;
        }
        final Biome value = biome.m_203334_();
        // Both thresholds are inclusive: a temperature or downfall of exactly 0.4 passes.
        return value.m_47554_() >= 0.4F && value.getModifiedClimateSettings().f_47683_() >= 0.4F;
    }
}
