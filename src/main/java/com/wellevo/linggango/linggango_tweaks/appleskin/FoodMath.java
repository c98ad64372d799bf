package com.wellevo.linggango.linggango_tweaks.appleskin;

/**
 * The arithmetic behind the food HUD and tooltips, following the vanilla food rules: eating adds
 * nutrition * modifier * 2 saturation, every 4 points of exhaustion take one point of saturation
 * (or of hunger once saturation is gone), and hunger of 18 or more heals.
 */
public final class FoodMath {

    /** Exhaustion that uses up one point of saturation or hunger. */
    public static final float EXHAUSTION_PER_POINT = 4.0f;
    /** Width in pixels of the full exhaustion underlay. */
    public static final int EXHAUSTION_BAR_WIDTH = 81;
    /** Hunger at and above which food heals. */
    private static final int REGEN_HUNGER = 18;
    /**
     * Only at full hunger does saturation speed up healing.
     */
    private static final int MAX_HUNGER = 20;

    private FoodMath() {
    }

    /** Saturation a food adds: e.g. 6 hunger with a 0.6 modifier gives 7.2. */
    public static float saturationGain(int hunger, float saturationModifier) {
        return hunger * saturationModifier * 2.0f;
    }

    /**
     * Health that food alone will heal from this state before hunger drops below 18. At full
     * hunger with saturation, each step heals min(saturation, 6) / 6 and costs that much
     * exhaustion; otherwise each step heals 1 and costs 6 exhaustion.
     */
    public static float healthFromFood(int hunger, float saturation, float exhaustion) {
        float health = 0.0f;
        // Negative inputs count as zero.
        float sat = Math.max(saturation, 0.0f);
        float exh = Math.max(exhaustion, 0.0f);
        while (hunger >= REGEN_HUNGER) {
            // Strictly above 4: exhaustion of exactly 4 takes nothing yet.
            while (exh > EXHAUSTION_PER_POINT) {
                exh -= EXHAUSTION_PER_POINT;
                if (sat > 0.0f) {
                    sat = Math.max(sat - 1.0f, 0.0f);
                } else {
                    hunger = Math.max(hunger - 1, 0);
                }
            }
            // Draining may have pushed hunger below 18, which ends healing before this step.
            if (hunger < REGEN_HUNGER) break;
            if (hunger >= MAX_HUNGER && sat > 0.0f) {
                float used = Math.min(sat, 6.0f);
                // A step too small to change the exhaustion would repeat for ever: the rest is
                // worked out as with no saturation left.
                if (exh + used == exh) {
                    sat = 0.0f;
                    continue;
                }
                // With 3 saturation a step heals 0.5 and adds 3 exhaustion. With 10, it heals 1
                // and adds 6.
                health += used / 6.0f;
                exh += used;
            } else {
                health += 1.0f;
                // Each point costs 6 exhaustion, that is 1.5 points of saturation or hunger.
                exh += 6.0f;
            }
        }
        return health;
    }

    /**
     * Health a regeneration effect heals over its duration: one point every 50 ticks, halved per
     * amplifier level (never below every tick). Level I (amplifier 0) for 100 ticks heals 2.
     */
    public static float regenEffectHealth(int amplifier, int duration) {
        // Amplifier 1 gives every 25 ticks, 2 gives 12, and 5 or more gives every tick. The clamp
        // to 31 matters because Java shifts an int by the count modulo 32, so 50 >> 32 would be 50
        // again. Negative amplifiers count as 0.
        int interval = Math.max(1, 50 >> Math.max(0, Math.min(amplifier, 31)));
        return Math.max(0, duration) / interval;
    }

    /** Width of the exhaustion underlay: 0 at no exhaustion, the full 81 pixels at 4 or more. */
    public static int exhaustionPixels(float exhaustion) {
        float ratio = Math.max(0.0f, Math.min(exhaustion, EXHAUSTION_PER_POINT)) / EXHAUSTION_PER_POINT;
        // Truncates toward zero: 2.0 exhaustion gives 40.5, drawn as 40 pixels.
        return (int) (ratio * EXHAUSTION_BAR_WIDTH);
    }
}
