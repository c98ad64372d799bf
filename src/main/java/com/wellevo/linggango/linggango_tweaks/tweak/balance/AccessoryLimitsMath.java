package com.wellevo.linggango.linggango_tweaks.tweak.balance;

/**
 * The arithmetic the outgoing soft cap, the zeroed-hit floor and the healing
 * budget are built from. Nothing in here touches an event.
 */
public final class AccessoryLimitsMath {

    private AccessoryLimitsMath() {}

    /**
     * The multiplier a hit keeps. At or below the knee, or with the knee off,
     * it is returned untouched; past the knee the overshoot grows only by its
     * square root.
     */
    public static float softened(float ratio, float knee) {
        if (knee <= 0.0F || ratio <= knee) return ratio;
        // Knee 3 and ratio 12 gives 3 times the root of 4, so 6; at ratio equal to the knee both
        // branches give the knee, so there is no jump.
        return knee * (float) Math.sqrt(ratio / knee);
    }

    /**
     * What the zeroed-hit floor may let a hit through as: the floor share of the
     * raw hit, no more than what entered or got past armour, and within the cap
     * and ceiling when those are set.
     */
    public static float zeroedFloor(float raw, float entering, float afterArmour,
                                   float fraction, float cap, float ceiling) {
        if (fraction <= 0.0F || raw <= 0.0F || afterArmour <= 0.0F) return 0.0F;
        // The share never exceeds what entered the hurt or what got past armour; raw 20, share
        // 0.25, after armour 3 gives 3.
        float result = Math.min(raw * fraction, Math.min(entering, afterArmour));
        if (cap > 0.0F) result = Math.min(result, cap);
        if (ceiling > 0.0F) result = Math.min(result, ceiling);
        // Cap and ceiling of zero or less mean unset and are skipped.
        return Math.max(result, 0.0F);
    }

    /**
     * How much of a heal fits in what is left of the budget.
     *
     * @return the heal to let through; {@code requested} when there is no cap
     */
    public static float allowedHeal(float requested, float used, float budget) {
        if (budget <= 0.0F) return requested;
        // Once used reaches the budget this is zero, which the caller turns into a cancelled heal.
        return Math.max(Math.min(requested, budget - used), 0.0F);
    }
}
