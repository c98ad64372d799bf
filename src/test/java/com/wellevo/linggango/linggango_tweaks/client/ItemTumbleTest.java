package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The tumble rules ItemPhysicsMixins applies to dropped items each client tick. */
class ItemTumbleTest {

    @Test
    void spinRateGrowsWithSpeedCapsAndIsSlowedByDrag() {
        // At rest the rate is 0.3, and speed 5 raises it to 1.2. The other two arguments each
        // halve it here: 1.2, then 0.6, then 0.3.
        assertEquals(0.3F, ItemTumble.spinRate(0.0, 0.0F, 0.0, 1.0F), 1e-6F);
        assertEquals(1.2F, ItemTumble.spinRate(5.0, 0.0F, 0.0, 1.0F), 1e-6F);
        assertEquals(0.6F, ItemTumble.spinRate(5.0, 1000.0F, 0.0, 1.0F), 1e-6F);
        assertEquals(0.3F, ItemTumble.spinRate(5.0, 1000.0F, 0.5, 1.0F), 1e-6F);
    }

    @Test
    void settleEasesTowardAFaceAndSnapsWhenClose() {
        // For the cube, 1 + (1.5708 - 1) * 0.4 ≈ 1.228. For the flat item, 1.0 - 1.0 * 0.4 = 0.6.
        float quarter = (float) (Math.PI / 2.0);
        // 40% of the gap to the nearest quarter turn is closed for cube-like models.
        assertEquals(1.0F + (quarter - 1.0F) * 0.4F, ItemTumble.settle(1.0F, true), 1e-6F);
        // Flat items aim for half turns: 1.0 rad is nearer 0 than pi.
        assertEquals(0.6F, ItemTumble.settle(1.0F, false), 1e-6F);
        // Within 0.001 of a quarter turn the result snaps exactly, so no tolerance is given.
        assertEquals(quarter, ItemTumble.settle(quarter - 0.001F, true));
    }
}
