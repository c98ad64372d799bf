/*
 * Carries an array of home boon counts to the client. The buffer constructor decodes what encode
 * writes, and handle queues HomeBoons.setClient on the main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.home.HomeBoons;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: this player's home boon counts. */
public class SyncHomeBoonsPacket {
    private final int[] counts;

    public SyncHomeBoonsPacket(int[] counts) {
        // Keeps the caller's array itself, not a copy, so changing it before the message is
        // encoded changes what is sent.
        this.counts = counts;
    }

    public SyncHomeBoonsPacket(FriendlyByteBuf buf) {
        this.counts = buf.m_130116_(16);
    }

    public static void encode(SyncHomeBoonsPacket msg, FriendlyByteBuf buf) {
        buf.m_130089_(msg.counts);
    }

    public static void handle(SyncHomeBoonsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> HomeBoons.setClient(msg.counts));
        ctx.get().setPacketHandled(true);
    }
}
