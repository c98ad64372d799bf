/*
 * Drives the trash slot through the packets a client would send, then checks the cursor and
 * TrashSlotServer.trash(player) after each send. setUp makes a fresh player the channel's client
 * player, so sendToServer is handled for that player. tearDown clears it again so no later test
 * sends as this player.
 */
package com.wellevo.linggango.linggango_tweaks.trash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrashSlotTest {
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestMod.start();
        player = new ServerPlayer(null, new TestWorld(false));
        // After this assignment both fields refer to the same menu, so the carried stack set
        // through f_36096_ is on whichever field the handlers read.
        player.f_36096_ = player.f_36095_;
        SimpleChannel.setClientPlayer(player);
    }

    @AfterEach
    void tearDown() {
        SimpleChannel.setClientPlayer(null);
    }

    @Test
    void startRegistersTheTrashConfig() {
        assertNotNull(TestMod.start());
        // The supplier joins every collected error only when the check fails; the check passes as
        // long as no error text contains ".trash.".
        assertTrue(TestMod.start().errors.stream().noneMatch(e -> e.contains(".trash.")), () -> String.join("\n", TestMod.start().errors));
    }

    @Test
    void deletingTheCarriedStackFillsTheTrashSlotAndRestoreTakesHalfBack() {
        player.f_36096_.m_142503_(new ItemStack(EchelonRegistry.LIMESTONE_CHUNK.get(), 5));
        TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.DeleteCarried(false));
        assertTrue(player.f_36096_.m_142621_().m_41619_());
        assertEquals(5, TrashSlotServer.trash(player).m_41613_());

        // Half rounds up: 3 back on the cursor, 2 left in the trash.
        TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.Restore(true));
        assertEquals(3, player.f_36096_.m_142621_().m_41613_());
        assertEquals(2, TrashSlotServer.trash(player).m_41613_());
    }

    @Test
    void singleDeletesOneAndMatchingStacksMerge() {
        player.f_36096_.m_142503_(new ItemStack(EchelonRegistry.LIMESTONE_CHUNK.get(), 4));
        // Each send with true moves one item, so 4 carried becomes 3 and then 2, and the second
        // item merges onto the first in the trash, giving 2.
        TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.DeleteCarried(true));
        TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.DeleteCarried(true));
        assertEquals(2, player.f_36096_.m_142621_().m_41613_());
        assertEquals(2, TrashSlotServer.trash(player).m_41613_());

        // A different item replaces the trash; restoring with something carried does nothing.
        TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.Restore(false));
        assertEquals(2, TrashSlotServer.trash(player).m_41613_());
        player.f_36096_.m_142503_(new ItemStack(EchelonRegistry.PAINITE.get(), 1));
        // The 2 limestone chunks in the trash are not added to; the single painite takes their
        // place, so the count drops to 1.
        TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.DeleteCarried(false));
        assertEquals(EchelonRegistry.PAINITE.get(), TrashSlotServer.trash(player).m_41720_());
        assertEquals(1, TrashSlotServer.trash(player).m_41613_());
    }
}
