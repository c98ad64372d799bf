/*
 * Drives NetworkHandler.CHANNEL, the channel TestMod.start fills, and reads back what
 * SimpleChannel recorded: the registered message types, and a list of deliveries that each hold
 * the decoded message, whether the handler marked it handled, and any error. Client packets are
 * sent with a player set as SimpleChannel's client player, which the server handler sees as the
 * sender. Server packets go to a player through PacketDistributor. Each test then checks the
 * newest delivery and the effect on the player.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.luminosity.GlowSyncPacket;
import com.wellevo.linggango.linggango_tweaks.tuning.FineTuning;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Packets sent through the main channel as the start registers it: encoded, decoded and handled. */
class NetworkHandlerTest {

    private static ServerPlayer player() {
        // A fresh player in a server level for the level key Level.f_46428_, with no server behind
        // it.
        return new ServerPlayer(null, new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_()));
    }

    private static SimpleChannel.Delivery last() {
        // Deliveries pile up across sends, so the newest is at the end; the call throws if nothing
        // was sent yet.
        List<SimpleChannel.Delivery> all = NetworkHandler.CHANNEL.getDeliveries();
        return all.get(all.size() - 1);
    }

    @Test
    void theStartRegistersEveryPacketOfTheMainChannel() {
        TestMod.start();
        List<Class<?>> types = NetworkHandler.CHANNEL.getMessageTypes();
        for (Class<?> type : List.of(FineTuningPacket.class, InventoryScrollPacket.class, InventoryRequestPacket.class,
                InventoryActionPacket.class, ThrowPowerPacket.class, UniqueCachePickPacket.class, PitTeleportPacket.class,
                MasterySyncPacket.class, AnomalyPacket.class, ChaosAuraPacket.class, ChaosSigilPacket.class,
                SyncHomeBoonsPacket.class, SyncManaChoicePacket.class, CrosshairPacket.class, ErasurePhasePacket.class,
                PerfectHitPacket.class, QuestNoticePacket.class, GlowSyncPacket.class)) {
            // The simple name in the failure message says which type is missing.
            assertTrue(types.contains(type), type.getSimpleName());
        }
    }

    @Test
    void aClientPacketReachesItsServerHandlerWithTheSender() {
        TestMod.start();
        ServerPlayer player = player();
        // This player is the sender the server handler sees; the finally block clears it even if
        // the send throws, so later sends go out without one.
        SimpleChannel.setClientPlayer(player);
        try {
            NetworkHandler.CHANNEL.sendToServer(new FineTuningPacket(new float[]{0.7F}));
        } finally {
            SimpleChannel.setClientPlayer(null);
        }
        assertTrue(last().handled);
        assertNull(last().error);
        // The handler applied the single value to the first fine tuning stat; the tolerance allows
        // for float rounding.
        assertEquals(0.7F, FineTuning.get(player, FineTuning.STATS.get(0)), 1e-6F);
    }

    @Test
    void serverPacketsSurviveTheWireAndReachTheClient() {
        TestMod.start();
        ServerPlayer player = player();
        // Each message is encoded, decoded and compared by equals with the one sent, so a field
        // the wire drops or changes fails the check.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new QuestNoticePacket(42L, "Steve"));
        assertEquals(new QuestNoticePacket(42L, "Steve"), last().message);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ChaosSigilPacket(1.5D, 64.0D, -3.25D));
        assertEquals(new ChaosSigilPacket(1.5D, 64.0D, -3.25D), last().message);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ErasurePhasePacket(300));
        // 300 does not fit in the one byte the phase travels as: 300 - 256 = 44 is what arrives.
        assertEquals(new ErasurePhasePacket(44), last().message);
        // handled and error are checked only for the last delivery, the erasure phase.
        assertTrue(last().handled);
        assertNull(last().error);
    }

    @Test
    void aPitRequestWithoutCrystalizedBloodMovesNobody() {
        TestMod.start();
        ServerPlayer player = player();
        SimpleChannel.setClientPlayer(player);
        try {
            NetworkHandler.CHANNEL.sendToServer(new PitTeleportPacket());
        } finally {
            SimpleChannel.setClientPlayer(null);
        }
        assertTrue(last().handled);
        assertNull(last().error);
        // The player is still in the level key it was made with.
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        // Without a sender the request is dropped.
        NetworkHandler.CHANNEL.sendToServer(new PitTeleportPacket());
        assertTrue(last().handled);
    }
}
