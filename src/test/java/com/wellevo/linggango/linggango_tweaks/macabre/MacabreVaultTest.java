/*
 * Exercises MacabreVault's pit-run bookkeeping. A run marker is a UUID kept in the player's
 * persisted NBT, and a vault entry is kept per player UUID in the server's PitVaultData. leavePit,
 * enterPit, hasActiveRun, describe and clearMarkers are checked against both. The Diver player
 * records its chat so warnings can be counted, and it returns the TestWorld's server so the tests
 * and the vault use the same PitVaultData. A last test checks that the confirmation screen sends
 * its request once.
 */
package com.wellevo.linggango.linggango_tweaks.macabre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MacabreVaultTest {
    /**
     * Runs once before all tests in the class, so every test shares a single TestMod start.
     */
    @BeforeAll
    static void start() {
        TestMod.start();
    }

    /** A player on the test world's server that keeps its chat. */
    static final class Diver extends ServerPlayer {
        /**
         * Collects each message passed to m_213846_, in order. The first test counts these to
         * prove the warning was sent only once.
         */
        final List<Component> chat = new ArrayList<>();
        private final TestWorld world;

        Diver(TestWorld world) {
            super(null, world);
            this.world = world;
        }

        /**
         * Overridden so m_20194_ returns the TestWorld's server, the same one the tests pass to
         * PitVaultData.get.
         */
        @Override public MinecraftServer m_20194_() { return world.m_7654_(); }
        @Override public void m_213846_(Component message) { chat.add(message); }
        // Saves an Inventory list, as the game's player does.
        @Override protected void m_7380_(CompoundTag tag) { tag.m_128365_("Inventory", new ListTag()); }
    }

    @Test
    void runWithoutMatchingVaultEntryIsNeverRestored() {
        TestWorld world = TestWorld.create();
        Diver diver = new Diver(world);
        // With neither a marker nor an entry, leavePit returns false and no run is active.
        assertFalse(MacabreVault.leavePit(diver));
        assertFalse(MacabreVault.hasActiveRun(diver));

        UUID run = UUID.randomUUID();
        CompoundTag persisted = new CompoundTag();
        // The marker is the UUID under "LinggangoPitRun" inside the Player.PERSISTED_NBT_TAG
        // compound. The entry's "RunId" is a second random UUID, so the marker and the entry never
        // match.
        persisted.m_128362_("LinggangoPitRun", run);
        diver.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        CompoundTag entry = new CompoundTag();
        entry.m_128362_("RunId", UUID.randomUUID());
        PitVaultData.get(world.m_7654_()).put(diver.m_20148_(), entry);

        // The entry belongs to another run: the marker stays and the warning is sent only once.
        assertFalse(MacabreVault.leavePit(diver));
        // The repeated call checks that the mismatch does not warn again: chat still holds only
        // one message after both calls.
        assertFalse(MacabreVault.leavePit(diver));
        assertTrue(MacabreVault.hasActiveRun(diver));
        assertEquals(1, diver.chat.size());
        // describe reports the run UUID from the marker, not the one in the entry.
        assertTrue(MacabreVault.describe(diver).contains("active run " + run));

        // clearMarkers drops the marker; afterwards both hasActiveRun and describe show no run.
        MacabreVault.clearMarkers(diver);
        assertFalse(MacabreVault.hasActiveRun(diver));
        assertTrue(MacabreVault.describe(diver).contains("no active run"));
    }

    @Test
    void enteringThePitKeepsAnEntryLeftForRecovery() {
        TestWorld world = TestWorld.create();
        Diver diver = new Diver(world);
        UUID kept = UUID.randomUUID();
        CompoundTag entry = new CompoundTag();
        entry.m_128362_("RunId", kept);
        entry.m_128365_("Snapshot", new CompoundTag());
        // The stored entry has a RunId and an empty Snapshot, but the player carries no marker at
        // all.
        PitVaultData.get(world.m_7654_()).put(diver.m_20148_(), entry);

        // No markers point at the entry (an operator cleared them): it is not overwritten, nothing is taken.
        MacabreVault.enterPit(diver);
        // peek reads the stored entry back. Its RunId must still be the kept UUID, so enterPit
        // neither replaced the entry nor started a run.
        assertEquals(kept, PitVaultData.get(world.m_7654_()).peek(diver.m_20148_()).m_128342_("RunId"));
        assertFalse(MacabreVault.hasActiveRun(diver));
    }

    @Test
    void confirmationSendsTheRequestOnce() {
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] sent = {0};
        MacabreConfirmationScreen screen = new MacabreConfirmationScreen(() -> sent[0]++);
        screen.confirm();
        screen.confirm();
        assertEquals(1, sent[0]);
        // After confirm, m_7043_ must report false.
        assertFalse(screen.m_7043_());
    }
}
