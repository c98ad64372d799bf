// Stand-in for com.wellevo.linggango.difficulty_enhancement.core.Tier: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.core;

public enum Tier {
    NORMAL(0, 0xAAAAAA), HARD(10, 0xF1BA75), BRUTAL(25, 0xFF7A4A), NIGHTMARE(45, 0xC0392B), CHAOS(70, 0x8E44AD);

    public static final Tier[] VALUES = values();

    /** Weight at which the tier starts. */
    public final int threshold;
    public final int color;

    Tier(int threshold, int color) {
        this.threshold = threshold;
        this.color = color;
    }

    /** The highest tier whose threshold the weight reaches. */
    public static Tier of(int weight) {
        Tier found = NORMAL;
        for (Tier tier : VALUES) if (weight >= tier.threshold) found = tier;
        return found;
    }

    public String translationKey() {
        return "difficulty_enhancement.tier." + name().toLowerCase(java.util.Locale.ROOT);
    }
}
