package com.wellevo.linggango.linggango_tweaks.food;

/**
 * The food score and the buff tier it maps to.
 */
public final class FoodBuffTiers {

    private FoodBuffTiers() {}

    /** Nutrition plus the saturation it restores. */
    public static double score(int nutrition, float saturationModifier) {
        // Saturation restored is nutrition times modifier times two. For example, nutrition 6 with
        // modifier 0.6 scores 6 + 7.2 = 13.2.
        return nutrition + nutrition * saturationModifier * 2.0;
    }

    /**
     * Checked from the highest threshold down, so thresholds that overlap or are out of order
     * resolve to the highest tier reached. A score under wellFed gives 0.
     */
    public static int tierFor(double score, double wellFed, double plentySatisfied, double exquisitelyStuffed) {
        if (score >= exquisitelyStuffed) {
            return 3;
        }
        if (score >= plentySatisfied) {
            return 2;
        }
        return score >= wellFed ? 1 : 0;
    }
}
