/*
 * Ships mastery data as a compound tag to the client, which stores it through Mastery.setClient on
 * the main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.hunt.Mastery;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class MasterySyncPacket {
    private final CompoundTag data;

    public MasterySyncPacket(CompoundTag data) {
        this.data = data;
    }

    public MasterySyncPacket(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        // A null tag from the buffer is replaced with an empty one, so setClient never receives
        // null from this packet.
        this.data = tag == null ? new CompoundTag() : tag;
    }

    public static void encode(MasterySyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.data);
    }

    public static void handle(MasterySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> Mastery.setClient(msg.data));
        ctx.get().setPacketHandled(true);
    }
}
