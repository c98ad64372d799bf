/*
 * Checks ApostleTraitHandler.keepHealth, which applies a health ratio stored under "lt_apostle_hp"
 * in an Apostle's persistent data. The test stores 0.5, then refills the apostle between calls and
 * watches when the ratio stops being applied.
 */
package com.wellevo.linggango.linggango_tweaks.integration.l2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.entities.boss.Apostle;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ApostleHealthTest {

    @Test
    void aRebuiltApostleKeepsItsHealthRatioUntilTheRatioIsSpent() {
        TestMod.start();
        TestWorld world = new TestWorld(false);
        Apostle apostle = new Apostle(null, world) {};
        float max = apostle.m_21233_();
        // The ratio 0.5 means health is expected to come out at half of the value read into max.
        apostle.getPersistentData().m_128350_("lt_apostle_hp", 0.5F);

        // With false, the call applies the ratio and returns true.
        assertTrue(ApostleTraitHandler.keepHealth(apostle, false));
        assertEquals(max * 0.5F, apostle.m_21223_(), 1e-4F);
        apostle.m_21153_(max);
        // After a refill to max, a call with true still applies the ratio once more.
        assertTrue(ApostleTraitHandler.keepHealth(apostle, true));
        assertEquals(max * 0.5F, apostle.m_21223_(), 1e-4F);
        // Spent: the next refill stays.
        apostle.m_21153_(max);
        // The third call, after another refill, returns false and leaves health at max.
        assertFalse(ApostleTraitHandler.keepHealth(apostle, true));
        assertEquals(max, apostle.m_21223_(), 1e-4F);
        // Only Apostles are pinned.
        assertFalse(ApostleTraitHandler.keepHealth(new ServerPlayer(null, world), false));
    }
}
