/*
 * Drives DayCycle on the server through a TestWorld whose player list holds Sleeper players, and
 * checks its configured speeds. advanceServer takes the world, a SleepStatus, a flag and the
 * proposed day time, and returns the time it settled on, which the deep-sleep test feeds back each
 * tick. consumeArrival reports reaching morning only once. The SleepingTimeCheckEvent result shows
 * whether DayCycle overrides the vanilla daytime check. The config test flips the shared
 * DaysConfig.ENABLED and restores it in finally.
 */
package com.wellevo.linggango.linggango_tweaks.days;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DayCycleTest {
    @BeforeAll
    static void start() {
        TestMod.start();
    }

    /** A player in bed, deep asleep or not. */
    static final class Sleeper extends ServerPlayer {
        /**
         * Returned by m_36317_. m_5803_ always returns true, so every Sleeper counts as in bed.
         */
        final boolean deep;

        Sleeper(Level level, boolean deep) {
            // Built with a null first argument, so only the level and the two overrides matter.
            super(null, level);
            this.deep = deep;
        }

        @Override public boolean m_5803_() { return true; }
        @Override public boolean m_36317_() { return deep; }
    }

    /**
     * Posts on the global Forge bus with an empty Optional and returns whatever result a listener
     * left. DEFAULT means no listener changed it.
     */
    private static SleepingTimeCheckEvent.Result check(ServerPlayer player) {
        SleepingTimeCheckEvent event = new SleepingTimeCheckEvent(player, Optional.empty());
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult();
    }

    @Test
    void sleepersStayInBedWhileTimeFastForwards() {
        TestWorld world = TestWorld.create();
        Sleeper sleeper = new Sleeper(world, false);
        world.players.add(sleeper);
        // Nothing is fast-forwarding yet, so vanilla's daytime check stands.
        assertEquals(Event.Result.DEFAULT, check(sleeper));

        // A proposed time of 14001 with a sleeper present starts the fast-forward, and from then
        // on the check returns ALLOW.
        DayCycle.advanceServer(world, new SleepStatus(), true, 14001);
        assertEquals(Event.Result.ALLOW, check(sleeper));
    }

    @Test
    void deepSleepRunsTheNightToMorningAndArrivesOnce() {
        TestWorld world = TestWorld.create();
        world.players.add(new Sleeper(world, true));
        long time = 14000;
        int ticks = 0;
        // ticks is raised only after consumeArrival returns false, and the 2000 cap ends the loop
        // even if morning never arrives. Each pass proposes one tick past the last settled time.
        while (!DayCycle.consumeArrival(world) && ticks++ < 2000) {
            time = DayCycle.advanceServer(world, new SleepStatus(), true, time + 1);
        }
        assertEquals(24000, time);
        // Default 10 night seconds plus the ramp: well under a vanilla night.
        assertTrue(ticks < 400, "took " + ticks);
        assertFalse(DayCycle.consumeArrival(world));
    }

    @Test
    void speedFollowsConfiguredMinutesPerPhase() {
        // 13000 day-time units over 20 minutes of 1200 ticks gives about 0.5417 per tick at time
        // 1000. At 15000 the other phase spans 11000 units over 12 minutes, about 0.7639.
        assertEquals(13000.0 / (20 * 1200), DayCycle.speed(1000), 1e-9);
        assertEquals(11000.0 / (12 * 1200), DayCycle.speed(15000), 1e-9);
        // 115200 is three full cycles of 20 + 12 minutes at 1200 ticks a minute. With the cycle
        // disabled it falls back to 72000, which is three 24000-tick days at speed 1.0.
        assertEquals(115200, DayCycle.phantomTicks());

        DaysConfig.ENABLED.set(false);
        try {
            assertEquals(1.0, DayCycle.speed(15000));
            assertEquals(72000, DayCycle.phantomTicks());
        } finally {
            DaysConfig.ENABLED.set(true);
        }
    }
}
