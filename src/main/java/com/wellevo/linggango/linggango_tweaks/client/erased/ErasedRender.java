package com.wellevo.linggango.linggango_tweaks.client.erased;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Shared presentation rules for erased entities.
 */
public final class ErasedRender {
    private static final TagKey<EntityType<?>> TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("linggango_tweaks", "erased"));

    // Overlay v values from this row on are outside the red hurt flash; only
    // those get whitened, the hurt rows pass through untouched.
    private static final int HURT_ROW_LIMIT = 8;

    // Minimum block light for washed vertices.
    private static final int LIGHT_FLOOR = 176;

    // Memoizes whether a render type uses the entity vertex format, which
    // carries the overlay and light values the wash edits.
    private static final Map<RenderType, Boolean> WASHABLE = new IdentityHashMap<>();

    private ErasedRender() {
    }

    public static boolean applies(Entity entity) {
        // Config check first, then invisibility, dimension and tag; invisible entities are never
        // washed.
        return TweaksConfig.ERASED_ENABLED.get()
                && !entity.m_20145_()
                && entity.m_9236_().m_46472_() == Level.f_46430_
                && entity.m_6095_().m_204039_(TAG);
    }

    /**
     * Renders through {@code delegate}; buffers in the entity vertex format get a
     * white overlay that grows with {@code strength} (clamped to 0..1) and a
     * raised block light floor.
     */
    public static MultiBufferSource wash(MultiBufferSource delegate, float strength) {
        // Strength is clamped before conversion, so values outside 0..1 give the same overlay as
        // the nearest end.
        int whiteU = OverlayTexture.m_118088_(Math.max(0f, Math.min(1f, strength)));
        return new MultiBufferSource() {
            @Override
            public VertexConsumer m_6299_(RenderType type) {
                VertexConsumer consumer = delegate.m_6299_(type);
                // Other vertex formats pass through unwrapped, since they have no overlay or light
                // fields to edit.
                return washable(type) ? new Wash(consumer, whiteU) : consumer;
            }
        };
    }

    private static boolean washable(RenderType type) {
        return WASHABLE.computeIfAbsent(type,
                t -> t.m_110508_() == DefaultVertexFormat.f_85812_);
    }

    private static final class Wash implements VertexConsumer {
        private final VertexConsumer base;
        private final int whiteU;

        Wash(VertexConsumer base, int whiteU) {
            this.base = base;
            this.whiteU = whiteU;
        }

        @Override public VertexConsumer m_5483_(double x, double y, double z) { base.m_5483_(x, y, z); return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { base.m_6122_(r, g, b, a); return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { base.m_7421_(u, v); return this; }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            // Math.max only raises u, so an overlay already whiter than the wash is kept.
            if (v >= HURT_ROW_LIMIT) base.m_7122_(Math.max(u, whiteU), v);
            else base.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int block, int sky) {
            // Only block light is raised to the floor; sky light passes through unchanged.
            base.m_7120_(Math.max(block, LIGHT_FLOOR), sky);
            return this;
        }

        @Override public VertexConsumer m_5601_(float x, float y, float z) { base.m_5601_(x, y, z); return this; }
        /**
         * Every call is forwarded to base so the wrapped consumer sees the same vertex sequence.
         */
        @Override public void m_5752_() { base.m_5752_(); }
        @Override public void m_7404_(int r, int g, int b, int a) { base.m_7404_(r, g, b, a); }
        @Override public void m_141991_() { base.m_141991_(); }
    }
}
