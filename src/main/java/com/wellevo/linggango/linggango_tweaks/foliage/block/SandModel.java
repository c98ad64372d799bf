/*
 * Decorates sand-like blocks with coral: each call makes random rolls against the current
 * settings, checks the biome and each horizontal neighbour, and returns the joined crust and tuft
 * quads for every side that passes. The meshes are not built per block but baked once, on first
 * use, into lazy caches indexed by face ordinal, and overlayQuads only picks variants from them.
 * Crusts and tufts are rotated from an upward pose onto each face and lit from that face, so a
 * variant's lighting matches the side it is drawn on.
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
import com.wellevo.linggango.linggango_tweaks.foliage.util.Geo;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rot;

import java.util.ArrayList;
import java.util.List;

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
 * Coral crusts and tufts. Placement: a roll out of 64 against the population setting, then for
 * each horizontal face a roll out of 64 against the chance setting, drawn only where that
 * neighbour holds water (and, unless shallow water is allowed, the block above it is not air).
 */
public final class SandModel extends FoliageModel {

    /**
     * Sprites are looked up by an integer suffix on the texture name; the set is built on first
     * access.
     */
    private static final Caches.Lazy<SpriteSet> CORAL_SPRITES = Caches.lazy(() ->
            SpriteSet.of(Atlases.BLOCKS, i -> new ResourceLocation("betterfoliage", "blocks/better_coral_" + i)));
    private static final Caches.Lazy<SpriteSet> CRUST_SPRITES = Caches.lazy(() ->
            SpriteSet.of(Atlases.BLOCKS, i -> new ResourceLocation("betterfoliage", "blocks/better_crust_" + i)));

    /**
     * Config sizes are read when this cache is first filled, so the baked tufts use the values
     * from that moment.
     */
    private static final Caches.Lazy<QuadBaker.LitQuad[][][]> TUFTS = Caches.lazy(() -> {
        TuftMeshes.TuftShape[] shapes = TuftMeshes.tuftShapes(
                FoliageClientConfig.CORAL_SIZE.get(), 1.0, 1.0, FoliageClientConfig.CORAL_H_OFFSET.get());
        QuadBaker.LitQuad[][][] out = new QuadBaker.LitQuad[6][][];
        // Each face gets its own copy of the tufts, rotated from the upward pose onto that face
        // and lit from it, so the outer index is always a face ordinal.
        for (Direction face : Geo.ALL)
            out[face.ordinal()] = TuftMeshes.bakeTufts(
                    TuftMeshes.mapAll(TuftMeshes.tuftModels(shapes, Rgba.WHITE, -1,
                            i -> CORAL_SPRITES.get().get(Rng.spriteIndex())),
                            q -> q.rotate(Rot.FROM_UP[face.ordinal()])),
                    LightStyle.face(face));
        return out;
    });

    private static final Caches.Lazy<QuadBaker.LitQuad[][][]> CRUSTS = Caches.lazy(() -> {
        QuadBaker.LitQuad[][][] out = new QuadBaker.LitQuad[6][][];
        double crustSize = FoliageClientConfig.CORAL_CRUST_SIZE.get();
        double vOffset = FoliageClientConfig.CORAL_V_OFFSET.get();
        for (Direction face : Geo.ALL) {
            // Exactly 64 variants per face, matching the 0 to 63 roll that picks one in
            // overlayQuads.
            QuadBaker.LitQuad[][] variants = new QuadBaker.LitQuad[64][];
            for (int i = 0; i < 64; i++) {
                // A unit square centred on the origin is scaled, then lifted just past half a
                // block so it sits slightly outside the face, and only then rotated onto the face.
                // For example, a size of 1 and an offset roll of 0.02 puts it at height 0.52.
                // Random UV mirroring and rotation make the 64 variants look different.
                Quad crust = Quad.horizontalRectangle(-0.5, -0.5, 0.5, 0.5, 0.0)
                        .scale(crustSize)
                        .move(0.5 + Rng.between(0.01, vOffset), Direction.UP)
                        .rotate(Rot.FROM_UP[face.ordinal()])
                        .mirrorUv(Rng.bool(), Rng.bool())
                        .rotateUv(Rng.intBetween(0, 4))
                        .sprite(CRUST_SPRITES.get().get(i))
                        .colorIndex(-1);
                List<Quad> single = new ArrayList<>(1);
                single.add(crust);
                // Each crust is baked on its own, giving one small lit array per variant that can
                // be joined with others later.
                variants[i] = QuadBaker.bake(single, LightStyle.face(face));
            }
            out[face.ordinal()] = variants;
        }
        return out;
    });

