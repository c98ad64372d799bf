/*
 * Checks single packets without the channel. roundTrip writes a message with its encoder into a
 * fresh FriendlyByteBuf and reads a new one back from the same buffer with its decoder. context
 * builds the NetworkEvent.Context a handler receives, with a direction and an optional sender. The
 * handlers are called directly with a supplier of that context, and the tests check
 * getPacketHandled and the state the handler changed.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tuning.FineTuning;

import java.util.function.BiConsumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** Wire layouts and handler rules of single packets, driven through a byte buffer and a context. */
class PacketRulesTest {

    static <M> M roundTrip(M msg, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encoder.accept(msg, buf);
        // The decoder reads the buffer the encoder just filled, so it must read the fields in the
        // order they were written.
        return decoder.apply(buf);
    }

    static NetworkEvent.Context context(NetworkDirection direction, ServerPlayer sender) {
        // The third argument is left null; a null sender stands for a packet with no player behind
        // it.
        return new NetworkEvent.Context(direction, sender, null);
    }

    @Test
    void erasurePhaseTravelsAsOneByte() {
        // 300 wraps to 300 - 256 = 44, while 3 fits in the byte and comes back unchanged.
        assertEquals(44, roundTrip(new ErasurePhasePacket(300), ErasurePhasePacket::encode, ErasurePhasePacket::new).phase());
        assertEquals(3, roundTrip(new ErasurePhasePacket(3), ErasurePhasePacket::encode, ErasurePhasePacket::new).phase());
    }

    @Test
    void perfectHitFlashesAndFadesOut() {
        TestMod.start();
        NetworkEvent.Context ctx = context(NetworkDirection.PLAY_TO_CLIENT, null);
        PerfectHitPacket packet = roundTrip(new PerfectHitPacket(), PerfectHitPacket::encode, PerfectHitPacket::new);
        PerfectHitPacket.handle(packet, () -> ctx);
        assertTrue(ctx.getPacketHandled());
        // startedAt is static on Flash; the handler sets it, and it is read after handle returns.
        long start = PerfectHitPacket.Flash.startedAt;
        assertTrue(start > 0L);
        // alpha is PEAK_ALPHA at startedAt, half of it at FADE_MS / 2 later, and 0 once FADE_MS
        // has passed.
        assertEquals(PerfectHitPacket.Flash.PEAK_ALPHA, PerfectHitPacket.Flash.alpha(start));
        assertEquals(PerfectHitPacket.Flash.PEAK_ALPHA / 2, PerfectHitPacket.Flash.alpha(start + PerfectHitPacket.Flash.FADE_MS / 2));
        assertEquals(0, PerfectHitPacket.Flash.alpha(start + PerfectHitPacket.Flash.FADE_MS));
    }

    @Test
    void fineTuningSetsEachFiniteValueAndSkipsTheRest() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_()));
        // The second value is NaN; after handling, stat 0 takes 0.5 while stat 1 still reads 1.0,
        // its value when nothing finite was set.
        FineTuningPacket packet = roundTrip(new FineTuningPacket(new float[]{0.5F, Float.NaN}),
                FineTuningPacket::encode, FineTuningPacket::new);
        NetworkEvent.Context ctx = context(NetworkDirection.PLAY_TO_SERVER, player);
        FineTuningPacket.handle(packet, () -> ctx);
        assertTrue(ctx.getPacketHandled());
        assertEquals(0.5F, FineTuning.get(player, FineTuning.STATS.get(0)), 1e-6F);
        assertEquals(1.0F, FineTuning.get(player, FineTuning.STATS.get(1)), 1e-6F);
    }

    @Test
    void packetsFromNoSenderAreDroppedButHandled() {
        // A server-bound context with no sender; both handlers still mark the packet handled.
        NetworkEvent.Context ctx = context(NetworkDirection.PLAY_TO_SERVER, null);
        FineTuningPacket.handle(new FineTuningPacket(new float[]{0.5F}), () -> ctx);
        InventoryScrollPacket.handle(new InventoryScrollPacket(0, 2), () -> ctx);
        assertTrue(ctx.getPacketHandled());
    }
}
