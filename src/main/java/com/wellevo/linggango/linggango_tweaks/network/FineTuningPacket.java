/*
 * Sends float tuning values from a client to the server, where each is applied to the sender
 * through FineTuning.set. Values match stats by position in FineTuning.STATS, so both sides need
 * the same order.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.tuning.FineTuning;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class FineTuningPacket {
    private final float[] values;

    public FineTuningPacket(float[] values) {
        this.values = values;
    }

    public FineTuningPacket(FriendlyByteBuf buf) {
        // Capping the count at STATS.size() keeps every index used in handle inside the stat list.
        // Any extra floats are left unread.
        int count = Math.min(buf.m_130242_(), FineTuning.STATS.size());
        this.values = new float[count];
        for (int i = 0; i < count; i++) this.values[i] = buf.readFloat();
    }

    public static void encode(FineTuningPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.values.length);
        for (float value : msg.values) buf.writeFloat(value);
    }

    public static void handle(FineTuningPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            for (int i = 0; i < msg.values.length; i++) {
                // NaN and infinite values are skipped, while the other values in the same packet
                // still apply.
                if (Float.isFinite(msg.values[i])) {
                    FineTuning.set(player, FineTuning.STATS.get(i), msg.values[i]);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
