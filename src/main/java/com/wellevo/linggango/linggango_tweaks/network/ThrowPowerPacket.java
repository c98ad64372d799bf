/*
 * Sends the client's throw charge to the server as one byte. On the main thread, the server turns
 * it back into a fraction for ChargedThrow.charge on the sending player.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.ChargedThrow;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: report the current throw charge. */
public class ThrowPowerPacket {
    private final int power; // 0..255

    public ThrowPowerPacket(float power) {
        // Scales the fraction to a byte: 0.5 becomes Math.round(127.5) = 128, which the server
        // reads back as 128/255 ≈ 0.502. Input must lie in 0..1; 1.2, for example, gives 306, sent
        // as its low byte 50.
        this.power = Math.round(power * 255f);
    }

    public ThrowPowerPacket(FriendlyByteBuf buf) {
        this.power = buf.readUnsignedByte();
    }

    public static void encode(ThrowPowerPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.power);
    }

    public static void handle(ThrowPowerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                ChargedThrow.charge(player, msg.power / 255f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
