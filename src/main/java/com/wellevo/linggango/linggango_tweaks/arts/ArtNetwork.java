/*
 * Defines the art channel and its three messages: key input going to the server, and cooldown and
 * art-event updates going back to clients. Each message is a record whose buffer constructor reads
 * its fields in exactly the order its write method emits them. Each handle queues its work on the
 * main thread and marks the packet handled. Server-bound input goes to WeaponArts.onInput, and
 * client-bound messages reach ArtClient only on the client dist.
 */
package com.wellevo.linggango.linggango_tweaks.arts;

import com.wellevo.linggango.linggango_tweaks.arts.client.ArtClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Art networking, protocol {@value PROTOCOL_VERSION}:
 * {@code C2SArtPacket} — a key event; {@code S2CArtSyncPacket} — the cooldown HUD (owner
 * only); {@code S2CArtEventPacket} — an art event of an entity, relayed to the clients
 * that track it.
 */
public final class ArtNetwork {
    private ArtNetwork() {}

    /**
     * Both acceptance checks compare against this same string, so client and server connect on
     * this channel only when their values match exactly.
     */
    private static final String PROTOCOL_VERSION = "3";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "arts"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public static void register() {
        // Ids follow registration order, 0, 1 and 2, so both sides must register the same messages
        // in the same order; the last call uses id without incrementing it.
        int id = 0;
        CHANNEL.messageBuilder(C2SArtPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SArtPacket::new).encoder(C2SArtPacket::write)
                .consumerMainThread(C2SArtPacket::handle).add();
        CHANNEL.messageBuilder(S2CArtSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CArtSyncPacket::new).encoder(S2CArtSyncPacket::write)
                .consumerMainThread(S2CArtSyncPacket::handle).add();
        CHANNEL.messageBuilder(S2CArtEventPacket.class, id, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CArtEventPacket::new).encoder(S2CArtEventPacket::write)
                .consumerMainThread(S2CArtEventPacket::handle).add();
    }

    public record C2SArtPacket(int action, Vec3 aim) {
        public C2SArtPacket(FriendlyByteBuf b) {
            // Reads one signed byte for action, then three doubles in the order write emits them.
            this(b.readByte(), new Vec3(b.readDouble(), b.readDouble(), b.readDouble()));
        }
        public void write(FriendlyByteBuf b) {
            b.writeByte(action);
            b.writeDouble(aim.f_82479_);
            b.writeDouble(aim.f_82480_);
            b.writeDouble(aim.f_82481_);
        }
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // The sender is taken before the work is queued, and a null sender makes the queued
            // task drop the input.
            ServerPlayer player = c.getSender();
            c.enqueueWork(() -> {
                if (player != null) WeaponArts.onInput(player, action, aim);
            });
            c.setPacketHandled(true);
        }
    }

    public record S2CArtSyncPacket(int cooldown, int max) {
        public S2CArtSyncPacket(FriendlyByteBuf b) {
            this(b.m_130242_(), b.m_130242_());
        }
        public void write(FriendlyByteBuf b) {
            b.m_130130_(cooldown);
            b.m_130130_(max);
        }
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // The nested supplier keeps ArtClient from being touched unless this runs on the
            // client dist.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ArtClient.onSync(cooldown, max)));
            c.setPacketHandled(true);
        }
    }

    /**
     * One art event for the client to replay: {@code type} an EV_* code, {@code entity}
     * the acting entity's id, {@code a} the event's argument, {@code kind} the damage
     * kind ordinal ({@code -1} none) and {@code f} an optional float payload.
     */
    public record S2CArtEventPacket(int type,
                                    int entity,
                                    int a,
                                    int kind,
                                    float[] f) {
        public S2CArtEventPacket(FriendlyByteBuf b) {
            // type and kind are read as signed bytes, so a kind of -1 (no damage kind) survives
            // the round trip, but values outside -128 to 127 would not.
            this(b.readByte(), b.m_130242_(), b.m_130242_(), b.readByte(), floats(b));
        }
        private static float[] floats(FriendlyByteBuf b) {
            // The array length is one signed byte, so f round-trips only with 0 to 127 entries; an
            // empty array costs just the length byte.
            float[] v = new float[b.readByte()];
            for (int i = 0; i < v.length; i++) v[i] = b.readFloat();
            return v;
        }
        public void write(FriendlyByteBuf b) {
            b.writeByte(type);
            b.m_130130_(entity);
            b.m_130130_(a);
            b.writeByte(kind);
            b.writeByte(f.length);
            for (float v : f) b.writeFloat(v);
        }
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ArtClient.onEvent(type, entity, a, kind, f)));
            c.setPacketHandled(true);
        }
    }
}
