package com.wellevo.linggango.linggango_tweaks.fastquit;

import com.wellevo.linggango.linggango_tweaks.client.screen.SavingWaitScreen;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps track of every integrated server that is still saving after its world
 * was left.
 *
 * <p>A world is added by {@link #register} and removed again by
 * {@link #finish}.
 */
public final class SaveManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("linggango_tweaks/fastquit");

    /**
     * Maps each server to its pending save; a concurrent map because saves finish on other threads
     * while the client reads the map.
     */
    private static final Map<IntegratedServer, SavingWorld> SAVING = new ConcurrentHashMap<>();

    private SaveManager() {
    }

    /** Whether worlds should be left immediately and saved in the background. */
    public static boolean enabled() {
        return DisplayClientConfig.SPEC.isLoaded() && DisplayClientConfig.FAST_QUIT.get();
    }

    public static boolean showSavingTime() {
        return DisplayClientConfig.SPEC.isLoaded() && DisplayClientConfig.FAST_QUIT_SHOW_TIME.get();
    }

    public static boolean anySaving() {
        return !SAVING.isEmpty();
    }

    public static void register(IntegratedServer server) {
        // Registering the same server again replaces its entry and resets its start time.
        SAVING.put(server, new SavingWorld(server));

        // A configured priority of 0 leaves the save thread's priority unchanged.
        int priority = backgroundPriority();
        if (priority != 0) {
            server.m_6304_().setPriority(priority);
        }

        // The level name is read here; SavingWorld reads the same value as its name.
        LOGGER.info("Left \"{}\" while it is still saving.", server.m_129910_().m_5462_());
    }

    /**
     * Returns null when the server was never registered or has already been removed.
     */
    public static @Nullable SavingWorld finish(IntegratedServer server) {
        return SAVING.remove(server);
    }

    // ------------------------------------------------------------------
    // Identifying the world a save belongs to
    // ------------------------------------------------------------------

    /**
     * The world saving under the given directory, or {@code null} if no world
     * from that directory is saving.
     */
    public static @Nullable SavingWorld find(Path worldDirectory) {
        if (SAVING.isEmpty()) {
            return null;
        }

        Path normalized = normalize(worldDirectory);

        for (SavingWorld world : SAVING.values()) {
            // Both sides go through normalize, so relative and absolute forms of one directory
            // compare as equal.
            if (world.directory.equals(normalized)) {
                return world;
            }
        }

        return null;
    }

    /** Brings paths into one absolute, normalized form so they can be compared. */
    static Path normalize(Path path) {
        return path.toAbsolutePath().normalize();
    }

    // ------------------------------------------------------------------
    // Waiting for the save to finish
    // ------------------------------------------------------------------

    /**
     * Blocks until every registered world has finished saving. The wait cannot
     * be cancelled.
     */
    public static void awaitAll() {
        if (SAVING.isEmpty()) {
            return;
        }

        // Snapshots the values, so worlds registered while waiting are not waited for.
        await(new ArrayList<>(SAVING.values()), false);
    }

    /**
     * Blocks until the given worlds have finished saving.
     *
     * <p>Returns false if the user stopped waiting on the wait screen, true
     * otherwise. On the client thread a wait screen is shown while waiting;
     * on any other thread the save threads are simply joined.
     *
     * <p>This must never be called from a save thread of one of the worlds.
     */
    public static boolean await(Collection<SavingWorld> worlds, boolean cancellable) {
        List<SavingWorld> pending = new ArrayList<>(worlds);
        // Worlds that have already finished are dropped first, so an empty or fully finished list
        // returns true without showing any screen.
        pending.removeIf(SavingWorld::finished);
        if (pending.isEmpty()) {
            return true;
        }

        // A world waiting for its own save thread would deadlock.
        for (SavingWorld world : pending) {
            if (world.thread() == Thread.currentThread()) {
                // This is checked before anything is shown or any priority is raised, so a wrong
                // call fails without side effects.
                throw new IllegalStateException("A world cannot wait for its own save thread, that would deadlock: " + world.name);
            }
        }

        // Waiting threads run at normal priority so a background save does not hold up the wait.
        raisePriority(pending);

        MutableComponent message = Component.m_237110_("linggango_tweaks.fastquit.waiting", pending.stream()
                .map(world -> world.name)
                .collect(Collectors.joining("\" and \"")));

        LOGGER.info(message.getString());

        Minecraft client = Minecraft.m_91087_();

        if (!client.m_18695_()) {
            // Off the client thread there is no screen to drive, so just block.
            join(pending);
            return true;
        }

        // The current screen is kept and restored in the finally block, whether the wait finishes,
        // is cancelled or throws.
        Screen previous = client.f_91080_;
        SavingWaitScreen screen = new SavingWaitScreen(message, cancellable);

        try {
            client.m_91152_(screen);

            while (!allFinished(pending)) {
                if (screen.cancelled()) {
                    // After a cancel the saves keep running in the background at their configured
                    // priority.
                    lowerPriority(pending);
                    LOGGER.info("Stopped waiting for the world to finish saving.");
                    return false;
                }

                // Keeps the client running and the wait screen drawn.
                client.m_91383_(false);
            }

            return true;
        } finally {
            client.m_91346_(previous);
        }
    }

    // ------------------------------------------------------------------
    // Waiting for the save to finish without any screen to display
    // ------------------------------------------------------------------

    /**
     * Blocks until every world still saving has finished, without showing a
     * wait screen.
     */
    public static void joinOnShutdown() {
        if (SAVING.isEmpty()) {
            return;
        }

        List<SavingWorld> pending = new ArrayList<>(SAVING.values());

        raisePriority(pending);

        for (SavingWorld world : pending) {
            LOGGER.info("Waiting for \"{}\" to finish saving before closing.", world.name);
        }

        join(pending);
    }

    private static void join(Collection<SavingWorld> worlds) {
        for (SavingWorld world : worlds) {
            Thread thread = world.thread();
            if (thread == Thread.currentThread()) {
                // Skips the current thread, since joining your own thread would never return.
                continue;
            }

            try {
                thread.join();
            } catch (InterruptedException interrupted) {
                // Restores the interrupt flag and stops joining the remaining worlds, so they are
                // left running.
                Thread.currentThread().interrupt();
                return;
            } catch (Throwable throwable) {
                // Any other failure is logged and the loop moves on to the next world.
                LOGGER.error("Failed to wait for \"" + world.name + "\" to finish saving.", throwable);
            }
        }
    }

    private static boolean allFinished(Collection<SavingWorld> worlds) {
        for (SavingWorld world : worlds) {
            if (!world.finished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The configured priority for saving in the background, or 0 when the
     * config is not loaded.
     */
    private static int backgroundPriority() {
        // A value of 0 means "leave the priority unchanged"; the callers check for it.
        return DisplayClientConfig.SPEC.isLoaded()
                ? DisplayClientConfig.FAST_QUIT_BACKGROUND_PRIORITY.get()
                : 0;
    }

    /** Puts the save threads back to normal priority while something waits on them. */
    private static void raisePriority(Collection<SavingWorld> worlds) {
        setPriority(worlds, Thread.NORM_PRIORITY);
    }

    /** Returns the save threads to the configured background priority, if any. */
    private static void lowerPriority(Collection<SavingWorld> worlds) {
        int priority = backgroundPriority();
        if (priority != 0) {
            setPriority(worlds, priority);
        }
    }

    private static void setPriority(Collection<SavingWorld> worlds, int priority) {
        for (SavingWorld world : worlds) {
            Thread thread = world.thread();
            // Threads that have already finished are skipped.
            if (thread.isAlive()) {
                thread.setPriority(priority);
            }
        }
    }

    // ------------------------------------------------------------------
    // Reading a world that is still saving
    // ------------------------------------------------------------------

    /**
     * The summary of a world that is still saving, read under the session's
     * lock, or {@code null} if no world from that directory is saving or it
     * could not be read.
     */
    public static @Nullable LevelSummary summaryOf(Path worldDirectory) {
        SavingWorld world = find(worldDirectory);
        if (world == null) {
            return null;
        }

        LevelStorageSource.LevelStorageAccess session = world.server.f_129744_;
        // Reading happens while holding the session's monitor; this only excludes other code that
        // synchronizes on the same session.
        synchronized (session) {
            try {
                return session.m_78308_();
            } catch (Exception exception) {
                LOGGER.warn("Could not read \"{}\" while it is saving.", world.name, exception);
                return null;
            }
        }
    }

    /**
     * Logs that a world has been saved and, if enabled, shows a toast for it.
     */
    public static void announceFinished(SavingWorld world) {
        MutableComponent description = Component.m_237110_("linggango_tweaks.fastquit.toast.description", world.name);

        if (showSavingTime()) {
            // The elapsed time is added to the same description that is logged and shown in the
            // toast.
            description.m_130946_(" (" + world.elapsed() + ")");
        }

        LOGGER.info(description.getString());

        if (!DisplayClientConfig.SPEC.isLoaded() || !DisplayClientConfig.FAST_QUIT_TOASTS.get()) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();

        // Toasts are posted to the client thread, because saves may finish on another thread.
        client.m_18707_(() -> client.m_91300_().m_94922_(new SystemToast(SystemToast.SystemToastIds.WORLD_BACKUP,
                Component.m_237115_("linggango_tweaks.fastquit.toast.title"), description)));
    }

    /** A world that is still saving, with when it started. */
    public static final class SavingWorld {
        public final IntegratedServer server;
        public final Path directory;
        public final String name;
        /**
         * Wall-clock time is used only for the elapsed label shown in the toast.
         */
        private final long startedAt = System.currentTimeMillis();

        SavingWorld(IntegratedServer server) {
            this.server = server;
            this.directory = normalize(server.m_129843_(LevelResource.f_78182_));
            this.name = server.m_129910_().m_5462_();
        }

        Thread thread() {
            return this.server.m_6304_();
        }

        boolean finished() {
            return this.server.m_129782_();
        }

        public String elapsed() {
            // The duration is rounded to whole seconds. For example, 125400 ms becomes 125 s,
            // shown as "2m 5s"; 59499 ms becomes "59s".
            long seconds = Math.round((System.currentTimeMillis() - this.startedAt) / 1000.0D);

            return seconds < 60 ? seconds + "s" : (seconds / 60) + "m " + (seconds % 60) + "s";
        }
    }
}
