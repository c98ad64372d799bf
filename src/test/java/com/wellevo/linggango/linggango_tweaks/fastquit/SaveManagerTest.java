/*
 * Tests how SaveManager tracks integrated servers whose worlds are still saving after the player
 * has left. register adds a server, find looks it up by world directory, finish removes it and
 * returns its entry, and await and joinOnShutdown block on the server's save thread. Each test
 * builds a server from a directory and a thread, and whether that thread is still alive decides
 * whether the save counts as running. The registry is static, so tests remove what they register
 * in finally blocks, which keeps later tests from seeing leftover entries.
 */
package com.wellevo.linggango.linggango_tweaks.fastquit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.junit.jupiter.api.Test;

class SaveManagerTest {
    /**
     * Builds a server tied to saveThread and to a level storage at dir, so a test controls both
     * the directory SaveManager keys on and the thread it waits for.
     */
    private static IntegratedServer server(Path dir, Thread saveThread) {
        return new IntegratedServer(saveThread, new LevelStorageSource.LevelStorageAccess(dir), () -> "New World");
    }

    @Test
    void leftWorldIsTrackedByItsDirectoryUntilFinished() throws Exception {
        // createTempDirectory gives a fresh parent on each run, so this path never collides with
        // another test's entry in the shared registry.
        Path dir = Files.createTempDirectory("saves").resolve("New World");
        IntegratedServer server = server(dir, Thread.currentThread());

        SaveManager.register(server);
        assertTrue(SaveManager.anySaving());
        // Another spelling of the same directory still finds it.
        SaveManager.SavingWorld world = SaveManager.find(dir.resolve("../New World"));
        assertSame(server, world.server);

        // finish hands back the same entry that find returned, and a second finish on the same
        // server returns null, so finishing twice does nothing.
        assertSame(world, SaveManager.finish(server));
        assertNull(SaveManager.find(dir));
        assertNull(SaveManager.finish(server));
    }

    @Test
    void waitingReturnsForFinishedSavesAndRefusesItsOwnThread() throws Exception {
        Path dir = Files.createTempDirectory("saves");
        // A thread that has been started and joined is already dead, which makes this server's
        // save already complete.
        Thread done = new Thread(() -> { });
        done.start();
        done.join();
        IntegratedServer finished = server(dir.resolve("a"), done);
        IntegratedServer running = server(dir.resolve("b"), Thread.currentThread());
        SaveManager.register(finished);
        SaveManager.register(running);
        try {
            // await with true returns true here because the one listed save thread has already
            // ended.
            assertTrue(SaveManager.await(List.of(SaveManager.find(dir.resolve("a"))), true));
            // This server's save thread is the test thread itself, so waiting on it could never
            // end, and await throws IllegalStateException instead.
            assertThrows(IllegalStateException.class, () -> SaveManager.await(List.of(SaveManager.find(dir.resolve("b"))), true));
        } finally {
            // Both servers are removed even when an assertion fails, because the static registry
            // outlives this test.
            SaveManager.finish(finished);
            SaveManager.finish(running);
        }
    }

    @Test
    void closingTheGameWaitsForBackgroundSaves() throws Exception {
        // This save thread lives about 200 ms, so joinOnShutdown has a running save to wait for.
        Thread saving = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
                // ends early
            }
        });
        saving.start();
        IntegratedServer server = server(Files.createTempDirectory("saves").resolve("c"), saving);
        SaveManager.register(server);
        try {
            // joinOnShutdown must block until the saving thread ends; the assertFalse below fails
            // if it returned while the sleep was still running.
            SaveManager.joinOnShutdown();
            assertFalse(saving.isAlive());
        } finally {
            SaveManager.finish(server);
        }
    }
}
