package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

/**
 * Pure odds for the slot machine. A roll in 0..1 below the win chance is a
 * win, and the win band is split into cherries, lemons and sevens.
 * Holds no game state and touches no Terramity or Minecraft types.
 */
public final class SlotMachineOdds {

    /** Share of the win band that pays cherries. */
    public static final double CHERRY_BAND = 0.70;

    /** Upper edge of the lemon share of the win band; the rest pays sevens. */
    public static final double LEMON_BAND = 0.95;

    /** Extra multiplier sevens pay on top of the roll count. */
    public static final double SEVENS_MULTIPLIER = 3.0;

    public enum Outcome {
        CHERRIES, LEMONS, SEVENS, LOSE
    }

    private SlotMachineOdds() {
    }

    /**
     * Return per bet for each unit of win chance: the payouts of the three
     * outcomes, as multiples of the bet, weighted by their share of the win band.
     */
    public static double returnPerChance(int rolls) {
        // Cherries pay 1x the bet, lemons rolls x, sevens rolls x 3. Example with rolls 2: 0.70 +
        // 0.25*2 + 0.05*2*3 = 1.5.
        return CHERRY_BAND + (LEMON_BAND - CHERRY_BAND) * rolls + (1.0 - LEMON_BAND) * rolls * SEVENS_MULTIPLIER;
    }

    public static double expectedReturn(double winChance, int rolls) {
        return winChance * returnPerChance(rolls);
    }

    /** Highest win chance whose expected return stays at the target, capped at 1. */
    public static double maxWinChance(int rolls, double targetReturn) {
        // Example: rolls 2 and target 0.9 give 0.9 / 1.5 = 0.6; a target above the per-chance
        // return caps at 1.
        return Math.min(1.0, targetReturn / returnPerChance(rolls));
    }

    /**
     * A win chance between the minimum and the maximum for the given return,
     * drawn from a uniform 0..1 value raised to the skew.
     */
    public static double rolledWinChance(int rolls, double maxReturn, double minChance, double skew, double uniform) {
        double max = maxWinChance(rolls, maxReturn);
        // When minChance exceeds the maximum, the maximum wins and the result is fixed at it.
        double min = Math.min(minChance, max);
        // A skew above 1 pulls results toward min; uniform 0 gives min, and uniform 1 gives max.
        return min + (max - min) * Math.pow(uniform, skew);
    }

    /** Scales the win chance up by luck, never past the chance paying the ceiling return. */
    public static double withLuck(double winChance, int rolls, double luck, double luckPerPoint, double ceilingReturn) {
        if (luck <= 0.0) {
            return winChance;
        }
        // Example: chance 0.3, luck 2, luckPerPoint 0.1 give 0.36, then capped by the
        // ceiling-return chance.
        return Math.min(maxWinChance(rolls, ceilingReturn), winChance * (1.0 + luck * luckPerPoint));
    }

    public static Outcome outcome(double roll, double winChance) {
        if (roll >= winChance) {
            return Outcome.LOSE;
        }
        // Bands scale with winChance, so a roll below 0.7 of it pays cherries and from 0.95 up to
        // it pays sevens.
        if (roll < winChance * CHERRY_BAND) {
            return Outcome.CHERRIES;
        }
        if (roll < winChance * LEMON_BAND) {
            return Outcome.LEMONS;
        }
        return Outcome.SEVENS;
    }

    public static int payout(Outcome outcome, int bet, int rolls) {
        return switch (outcome) {
            case CHERRIES -> bet;
            case LEMONS -> bet * rolls;
            // The product is truncated toward zero after the multiply.
            case SEVENS -> (int) (bet * rolls * SEVENS_MULTIPLIER);
            case LOSE -> 0;
        };
    }
}
