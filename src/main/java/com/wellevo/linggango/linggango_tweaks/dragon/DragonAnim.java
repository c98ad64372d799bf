package com.wellevo.linggango.linggango_tweaks.dragon;

import org.jetbrains.annotations.Nullable;

/**
 * Animation state for the dragon: one base clip plus one weighted overlay, each with
 * its playback position converted from ticks to seconds.
 */
public final class DragonAnim {
    @Nullable private String clip;
    private float seconds;
    @Nullable private String overlay;
    private float overlaySeconds;
    private float overlayWeight;

    /**
     * Clip positions are given in ticks and stored in seconds at 20 ticks per second.
     */
    public void play(String name, float ticksIntoClip) {
        this.clip = name;
        this.seconds = ticksIntoClip / 20.0f;
    }

    public void add(String name, float ticksIntoClip, float weight) {
        this.overlay = name;
        this.overlaySeconds = ticksIntoClip / 20.0f;
        this.overlayWeight = weight;
    }

    /**
     * Linear interpolation between consecutive (time, value) pairs; past the last pair
     * the value keeps advancing one-to-one with time.
     */
    public static float map(float t, float... keys) {
        for (int i = 2; i < keys.length; i += 2) {
            if (t < keys[i]) {
                float span = keys[i] - keys[i - 2];
                float frac = span <= 0.0f ? 1.0f : (t - keys[i - 2]) / span;
                return keys[i - 1] + (keys[i + 1] - keys[i - 1]) * frac;
            }
        }
        return keys[keys.length - 1] + t - keys[keys.length - 2];
    }

    /**
     * Plays straight through the first {@code hold} units, then repeats the rest with
     * period {@code cycle}.
     */
    public static float loop(float t, float hold, float cycle) {
        // For example, with hold 10 and cycle 5, t = 17 gives 12.
        return t < hold ? t : hold + (t - hold) % cycle;
    }

    public void reset() {
        this.clip = null;
        this.seconds = 0.0f;
        this.overlay = null;
        this.overlaySeconds = 0.0f;
        this.overlayWeight = 0.0f;
    }

    @Nullable public String clip() { return clip; }
    public float seconds() { return seconds; }
    @Nullable public String overlay() { return overlay; }
    public float overlaySeconds() { return overlaySeconds; }
    public float overlayWeight() { return overlayWeight; }
}
