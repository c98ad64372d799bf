/*
 * Calls ParryServerHandler directly and through posted events, and reads its per-player state from
 * playerDataMap, keyed by the player's UUID. Each test makes a new CombatWorld and moves its time
 * field to place a hit or a tick at a chosen point after startParry. The tests cover cancelled
 * hits, tier grading by tierAt, an unused parry turning into a miss with a lockout and a streak,
 * and the heavy-dodge reward.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Parrying through the game bus: the default config has startup 1, active 4, no perfect window, success 10. */
class ParryServerHandlerTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @Test
    void hitInsideTheActiveWindowIsParriedAndCancelled() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ServerPlayer attacker = world.player();
        assertTrue(ParryServerHandler.startParry(player));
        world.time += 2; // startup 1, then one tick into the active window

        LivingAttackEvent event = TestMod.post(new LivingAttackEvent(player, CombatWorld.hit(attacker), 6f));

        assertTrue(event.isCanceled());
        ParryServerHandler.PlayerParryData data = ParryServerHandler.playerDataMap.get(player.m_20148_());
        // A parried hit records tier 2 for the active window, stores the success time and starts
        // the combo at 1.
        assertEquals(2, data.lastParryTier);
        assertEquals(world.time, data.lastParrySuccessTick);
        assertEquals(1, data.combo);
        assertEquals(-1, data.parryStartTick, "a parry is spent by the hit it deflects");
    }

    @Test
    void gradesPerfectActiveGracedAndLate() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ParryServerHandler.startParry(player);
        long start = world.time;
        // If startParry runs at time T, tierAt gives 0 at T, 2 from T+1, 1 at T+5 once the four
        // active ticks are over, and 0 at T+11.
        assertEquals(0, ParryServerHandler.tierAt(player, start), "still in startup");
        assertEquals(2, ParryServerHandler.tierAt(player, start + 1), "no COLD_READ: no perfect window");
        assertEquals(1, ParryServerHandler.tierAt(player, start + 1 + 4), "after the active window: graced");
        assertEquals(0, ParryServerHandler.tierAt(player, start + 1 + 10), "past the success window");
    }

    @Test
    void unusedParryIsAMissThatLocksOutAndGrowsTheStreak() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ParryServerHandler.startParry(player);
        // Twelve ticks is past the 1 + 10 of startup and success, so the END player tick counts
        // the parry as a miss.
        world.time += 12;
        ParryServerHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));

        ParryServerHandler.PlayerParryData data = ParryServerHandler.playerDataMap.get(player.m_20148_());
        assertEquals(1, data.missStreak);
        // The lockout ends at the current time plus missLockout for a streak of 1. startParry
        // refuses before that time and succeeds at exactly lockoutUntil.
        assertEquals(world.time + ParryTuning.missLockout(player, 1), data.lockoutUntil);
        assertFalse(ParryServerHandler.startParry(player), "locked out");

        world.time = data.lockoutUntil;
        assertTrue(ParryServerHandler.startParry(player));
        world.time += 12;
        // missed() is called directly here, not through a tick. The streak grows to 2 because the
        // first miss is still counted.
        ParryServerHandler.missed(player);
        assertEquals(2, data.missStreak, "a second miss inside the memory window");
    }

    @Test
    void heavyDodgeLiftsTheLockoutAndCountsAsPerfect() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ServerPlayer attacker = world.player();
        ParryServerHandler.lockoutForHeavy(player);
        assertFalse(ParryServerHandler.startParry(player));

        // The reward grades the dodge as tier 3 and lifts the heavy lockout, so the next
        // startParry succeeds.
        ParryServerHandler.rewardHeavyDodge(player, attacker);

        ParryServerHandler.PlayerParryData data = ParryServerHandler.playerDataMap.get(player.m_20148_());
        assertEquals(3, data.lastParryTier);
        assertTrue(ParryServerHandler.startParry(player));
        assertEquals(1 , ParryServerHandler.awaitInput(player), "a raised parry in startup holds the blow");
    }
}
