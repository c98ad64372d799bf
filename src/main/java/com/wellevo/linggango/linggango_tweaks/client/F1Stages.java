package com.wellevo.linggango.linggango_tweaks.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * + F1 state machine that adds a stage in which the HUD is hidden but the hands stay visible.
 */
@OnlyIn(Dist.CLIENT)
public final class F1Stages {
    private static boolean handsShown;

    private F1Stages() {}

    /**
     * + Advances the stage after hideGui changed to {@code hidden}.
     */
    public static boolean next(boolean hidden) {
        if (!hidden) {
            // Unhiding re-arms the hands-only stage for the next hide.
            handsShown = true;
            return true;
        }
        if (handsShown) {
            handsShown = false;
            return true;
        }
        return false;
    }

    /**
     * + Whether the hands should be hidden for the given hideGui value.
     */
    public static boolean hidesHands(boolean hidden) {
        return hidden && !handsShown;
    }
}
