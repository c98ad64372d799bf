package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Turns every buffer an item wants into a tinted shadow buffer.
 *
 * <p>The shadow buffers used are remembered so they can be flushed right
 * after the shadow is drawn, before the item itself draws on top of it.
 */
final class ShadowBufferSource implements MultiBufferSource {

    /** How many resolved render types are cached before the cache is emptied. */
    private static final int MAX_CACHED_TYPES = 512;

    /**
     * Keyed by identity, so each render type instance is resolved once; an empty Optional records
     * a type that gets no shadow.
     */
    private final Map<RenderType, Optional<RenderType>> targets = new IdentityHashMap<>();
    /**
     * Holds distinct shadow types in first-use order; flush ends exactly these and nothing else
     * from the delegate.
     */
    private final List<RenderType> used = new ArrayList<>(2);
    private MultiBufferSource delegate;
    private int r;
    private int g;
    private int b;
    private int a;

    void begin(MultiBufferSource delegate, int color, int alpha) {
        this.delegate = delegate;
        // Splits a 0xRRGGBB value, for example 0x336699 gives r 51, g 102, b 153; alpha comes
        // separately, not from the top byte.
        r = (color >> 16) & 0xFF;
        g = (color >> 8) & 0xFF;
        b = color & 0xFF;
        a = alpha;
        // Clears the previous item's list so a flush only ends buffers this item used.
        used.clear();
    }

    void flush(MultiBufferSource.BufferSource immediate) {
        for (int i = 0; i < used.size(); i++) {
            immediate.m_109912_(used.get(i));
        }
    }

    void end() {
        delegate = null;
        used.clear();
    }

    void clearCache() {
        targets.clear();
    }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        Optional<RenderType> target = targets.get(type);
        if (target == null) {
            // Emptying the whole map rather than evicting caps memory at 512 entries; the cost is
            // re-resolving types afterwards.
            if (targets.size() >= MAX_CACHED_TYPES) {
                targets.clear();
            }
            target = resolve(type);
            targets.put(type, target);
        }
        if (target.isEmpty()) {
            return DummyVertexConsumer.INSTANCE;
        }
        RenderType shadow = target.get();
        // A linear scan is enough since an item rarely touches more than a couple of buffers.
        if (!used.contains(shadow)) {
            used.add(shadow);
        }
        // Must only be called between begin and end, because delegate is null outside that window.
        return new VertexConsumerWrapper(delegate.m_6299_(shadow), r, g, b, a);
    }

    private static Optional<RenderType> resolve(RenderType type) {
        // Only buffers in the shadow's own vertex format are redrawn; the rest are dropped.
        if (type.m_110508_() != DefaultVertexFormat.f_85812_) {
            return Optional.empty();
        }
        // Keep the layer's texture so the shadow has the item's shape, falling
        // back to the block atlas.
        ResourceLocation texture = InventoryMenu.f_39692_;
        if (type instanceof RenderType.CompositeRenderType composite) {
            // A layer with no texture keeps the block atlas fallback.
            texture = composite.f_110511_.f_110576_.m_142706_().orElse(texture);
        }
        return Optional.of(ShadowRenderType.get(texture));
    }
}
