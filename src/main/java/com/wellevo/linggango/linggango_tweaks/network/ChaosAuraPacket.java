/*
 * Serializes a player UUID and a flag. On receipt, both go to ChaosAuraRenderer on the client's
 * main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.ring.client.ChaosAuraRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

// Hands a player's chaos aura state to the client-side aura renderer.
public record ChaosAuraPacket(UUID player, boolean dual) {

    public ChaosAuraPacket(FriendlyByteBuf buf) {
        // Reads the UUID first and the flag second, matching encode. Changing the order on one
        // side alone would misread every packet.
        this(buf.m_130259_(), buf.readBoolean());
    }

    public static void encode(ChaosAuraPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.player);
        buf.writeBoolean(msg.dual);
    }

    public static void handle(ChaosAuraPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn runs the nested supplier only on the client dist, so a server never
        // calls the renderer.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ChaosAuraRenderer.accept(msg.player, msg.dual)));
        ctx.get().setPacketHandled(true);
    }
}
