/*
 * One process-wide java.util.Random behind static helpers, so every caller draws from one stream
 * whose seed differs from run to run.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.util;

import java.util.Random;

import org.jspecify.annotations.NonNull;

// Shared cosmetic PRNG seeded from nanoTime.
public final class Rng {
    private static final Random RANDOM = new Random(System.nanoTime());

    private Rng() {}

    public static @NonNull Random get() {
        return RANDOM;
    }

    public static boolean bool() {
        return RANDOM.nextBoolean();
    }

    // Uniform int in [min, max).
    public static int intBetween(int min, int max) {
        // max must exceed min, otherwise nextInt gets a non-positive bound and throws
        // IllegalArgumentException; intBetween(2, 5) returns 2, 3 or 4.
        return min + RANDOM.nextInt(max - min);
    }

    // Random non-negative sprite index.
    public static int spriteIndex() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static double between(double min, double max) {
        // Result lies in [min, max) because nextDouble is in [0, 1).
        return RANDOM.nextDouble() * (max - min) + min;
    }

    public static float between(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }
}
