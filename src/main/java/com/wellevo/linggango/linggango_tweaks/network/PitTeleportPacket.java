package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.macabre.MacabreVault;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client → server: the player confirmed using Crystalized Blood. The server checks that the
 * player still holds one and is outside the Pit, uses it up (not in creative) and sends the player
 * to the Pit; arriving there starts the run (MacabreVault reconciles on the dimension change).
 */
public class PitTeleportPacket {

    /**
     * Matched by registry id, so no class from the macabre mod is needed; if no item has this id,
     * nothing matches and no one is sent.
     */
    static final ResourceLocation CRYSTALIZED_BLOOD = new ResourceLocation("macabre", "crystalized_blood");

    public PitTeleportPacket() {
    }

    /** The packet carries no data. */
    public PitTeleportPacket(FriendlyByteBuf buf) {
        this();
    }

    public static void encode(PitTeleportPacket msg, FriendlyByteBuf buf) {
    }

    public static void handle(PitTeleportPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read before queueing; a packet with no sending player is dropped but still
        // marked handled.
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            ctx.get().enqueueWork(() -> teleport(player));
        }
        ctx.get().setPacketHandled(true);
    }

    /** Returns whether the player was sent to the Pit. */
    public static boolean teleport(ServerPlayer player) {
        // Every check is made again here, when the queued work runs, not when the client
        // confirmed.
        if (MacabreVault.isInPit(player)) return false;
        InteractionHand hand = bloodHand(player);
        if (hand == null) return false;
        MinecraftServer server = player.m_20194_();
        ServerLevel pit = server == null ? null : server.m_129880_(MacabreVault.PIT_DIMENSION);
        if (pit == null) return false;
        // The item is used up only once the Pit level is known to exist, so a refused teleport
        // costs nothing; creative players keep it.
        if (!player.m_7500_()) {
            player.m_21120_(hand).m_41774_(1);
        }
        BlockPos spot = pit.m_220360_();
        // Centred on the block: x and z get +0.5, e.g. (10, 64, -3) becomes (10.5, 64, -2.5); the
        // player's own rotation is passed through.
        player.m_8999_(pit, spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        MacabreVault.settleArrival(player);
        return true;
    }

    /** The hand holding Crystalized Blood, main hand first, or null. */
    private static InteractionHand bloodHand(ServerPlayer player) {
        // values() lists the main hand first, so with Blood in both hands the main-hand stack is
        // used.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (!stack.m_41619_() && CRYSTALIZED_BLOOD.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) {
                return hand;
            }
        }
        return null;
    }
}
