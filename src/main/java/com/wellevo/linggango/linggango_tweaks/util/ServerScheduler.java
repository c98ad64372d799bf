package com.wellevo.linggango.linggango_tweaks.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs tasks on the server thread a number of server ticks from now. Pending tasks are dropped
 * when the server stops, except those scheduled with {@link #scheduleEvenOnStop}, which run then.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerScheduler {

    /**
     * Every access to the list holds its lock.
     */
    private static final List<Task> TASKS = new ArrayList<>();
    /** Server ticks counted since the class loaded; only differences matter. */
    private static long tick;

    private ServerScheduler() {
    }

    /** Runs {@code task} at the end of the server tick {@code delay} ticks from now (at least the next one). */
    public static void schedule(int delay, Runnable task) {
        add(delay, task, false);
    }

    /** Like {@link #schedule}, but if the server stops first the task runs while it stops. */
    public static void scheduleEvenOnStop(int delay, Runnable task) {
        add(delay, task, true);
    }

    private static void add(int delay, Runnable task, boolean runOnStop) {
        synchronized (TASKS) {
            // Example: at tick 100, a delay of 20 gives 120, so the task runs at the 20th tick end
            // after. A delay of 0 or less still waits one tick.
            TASKS.add(new Task(tick + Math.max(1, delay), task, runOnStop));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counts each server tick once, at its end.
        if (event.phase != TickEvent.Phase.END) return;
        List<Task> due = new ArrayList<>();
        synchronized (TASKS) {
            tick++;
            // Collected first and run after, so a task may schedule another without touching the
            // list while it is walked.
            TASKS.removeIf(task -> {
                if (task.at > tick) return false;
                due.add(task);
                return true;
            });
        }
        // Runs outside the lock. Tasks due on the same tick run in the order they were scheduled.
        for (Task task : due) task.run.run();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        List<Task> pending;
        synchronized (TASKS) {
            // Takes a snapshot and then clears, so the list is already empty before any stop-time
            // task runs.
            pending = new ArrayList<>(TASKS);
            TASKS.clear();
        }
        for (Task task : pending) {
            if (task.runOnStop) task.run.run();
        }
    }

    private record Task(long at, Runnable run, boolean runOnStop) {}
}
