package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.RarityBand;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Rarity frames: paints a tinted wash over an item's slot in the color of its rarity band.
 *
 * <p>For the top band and for Perfect items the wash breathes, with a stable per-item phase
 * (derived from the tier UUID) so a full inventory doesn't pulse in unison. Perfect items get a
 * light frost tint mixed into the band color. Stars raise the wash's peak alpha.
 */
public final class RarityFrames {

    private static final ResourceLocation WASH = Echelon.id("textures/gui/rarity_wash.png");
    private static final int CELL = 16;

    /** Per-band peak alpha (0..1) for the wash, indexed by band. */
    private static final float[] PEAK = { 0.20f, 0.26f, 0.32f, 0.38f, 0.45f, 0.66f, 0.76f };

    /** Alpha added to the band's peak per star, capped at {@link #MAX_PEAK}. */
    private static final float STAR_PEAK_STEP = 0.015f;
    /** The ceiling on peak alpha. */
    private static final float MAX_PEAK = 0.85f;

    /** Length of one breath cycle, in ms. */
    private static final int BREATHE_MS = 2600;
    /** How far the breath dips below full alpha at its trough. */
    private static final float BREATHE_DEPTH = 0.28f;

    /** Frost tint mixed into the band color for Perfect items. */
    private static final int FROST = 0xE8FBFF;
    private static final float PERFECT_LIFT = 0.14f;

    private RarityFrames() {}

    /**
     * Draw the wash for {@code stack}'s rarity at slot origin ({@code x}, {@code y}).
     * No-ops for empty stacks, stacks without a band, when disabled in config, and below the
     * configured minimum band.
     */
    public static void render(GuiGraphics graphics, ItemStack stack, int x, int y) {
        if (graphics == null || stack == null || stack.m_41619_()) return;
        int band = RarityBand.of(stack);
        // A negative band means the stack has no rarity, and it also keeps the PEAK lookup from
        // going out of range.
        if (band < 0) return;
        if (!EchelonConfig.rarityFrames() || band < EchelonConfig.rarityFrameMinBand()) return;
        boolean perfect = TierNbt.isPerfect(stack);
        int base = RarityBand.color(band, TraitColors.accent(stack));
        if (perfect) base = mix(base, FROST, PERFECT_LIFT);

        // Example: band 3 with 4 stars gives 0.38 + 0.06 = 0.44; MAX_PEAK caps the sum.
        float peak = Math.min(MAX_PEAK, PEAK[band] + STAR_PEAK_STEP * TierNbt.getStars(stack));
        // Stable per-item phase offset so a row of items doesn't breathe in lockstep.
        float alpha = peak * breath(stack, band >= 5 || perfect);

        // Tint the wash texture with the band color and alpha; set the blend state explicitly
        // rather than trusting whatever the render pass left behind.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(
                (base >> 16 & 0xFF) / 255f,
                (base >> 8 & 0xFF) / 255f,
                (base & 0xFF) / 255f,
                alpha);
        graphics.m_280411_(WASH, x, y, CELL, CELL, 0, 0, CELL, CELL, CELL, CELL);
        // The shader color is global state, so it is reset to white, or later draws would inherit
        // the tint and alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** 1.0 when not breathing; otherwise swings between the trough (0.72) and 1.0 on a soft raised-cosine wave. */
    private static float breath(ItemStack stack, boolean enabled) {
        if (!enabled) return 1f;
        double phase = (System.currentTimeMillis() / (double) BREATHE_MS) + phaseOffset(stack);
        phase -= Math.floor(phase); // fractional part, 0..1
        float t = 0.5f - 0.5f * (float) Math.cos(2.0 * Math.PI * phase); // 0 at the trough → 1 at full
        t = t * t * (3f - 2f * t); // smoothstep
        // The alpha factor runs from 0.72 at the trough to 1.0, so breathing dims the wash by at
        // most 28%.
        return 0.72f + BREATHE_DEPTH * t;
    }

    /** Deterministic 0..1 offset seeded from the tier UUID (else the item type). */
    private static double phaseOffset(ItemStack stack) {
        UUID u = TierNbt.tierUuid(stack);
        // Without a tier UUID, every stack of the same item shares one phase.
        int h = (u != null ? u.hashCode() : stack.m_41720_().hashCode());
        // floorMod keeps negative hash codes in 0..999, so the offset always lies in [0, 1).
        return Math.floorMod(h, 1000) / 1000.0;
    }

    /** Linear blend of two packed 0xRRGGBB colors at float fraction {@code t}. */
    private static int mix(int a, int b, float t) {
        return (ch(a, 16, b, t) << 16) | (ch(a, 8, b, t) << 8) | ch(a, 0, b, t);
    }

    private static int ch(int a, int shift, int b, float t) {
        int av = (a >> shift) & 0xFF;
        int bv = (b >> shift) & 0xFF;
        // The clamp keeps a t outside 0..1 from spilling into other channels.
        return Math.max(0, Math.min(255, av + Math.round((bv - av) * t)));
    }
}
