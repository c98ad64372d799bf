/*
 * Carries an on/off flag and a block position from the server to the client's anomaly beam. The
 * buffer constructor reads the fields in the order encode writes them. handle queues
 * AnomalyBeam.set for the main thread on the client only.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.client.erased.AnomalyBeam;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record AnomalyPacket(boolean active, BlockPos pos) {

    public AnomalyPacket(FriendlyByteBuf buf) {
        this(buf.readBoolean(), buf.m_130135_());
    }

    public static void encode(AnomalyPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130064_(msg.pos);
    }

    public static void handle(AnomalyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work runs later on the main thread, not on the network thread that calls handle.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> AnomalyBeam.set(msg.active, msg.pos)));
        ctx.get().setPacketHandled(true);
    }
}
