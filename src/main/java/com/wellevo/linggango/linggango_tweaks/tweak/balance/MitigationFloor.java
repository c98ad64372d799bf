/*
 * Ensures that the damage still reaching the player plus what absorption soaked is at least raw ×
 * fraction, limited by cap and by entering. Example: raw 20, fraction 0.25, no cap, entering 12,
 * current 1, absorbed 2 gives 3.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

public final class MitigationFloor {

    private MitigationFloor() {}

    public static float floored(float raw, float entering, float current, float absorbed, float fraction, float cap) {
        if (fraction <= 0 || raw <= 0 || (current <= 0 && absorbed <= 0)) return current;

        float floor = raw * fraction;
        if (cap > 0) floor = Math.min(floor, cap);
        floor = Math.min(floor, entering);

        float survived = current + absorbed;
        return survived >= floor ? current : current + (floor - survived);
    }
}
