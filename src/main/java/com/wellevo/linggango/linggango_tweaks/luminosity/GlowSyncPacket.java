package com.wellevo.linggango.linggango_tweaks.luminosity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries glow levels from server to client. The client stores them and
 * relights the affected blocks.
 *
 * <p>Sent in two situations: when a block changes (to everyone tracking its
 * chunk) and as a burst for a chunk's whole stored glow set when a player
 * starts tracking it.</p>
 */
public class GlowSyncPacket {

    private final long[] positions;
    private final byte[] levels;

    public GlowSyncPacket(long[] positions, byte[] levels) {
        this.positions = positions;
        this.levels = levels;
    }

    public GlowSyncPacket(FriendlyByteBuf buf) {
        // The read order must match encode(): the long array first, then the bytes.
        this.positions = buf.m_178381_();
        this.levels = buf.m_130052_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130091_(positions);
        buf.m_130087_(levels);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Runs on the main thread, because the store and the light engine are touched there.
        // DistExecutor stops the client class from loading on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GlowClient.apply(positions, levels)));
        ctx.get().setPacketHandled(true);
    }
}
