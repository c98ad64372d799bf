package com.wellevo.linggango.linggango_tweaks.client.anim;

import net.minecraft.util.Mth;

/**
 * a camera kick: pitch and roll amounts shaped by an envelope that
 * reaches its top at {@code peak} of the move's progress.
 */
public record CameraKick(float pitch, float roll, float peak) {
    /** smoothstep up to the peak and back down; zero outside (0, 1). */
    public float envelope(float progress) {
        if (progress <= 0f || progress >= 1f) {
            return 0f;
        }
        // p rises 0 to 1 up to the peak and falls back after it; peak 0.25 at progress 0.125 gives
        // 0.5.
        float p = progress < peak ? progress / peak : (1f - progress) / (1f - peak);
        // The clamp keeps the smoothstep inside [0, 1] when the peak is at or past the ends.
        p = Mth.m_14036_(p, 0f, 1f);
        return p * p * (3f - 2f * p);
    }
}
