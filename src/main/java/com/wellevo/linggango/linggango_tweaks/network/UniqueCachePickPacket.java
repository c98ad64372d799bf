/*
 * Reports which item the player picked from the unique cache in one hand. handle queues
 * UniqueCaches.claim with the sender, hand and item on the main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.uniquecache.UniqueCaches;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the player picked an item from the unique cache held in
 * the given hand; the server decides whether the claim is granted.
 */
public final class UniqueCachePickPacket {
    private final InteractionHand hand;
    private final ResourceLocation item;

    public UniqueCachePickPacket(InteractionHand hand, ResourceLocation item) {
        this.hand = hand;
        this.item = item;
    }

    public UniqueCachePickPacket(FriendlyByteBuf buf) {
        // Reads the hand and then the item, the same order encode writes them.
        this(buf.m_130066_(InteractionHand.class), buf.m_130281_());
    }

    public static void encode(UniqueCachePickPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.hand);
        buf.m_130085_(msg.item);
    }

    public static void handle(UniqueCachePickPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read on the network thread before queuing, unlike the RollNetwork
        // handlers, which read it inside the queued work. With no sender nothing is queued, but
        // the packet is still marked handled.
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            ctx.get().enqueueWork(() -> UniqueCaches.claim(player, msg.hand, msg.item));
        }
        ctx.get().setPacketHandled(true);
    }
}
