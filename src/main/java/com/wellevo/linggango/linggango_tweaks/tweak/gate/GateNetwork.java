/*
 * Runs a play-to-client channel carrying one packet, the player's gate mask from
 * Gates.unlockedMask. The client handler stores it in GateClientState. register() must run before
 * sync() can send.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Sends each client its gate mask; {@link GateEvents} decides when.
 */
public final class GateNetwork {

    /**
     * Both sides accept the channel only when the other reports this same version string.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "gate"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private GateNetwork() {
    }

    public static void register() {
        // Discriminator 0 identifies the mask packet on this channel.
        CHANNEL.messageBuilder(MaskPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MaskPacket::new)
                .encoder(MaskPacket::toBytes)
                .consumerMainThread(MaskPacket::handle)
                .add();
    }

    public static void sync(ServerPlayer player) {
        // The mask is computed at send time, so each sync reflects the player's current unlocks.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MaskPacket(Gates.unlockedMask(player)));
    }

    public record MaskPacket(int mask) {

        public MaskPacket(FriendlyByteBuf buf) {
            // Reads the single varint written by toBytes; the two must stay in the same order.
            this(buf.readVarInt());
        }

        public void toBytes(FriendlyByteBuf buf) {
            buf.writeVarInt(mask);
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            // consumerMainThread runs this on the client main thread.
            GateClientState.set(mask);
            context.get().setPacketHandled(true);
        }
    }
}
