/*
 * Carries two floats from server to client, plus a server tick hook that decides when to send
 * them. The hook compares the player's current pair with the pair last sent and sends a packet
 * only on a change. The client hands the pair to FoodSyncClient on the main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.appleskin.client.FoodSyncClient;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Server → client: the player's saturation and exhaustion, which vanilla does not send, for the food HUD. */
public record FoodSyncPacket(float saturation, float exhaustion) {

    public FoodSyncPacket(FriendlyByteBuf buf) {
        this(buf.readFloat(), buf.readFloat());
    }

    public static void encode(FoodSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.saturation);
        buf.writeFloat(msg.exhaustion);
    }

    public static void handle(FoodSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call off the network thread, and unsafeRunWhenOn keeps
        // FoodSyncClient from loading outside the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FoodSyncClient.apply(msg.saturation, msg.exhaustion)));
        ctx.get().setPacketHandled(true);
    }

    /** Sends each player's values at the end of a server tick in which they changed. */
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class Sender {
        /** Exhaustion creeps in tiny steps; smaller changes than this wait for the next send. */
        private static final float EXHAUSTION_STEP = 0.01f;
        /**
         * Last pair sent to each player, saturation first. Weak keys let an entry go once its
         * player object is otherwise unreachable.
         */
        private static final Map<ServerPlayer, float[]> SENT = new WeakHashMap<>();

        private Sender() {}

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only the END phase on the server side counts, so each player is checked once per
            // tick.
            if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
            FoodData food = player.m_36324_();
            float[] sent = SENT.get(player);
            // Saturation must match exactly, while exhaustion only needs to stay within the step.
            // The check is against the last sent value, not last tick's, so slow drift still adds
            // up. For example, with 1.000 sent, readings of 1.004 and 1.008 are held back and
            // 1.012 is sent. A player with no entry yet is always sent.
            if (sent != null && sent[0] == food.m_38722_() && Math.abs(sent[1] - food.m_150380_()) < EXHAUSTION_STEP) return;
            SENT.put(player, new float[] {food.m_38722_(), food.m_150380_()});
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new FoodSyncPacket(food.m_38722_(), food.m_150380_()));
        }
    }
}
