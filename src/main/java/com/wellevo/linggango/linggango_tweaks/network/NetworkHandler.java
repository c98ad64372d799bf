/*
 * Creates the mod's main SimpleChannel and registers nineteen packet types on it with consecutive
 * ids. Seven client-to-server packets take ids 0 to 6, and twelve server-to-client packets take
 * ids 7 to 18, in source order. Each registration binds the packet's static encode, its
 * buffer-reading constructor as decoder, and its static handle. Other code sends through CHANNEL,
 * as FoodSyncPacket.Sender does.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.luminosity.GlowSyncPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's main channel, for every packet that has no channel of its own (the roll, skill
 * station, arts, gate, echelon and dragon packets have theirs). Each packet encodes and decodes
 * itself and its handler queues its work and marks itself handled, so the handlers run on the
 * network thread.
 */
public final class NetworkHandler {

    /** Clients with a different version are refused. Bump on any wire-format change. */
    private static final String PROTOCOL_VERSION = "2";

    /**
     * Built when the class first loads. This side offers PROTOCOL_VERSION, and both acceptance
     * predicates pass only an exact match of that string. Any other version, including the marker
     * a side reports when it lacks the channel, fails the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Read and written only inside the synchronized register, under the class lock.
     */
    private static boolean registered;

    private NetworkHandler() {
    }

    /**
     * Registers every packet once; ids follow the order below, so inserting a packet changes
     * every later id and needs a protocol bump.
     */
    public static synchronized void register() {
        // A repeat call, even a concurrent one waiting on the lock, returns before touching the
        // channel, so no id is registered twice.
        if (registered) return;
        registered = true;
        // Each id++ hands out the current value and then increments: the first packet below gets 0
        // and the next gets 1.
        int id = 0;

        // ---- client -> server ----
        CHANNEL.messageBuilder(FineTuningPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FineTuningPacket::encode).decoder(FineTuningPacket::new)
                .consumerNetworkThread(FineTuningPacket::handle).add();
        CHANNEL.messageBuilder(InventoryScrollPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InventoryScrollPacket::encode).decoder(InventoryScrollPacket::new)
                .consumerNetworkThread(InventoryScrollPacket::handle).add();
        // Id 2.
        CHANNEL.messageBuilder(InventoryRequestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InventoryRequestPacket::encode).decoder(InventoryRequestPacket::new)
                .consumerNetworkThread(InventoryRequestPacket::handle).add();
        // Id 3.
        CHANNEL.messageBuilder(InventoryActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InventoryActionPacket::encode).decoder(InventoryActionPacket::new)
                .consumerNetworkThread(InventoryActionPacket::handle).add();
        // Id 4.
        CHANNEL.messageBuilder(ThrowPowerPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ThrowPowerPacket::encode).decoder(ThrowPowerPacket::new)
                .consumerNetworkThread(ThrowPowerPacket::handle).add();
        // Id 5.
        CHANNEL.messageBuilder(UniqueCachePickPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UniqueCachePickPacket::encode).decoder(UniqueCachePickPacket::new)
                .consumerNetworkThread(UniqueCachePickPacket::handle).add();
        // Id 6, the last client-to-server packet.
        CHANNEL.messageBuilder(PitTeleportPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PitTeleportPacket::encode).decoder(PitTeleportPacket::new)
                .consumerNetworkThread(PitTeleportPacket::handle).add();

        // ---- server -> client ----
        CHANNEL.messageBuilder(MasterySyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MasterySyncPacket::encode).decoder(MasterySyncPacket::new)
                .consumerNetworkThread(MasterySyncPacket::handle).add();
        // Id 8, following MasterySyncPacket's 7, the first server-to-client packet.
        CHANNEL.messageBuilder(AnomalyPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AnomalyPacket::encode).decoder(AnomalyPacket::new)
                .consumerNetworkThread(AnomalyPacket::handle).add();
        // Id 9.
        CHANNEL.messageBuilder(ChaosAuraPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ChaosAuraPacket::encode).decoder(ChaosAuraPacket::new)
                .consumerNetworkThread(ChaosAuraPacket::handle).add();
        // Id 10. Its decoder reads x, y and z in the order encode writes them.
        CHANNEL.messageBuilder(ChaosSigilPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ChaosSigilPacket::encode).decoder(ChaosSigilPacket::new)
                .consumerNetworkThread(ChaosSigilPacket::handle).add();
        // Id 11.
        CHANNEL.messageBuilder(SyncHomeBoonsPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncHomeBoonsPacket::encode).decoder(SyncHomeBoonsPacket::new)
                .consumerNetworkThread(SyncHomeBoonsPacket::handle).add();
        // Id 12.
        CHANNEL.messageBuilder(SyncManaChoicePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncManaChoicePacket::encode).decoder(SyncManaChoicePacket::new)
                .consumerNetworkThread(SyncManaChoicePacket::handle).add();
        // Id 13.
        CHANNEL.messageBuilder(CrosshairPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CrosshairPacket::encode).decoder(CrosshairPacket::new)
                .consumerNetworkThread(CrosshairPacket::handle).add();
        // Id 14.
        CHANNEL.messageBuilder(ErasurePhasePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ErasurePhasePacket::encode).decoder(ErasurePhasePacket::new)
                .consumerNetworkThread(ErasurePhasePacket::handle).add();
        // Id 15. PerfectHitPacket writes nothing, so its decoder consumes no bytes.
        CHANNEL.messageBuilder(PerfectHitPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PerfectHitPacket::encode).decoder(PerfectHitPacket::new)
                .consumerNetworkThread(PerfectHitPacket::handle).add();
        // Id 16. QuestNoticePacket caps the name at 64 characters in both encode and decode.
        CHANNEL.messageBuilder(QuestNoticePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(QuestNoticePacket::encode).decoder(QuestNoticePacket::new)
                .consumerNetworkThread(QuestNoticePacket::handle).add();
        // Id 17. Sender sends this type on CHANNEL, so it has to be registered here before
        // Sender's first send.
        CHANNEL.messageBuilder(FoodSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FoodSyncPacket::encode).decoder(FoodSyncPacket::new)
                .consumerNetworkThread(FoodSyncPacket::handle).add();
        // Last id, 18. Here id is used without ++, so a packet appended after this one needs id++
        // on this line or it would also get 18.
        CHANNEL.messageBuilder(GlowSyncPacket.class, id, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GlowSyncPacket::encode).decoder(GlowSyncPacket::new)
                .consumerNetworkThread(GlowSyncPacket::handle).add();
    }
}
