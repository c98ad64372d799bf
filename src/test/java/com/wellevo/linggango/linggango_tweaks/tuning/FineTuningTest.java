/*
 * Checks that FineTuning stores per-player stat values snapped to a fixed grid and clamped to a
 * range.
 */
package com.wellevo.linggango.linggango_tweaks.tuning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class FineTuningTest {

    @Test
    void tuningAStatDownScalesItAndFullStrengthRemovesTheModifier() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, new TestWorld(false));
        FineTuning.Stat strength = FineTuning.STATS.get(0);
        assertEquals(1F, FineTuning.get(player, strength));
        FineTuning.set(player, strength, 0.62F);
        // 0.62 is stored as 0.60, and 0.56 becomes 0.55 in the next test, so every expected value
        // sits on a multiple of 0.05.
        assertEquals(0.60F, FineTuning.get(player, strength), 1e-5);
        FineTuning.set(player, strength, 1F);
        assertEquals(1F, FineTuning.get(player, strength));
    }

    @Test
    void valuesSnapToStepsWithinTheRange() {
        assertEquals(0.10F, FineTuning.snap(0.0F), 1e-6);
        assertEquals(0.55F, FineTuning.snap(0.56F), 1e-6);
        // Out-of-range input is clamped: 0.0 rises to 0.10 and 3 falls to 1.0.
        assertEquals(1.0F, FineTuning.snap(3F), 1e-6);
    }
}
