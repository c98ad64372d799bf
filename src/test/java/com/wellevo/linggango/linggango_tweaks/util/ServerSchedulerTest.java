/*
 * Checks the server task queue that this mod advances on server tick events posted through the
 * test mod's event bus. A task with delay n runs on the nth end-phase tick after it is scheduled,
 * and start-phase ticks do not count. A server stopping event runs the tasks scheduled to run on
 * stop by the next end tick, and drops the plain ones.
 */
package com.wellevo.linggango.linggango_tweaks.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.Test;

class ServerSchedulerTest {

    // A server tick always comes from a server; other parts' tick handlers read it.
    private static final MinecraftServer SERVER = TestWorld.create().m_7654_();

    /**
     * Wraps the phase in a server tick event for the shared server, with a supplier that always
     * reports time left in the tick.
     */
    private static void tick(TickEvent.Phase phase) {
        TestMod.post(new TickEvent.ServerTickEvent(phase, () -> true, SERVER));
    }

    @Test
    void tasksRunAtTheEndOfTheTickTheirDelayEnds() {
        List<String> ran = new ArrayList<>();
        TestMod.start();
        ServerScheduler.schedule(3, () -> ran.add("three"));
        ServerScheduler.schedule(0, () -> ran.add("next"));
        // Delay 0 runs on this first end tick. Delay 3 counts this tick as its first and runs on
        // the third, two end ticks later.
        tick(TickEvent.Phase.END);
        assertEquals(List.of("next"), ran);
        // Start-of-tick events do not count.
        tick(TickEvent.Phase.START);
        tick(TickEvent.Phase.END);
        assertEquals(List.of("next"), ran);
        tick(TickEvent.Phase.END);
        assertEquals(List.of("next", "three"), ran);
    }

    @Test
    void stoppingRunsOnlyTheTasksMarkedToRunOnStop() {
        List<String> ran = new ArrayList<>();
        TestMod.start();
        ServerScheduler.schedule(100, () -> ran.add("sound"));
        ServerScheduler.scheduleEvenOnStop(100, () -> ran.add("payout"));
        TestMod.post(new ServerStoppingEvent());
        tick(TickEvent.Phase.END);
        assertEquals(List.of("payout"), ran);
        // Together with the tick above, this makes 101 end ticks, more than the 100-tick delay.
        // The sound task never appearing shows that stopping discarded it rather than holding it
        // back.
        for (int i = 0; i < 100; i++) tick(TickEvent.Phase.END);
        assertEquals(List.of("payout"), ran);
    }
}
