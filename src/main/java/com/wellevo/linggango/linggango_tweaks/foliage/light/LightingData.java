package com.wellevo.linggango.linggango_tweaks.foliage.light;

import org.jspecify.annotations.NonNull;

/** One vertex worth of sampled light, to be mixed from the four neighbours of its corner. */
public final class LightingData {

    public int packedLight;
    /**
     * A multiplier of 1 leaves the colour unshaded.
     */
    public float colorMultiplier = 1;

    /** Shade is the plain quarter average; zero light samples fall back to the center's light. */
    public void mixFrom(@NonNull LightingData corner, @NonNull LightingData side1,
                        @NonNull LightingData side2, @NonNull LightingData center) {
        colorMultiplier = (center.colorMultiplier + side1.colorMultiplier
                + side2.colorMultiplier + corner.colorMultiplier) * 0.25f;

        // A neighbour with zero light counts as the centre's light instead of darkening the
        // average.
        int sum = center.packedLight;
        sum += side1.packedLight == 0 ? center.packedLight : side1.packedLight;
        sum += side2.packedLight == 0 ? center.packedLight : side2.packedLight;
        sum += corner.packedLight == 0 ? center.packedLight : corner.packedLight;
        // The two fields at bits 0-7 and 16-23 are averaged together. Four values of at most 0xFF
        // sum to at most 0x3FC, so nothing carries into the other field. For example, four samples
        // of 0xF000F0 sum to 0x3C003C0, and shifting by 2 gives back 0xF000F0.
        packedLight = (sum >> 2) & 0xFF00FF;
    }

    public void copyFrom(@NonNull LightingData other) {
        packedLight = other.packedLight;
        colorMultiplier = other.colorMultiplier;
    }
}