    public SandModel(@NonNull BakedModel model) { super(model); }

    @Override
    public @NonNull RenderType overlayLayer() { return RenderType.m_110463_(); }

    @Override
    protected boolean featureEnabled(@NonNull FoliageSettings s) {
        // Coral needs both the general drawing check and its own setting.
        return drawing(s) && s.coral;
    }

    @Override
    public QuadBaker.@NonNull LitQuad [] overlayQuads(@NonNull FoliageCtx ctx, @NonNull BlockPos pos, @NonNull BlockState state,
                                                      @NonNull RandomSource random) {
        FoliageSettings s = Foliage.settings();
        if (!featureEnabled(s)) return QuadBaker.NONE;
        // The population setting works out of 64. For example, a setting of 32 passes the 0 to 63
        // roll half the time, and 0 never passes.
        if (random.m_188503_(64) >= s.coralPopulation) return QuadBaker.NONE;

        Holder<Biome> biome = ctx.biome(pos);
        // The biome is checked only after the population roll, so most blocks are rejected before
        // the biome lookup.
        if (!coralBiome(biome)) return QuadBaker.NONE;

        // One bit per face ordinal. UP and DOWN are never set, so only the four horizontal sides
        // can carry coral.
        int mask = 0;
        int faceCoral = s.coralChance;
        // All the side rolls happen before any neighbour is read. The crust and tuft rolls below
        // are drawn only for sides that pass.
        for (Direction face : Geo.ALL)
            if (face != Direction.UP && face != Direction.DOWN && random.m_188503_(64) < faceCoral)
                mask |= 1 << face.ordinal();

        QuadBaker.LitQuad[] result = QuadBaker.NONE;
        boolean allowShallow = s.coralShallowWater;
        // The context's shared cursor is reused and moved for each side, so it holds no meaningful
        // position after this loop.
        BlockPos.MutableBlockPos cursor = ctx.cursor();
        for (Direction face : Geo.ALL) {
            if ((mask & (1 << face.ordinal())) == 0) continue;
            // Places the cursor on the neighbour in front of this side.
            cursor.m_122178_(pos.m_123341_() + face.m_122429_(), pos.m_123342_() + face.m_122430_(), pos.m_123343_() + face.m_122431_());
            boolean isWater = ctx.level().m_6425_(cursor).m_192917_(Fluids.f_76193_);
            // Steps the same cursor up one block, to the block above the neighbour.
            cursor.m_142448_(cursor.m_123342_() + 1);
            boolean isShallow = ctx.level().m_8055_(cursor).m_60795_();
            // A side is skipped when its neighbour holds no water. It is also skipped when the
            // block above is air and shallow water is not allowed.
            if (!isWater || (isShallow && !allowShallow)) continue;

            // Crust and tuft variants are rolled on their own, so a side can pair any crust with
            // any tuft.
            int crustIdx = random.m_188503_(64);
            int tuftIdx = random.m_188503_(64);
            // The result starts as NONE and grows by joining, so the crust and tuft of each
            // accepted side are appended in face order.
            result = QuadBaker.concat(result, CRUSTS.get()[face.ordinal()][crustIdx]);
            result = QuadBaker.concat(result, TUFTS.get()[face.ordinal()][tuftIdx]);
        }
        return result;
    }

    private static boolean coralBiome(@Nullable Holder<Biome> biome) {
        // An unknown biome does not block coral; placement then depends only on the rolls and the
        // water checks.
        if (biome == null) return true;
        return biome.m_203656_(BiomeTags.f_207603_)
                || biome.m_203656_(BiomeTags.f_207605_)
                || biome.m_203656_(BiomeTags.f_207604_);
    }
}
