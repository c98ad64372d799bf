package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The gate LivingHurtAmountMixin passes every hurt-amount change through (armed by CuriosEquippedSuppressMixin). */
class TerramityDampingTest {

    @Test
    void onlyAnArmedChangeFromATerramityProcedureInsideAHurtEventIsDamped() {
        // Outside a hurt event nothing is armed or damped.
        TerramityDamping.arm(0.5F);
        assertEquals(10.0F, TerramityDamping.damp(null, 10.0F));
        // The window is closed in finally so that a failed assertion cannot leave it open for
        // later tests.
        TerramityDamping.openWindow(null);
        try {
            // Armed inside the window, but this caller is not a Terramity procedure: unchanged, and the factor is used up.
            TerramityDamping.arm(0.5F);
            assertEquals(10.0F, TerramityDamping.damp(null, 10.0F));
            assertEquals(7.0F, TerramityDamping.damp(null, 7.0F));
        } finally {
            TerramityDamping.closeWindow(null);
        }
    }
}
