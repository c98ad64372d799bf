package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import com.mojang.logging.LogUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;

/**
 * Caches stream plans per region of 32 by 32 chunks, so every chunk of a region takes its ops
 * from the same plan. The cache belongs to one level and is dropped when another level asks.
 */
final class StreamPlans {

    /**
     * Failed plans are logged here and then replaced with an empty plan.
     */
    private static final Logger LOG = LogUtils.getLogger();

    /** Most plans kept before the oldest are dropped. */
    private static final int KEEP = 24;

    /**
     * Futures let a second thread asking for the same region wait for the first planner and not
     * plan again.
     */
    private static final ConcurrentHashMap<Long, CompletableFuture<StreamPlan>> PLANS = new ConcurrentHashMap<>();
    /**
     * Keys in insertion order, used to drop the oldest plans first.
     */
    private static final ConcurrentLinkedQueue<Long> AGE = new ConcurrentLinkedQueue<>();
    /** Regions already primed, so the prefetch fires once per region and not per chunk. */
    private static final ConcurrentHashMap<Long, Boolean> PREFETCHED = new ConcurrentHashMap<>();

    /** Plans regions ahead of generation on a single low-priority daemon thread. */
    private static final ExecutorService AHEAD = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "Linggango Streams");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    private static volatile ServerLevel owner;
    private static volatile StreamMacro macro;

    private StreamPlans() {
    }

    /** The ops for one chunk, planning its region first if needed. */
    static int[] ops(final ServerLevel level, final ChunkPos chunk) {
        // A new level wipes every cached plan before planning.
        if (owner != level) reset(level);
        // A region is 32 chunks; floorDiv keeps negative chunks in the right region, so chunk -1
        // gives region -1.
        final int rx = Math.floorDiv(chunk.f_45578_, 32);
        final int rz = Math.floorDiv(chunk.f_45579_, 32);
        final StreamPlan plan = get(level, rx, rz);

        // The first chunk asked for in a region queues its eight neighbouring regions.
        if (PREFETCHED.putIfAbsent(ChunkPos.m_45589_(rx, rz), Boolean.TRUE) == null) {
            for (int dz = -1; dz <= 1; dz++)
                for (int dx = -1; dx <= 1; dx++)
                    if (dx != 0 || dz != 0) ahead(level, rx + dx, rz + dz);
        }
        return plan.ops(chunk.m_45588_());
    }

    /** Queues the plans for the region around a block position and its eight neighbours. */
    static void around(final ServerLevel level, final double x, final double z) {
        if (owner != level) reset(level);
        // 512 blocks is one 32-chunk region.
        final int rx = Math.floorDiv((int) Math.floor(x), 512);
        final int rz = Math.floorDiv((int) Math.floor(z), 512);
        for (int dz = -1; dz <= 1; dz++)
            for (int dx = -1; dx <= 1; dx++)
                ahead(level, rx + dx, rz + dz);
    }

    private static void ahead(final ServerLevel level, final int rx, final int rz) {
        // A plan already cached or being made is not queued again.
        if (PLANS.containsKey(ChunkPos.m_45589_(rx, rz))) return;
        AHEAD.execute(() -> {
            // The task is skipped if the level changed or the server stopped running since
            // queueing.
            if (owner == level && level.m_7654_().m_130010_()) get(level, rx, rz);
        });
    }

    /** Drops every plan and the level they were made for. */
    static void clear() {
        owner = null;
        PLANS.clear();
        AGE.clear();
        PREFETCHED.clear();
        macro = null;
    }

    /**
     * Synchronized so two threads seeing a new level do not both build a macro.
     */
    private static synchronized void reset(final ServerLevel level) {
        if (owner == level) return;
        // owner is set last, so other threads keep calling reset until the macro is in place.
        clear();
        macro = new StreamMacro(level);
        owner = level;
    }

    private static StreamPlan get(final ServerLevel level, final int rx, final int rz) {
        final long key = ChunkPos.m_45589_(rx, rz);
        CompletableFuture<StreamPlan> future = PLANS.get(key);
        if (future == null) {
            final CompletableFuture<StreamPlan> mine = new CompletableFuture<>();
            // Only the thread whose future is stored plans; others wait on the same one.
            future = PLANS.putIfAbsent(key, mine);
            if (future == null) {
                future = mine;
                AGE.add(key);
                try {
                    final StreamMacro m = macro;
                    // Planning runs on the calling thread, which may be a generation thread or the
                    // prefetch thread.
                    mine.complete(m == null ? StreamPlan.EMPTY : new StreamPlanner(m, rx, rz).plan());
                } catch (final Throwable t) {
                    LOG.error("Stream planning failed for region {},{}", rx, rz, t);
                    // The future always completes, so waiting threads never hang after a failure.
                    mine.complete(StreamPlan.EMPTY);
                }
                // Only the thread that added a plan trims the cache, keeping about KEEP plans.
                while (AGE.size() > KEEP) {
                    final Long old = AGE.poll();
                    if (old != null) PLANS.remove(old);
                }
            }
        }
        // Waits if another thread is still planning this region.
        return future.join();
    }
}
