package com.wellevo.linggango.linggango_tweaks.foliage.model;

import org.jspecify.annotations.NonNull;

/** An 8-bit-per-channel colour. */
public record Rgba(int red, int green, int blue, int alpha) {
    public static final Rgba WHITE = new Rgba(255, 255, 255, 255);

    /** Opaque colour from the low 24 bits of an RGB int (alpha bits ignored). */
    public static @NonNull Rgba fromRgb(int rgb) {
        // Alpha is forced to 255, so 0x80FF0000 gives (255, 0, 0, 255).
        return new Rgba((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 255);
    }

    /** Packed as 0xAARRGGBB. */
    public int argb() {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    /** Packed as 0xAABBGGRR, the byte order of the vertex colour element. */
    public int abgr() {
        // Opaque red (255, 0, 0, 255) packs to 0xFF0000FF.
        return (alpha & 0xFF) << 24 | (blue & 0xFF) << 16 | (green & 0xFF) << 8 | (red & 0xFF);
    }

    public @NonNull Hsb asHsb() {
        return Hsb.fromRgb(argb());
    }
}
