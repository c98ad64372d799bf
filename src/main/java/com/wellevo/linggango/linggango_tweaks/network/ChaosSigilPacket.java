package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.ring.client.ChaosAuraRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a Chaos Surge sigil to draw on the ground at the given spot. */
public record ChaosSigilPacket(double x, double y, double z) {

    /** Reads x, y, z in the order encode writes them. */
    public ChaosSigilPacket(FriendlyByteBuf buf) {
        this(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * Three doubles, 24 bytes, in the order the reading constructor reads them; changing order or
     * types needs a protocol bump.
     */
    public static void encode(ChaosSigilPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
    }

    public static void handle(ChaosSigilPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the main thread; on a dedicated server DistExecutor runs nothing, and the
        // packet is still marked handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ChaosAuraRenderer.sigil(msg.x, msg.y, msg.z)));
        ctx.get().setPacketHandled(true);
    }
}
