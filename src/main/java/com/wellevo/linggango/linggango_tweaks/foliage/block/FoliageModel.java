package com.wellevo.linggango.linggango_tweaks.foliage.block;

import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.wellevo.linggango.linggango_tweaks.foliage.FoliageSettings;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Common base for the foliage overlay {@link BakedModel} wrappers.
 *
 * <p>Holds the {@link BakedModel} delegate. This class only:</p>
 * <ul>
 *   <li>widens {@code getRenderTypes} to add {@link #overlayLayer} while {@link #featureEnabled} holds; and</li>
 *   <li>returns no faces from {@code getQuads} on that added layer.</li>
 * </ul>
 *
 * <p>Subclasses fill in the block-specific bits: which {@link #overlayLayer} to widen and which quads to pick,
 * via {@link #featureEnabled} and {@link #overlayQuads}.</p>
 */
public abstract class FoliageModel implements BakedModel {

    /** The underlying {@link BakedModel} that supplies the real block faces. */
    protected final BakedModel base;

    /**
     * The layer-set the {@link #getRenderTypes} override presents, cached so it isn't rebuilt every call.
     * Rebuilt when the settings key changes.
     */
    private record LayerPlan(int settingsKey, @NonNull ChunkRenderTypeSet types, boolean extraIsOurs) { }

    /**
     * Volatile so a plan built on one thread is seen whole by others. Two threads may both rebuild
     * at once; either result is valid for the same key.
     */
    private volatile @Nullable LayerPlan layerPlan;

    protected FoliageModel(@NonNull final BakedModel base) {
        this.base = base;
    }

    /** The {@link RenderType} the overlay quads belong to. */
    public abstract @NonNull RenderType overlayLayer();

    /** Whether this model's feature is enabled in {@code s} (gates the layer-widening). */
    protected abstract boolean featureEnabled(@NonNull FoliageSettings s);

    /** Foliage is drawn only when enabled and not on fast graphics. */
    protected static boolean drawing(@NonNull final FoliageSettings s) {
        return s.enabled && !Foliage.isFastGraphics();
    }

    /**
     * The overlay quads to draw for this block. Return {@code QuadBaker.NONE} for none.
     */
    public abstract QuadBaker.@NonNull LitQuad[] overlayQuads(@NonNull FoliageCtx ctx,
        @NonNull BlockPos pos, @NonNull BlockState state, @NonNull RandomSource rand);

    /**
     * The cached layer plan, rebuilt when the settings key has changed (see {@link #layerPlan}).
     */
    private @NonNull LayerPlan plan(@NonNull final BlockState state, @NonNull final RandomSource rand,
            @NonNull final ModelData data) {
        final int key = Foliage.settingsKey();
        final LayerPlan current = layerPlan;
        // The plan is keyed only on the settings key, not on state or rand, so one plan serves
        // every state of this model until the settings change.
        if (current != null && current.settingsKey() == key) return current;

        final ChunkRenderTypeSet base = this.base.getRenderTypes(state, rand, data);
        final LayerPlan fresh;
        // If the base already renders on the overlay layer, nothing is added and extraIsOurs stays
        // false, so getQuads keeps forwarding the base's own quads on that layer.
        if (featureEnabled(Foliage.settings()) && !base.contains(overlayLayer())) {
            // Widen the layer-set to include the overlay layer.
            fresh = new LayerPlan(key,
                ChunkRenderTypeSet.union(base, ChunkRenderTypeSet.of(overlayLayer())), true);
        } else {
            fresh = new LayerPlan(key, base, false);
        }
        // Published only after it is fully built, so readers never see a half-made plan.
        layerPlan = fresh;
        return fresh;
    }

    @Override
    public @NonNull ChunkRenderTypeSet getRenderTypes(@NonNull final BlockState state, @NonNull final RandomSource rand,
            @NonNull final ModelData data) {
        // The base model's render types, plus the overlay layer while the feature is on.
        return plan(state, rand, data).types;
    }

    @Override
    public @NonNull List<BakedQuad> getQuads(@Nullable final BlockState state, @Nullable final Direction side,
            @NonNull final RandomSource rand, @NonNull final ModelData data, @Nullable final RenderType renderType) {
        // No faces on the overlay layer when it was added by this model; everything else is forwarded.
        if (renderType != null && state != null && renderType == overlayLayer() && plan(state, rand, data).extraIsOurs) {
            // A null state skips the plan check and forwards to the base model, even on the
            // overlay layer.
            return List.of();
        }
        return base.getQuads(state, side, rand, data, renderType);
    }

    /** The base model's faces, without a layer argument. */
    @Override
    @Deprecated
    public @NonNull List<BakedQuad> m_213637_(@Nullable final BlockState state, @Nullable final Direction side,
            @NonNull final RandomSource rand) {
        // Forwards to the base model, so this path never returns overlay quads.
        return base.m_213637_(state, side, rand);
    }

    // --- remaining BakedModel contract: forward to the underlying model ---

    @Override public @NonNull ItemOverrides m_7343_() { return base.m_7343_(); }
    @Override @Deprecated public @NonNull TextureAtlasSprite m_6160_() { return base.m_6160_(); }
    @Override public boolean m_7521_() { return base.m_7521_(); }
    @Override public boolean m_7539_() { return base.m_7539_(); }
    @Override public boolean m_7541_() { return base.m_7541_(); }
    @Override public boolean m_7547_() { return base.m_7547_(); }

    @Override
    public @NonNull ModelData getModelData(@NonNull final BlockAndTintGetter level, @NonNull final BlockPos pos,
            @NonNull final BlockState state, @NonNull final ModelData modelData) {
        return base.getModelData(level, pos, state, modelData);
    }
}
