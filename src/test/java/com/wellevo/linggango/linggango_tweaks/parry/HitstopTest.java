/*
 * Tests the hitstop countdown. freeze(target, 2) makes the next two isFrozenAndTick calls report
 * frozen, and the third reports not frozen and clears the freeze. A player that was never frozen
 * reports false on the first call.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The entity tick the hitstop mixin skips. */
class HitstopTest {

    @Test
    void aFrozenEntitySkipsOneTickPerFrozenTickThenRunsAgain() {
        TestMod.start();
        ServerPlayer target = new ServerPlayer(null, TestWorld.create());
        assertFalse(HitstopHandler.isFrozenAndTick(target), "never frozen");

        // Each isFrozenAndTick call spends one frozen tick, so the number of true results equals
        // the freeze length.
        HitstopHandler.freeze(target, 2);
        assertTrue(HitstopHandler.isFrozenAndTick(target));
        assertTrue(HitstopHandler.isFrozenAndTick(target));
        assertFalse(HitstopHandler.isFrozenAndTick(target), "the third tick runs and clears the freeze");
        assertFalse(HitstopHandler.isFrozen(target));
    }
}
