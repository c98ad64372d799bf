/*
 * Converts a ladder position to extra levels that grow with the cube of the tier share; for
 * example, tier 1 of 2 with 10 at full gives round(1.25) = 1. A tier at or past the end gives the
 * full amount, and non-positive inputs give 0.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

public final class LadderTier {

    private LadderTier() {}

    public static int extraLevels(int tier, int tierCount, int levelsAtFullLadder) {
        if (tier <= 0 || tierCount <= 0 || levelsAtFullLadder <= 0) return 0;
        if (tier >= tierCount) return levelsAtFullLadder;

        double share = (double) tier / tierCount;
        return (int) Math.round(levelsAtFullLadder * share * share * share);
    }
}
