/*
 * Sends an erasure phase number to ErasureClient.set on the client's main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.client.erased.ErasureClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ErasurePhasePacket(int phase) {

    public ErasurePhasePacket(FriendlyByteBuf buf) {
        // The phase travels as one signed byte, so only -128 to 127 come back unchanged. For
        // example, 200 is read as -56.
        this(buf.readByte());
    }

    public static void encode(ErasurePhasePacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.phase);
    }

    public static void handle(ErasurePhasePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ErasureClient.set(msg.phase)));
        ctx.get().setPacketHandled(true);
    }
}
