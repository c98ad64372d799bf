package com.wellevo.linggango.linggango_tweaks.foliage.model;

import java.awt.Color;

import org.jspecify.annotations.NonNull;

/** Hue, saturation and brightness, each in 0..1 (hue wraps around). */
public record Hsb(float hue, float saturation, float brightness) {
    /** Saturation factor and brightness factor used by {@link #brighten()}. */
    private static final float BRIGHTEN_SATURATION = 0.8f;
    /**
     * For example, brighten() turns brightness 0.5 into 0.75 and saturation 0.5 into 0.4.
     */
    private static final float BRIGHTEN_BRIGHTNESS = 1.5f;

    /** From the low 24 bits of an RGB int; alpha is ignored. */
    public static @NonNull Hsb fromRgb(int rgb) {
        // RGBtoHSB takes 0..255 channels. The masks drop the alpha byte and any higher bits.
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        return new Hsb(hsb[0], hsb[1], hsb[2]);
    }

    /** A lighter, slightly less saturated version, both capped at 1. */
    public @NonNull Hsb brighten() {
        return new Hsb(hue, Math.min(1f, saturation * BRIGHTEN_SATURATION), Math.min(1f, brightness * BRIGHTEN_BRIGHTNESS));
    }

    /** The opaque colour; components are clamped to 0..1 first, hue wraps. */
    public @NonNull Rgba asColor() {
        // This keeps only the fractional part, so both 1.25 and -0.75 give 0.25.
        float h = hue - (float) Math.floor(hue);
        return Rgba.fromRgb(Color.HSBtoRGB(h, clamp(saturation), clamp(brightness)));
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }
}
