/*
 * Packs a crosshair event kind, an item id, a crouch flag and an inaccuracy value into a buffer.
 * On receipt they are replayed into DynamicCrosshairHandler on the client's main thread. Unlike
 * the record packets beside it, encode and handle are instance methods.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.client.DynamicCrosshairHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

// Handled on the client only, by the dynamic crosshair handler.
public class CrosshairPacket {
    /**
     * These are the values for kind. Nothing in this class checks that a received kind is one of
     * them.
     */
    public static final byte SPREAD = 0;
    public static final byte HIT = 1;
    public static final byte KILL = 2;

    private final byte kind;
    private final int item;
    private final boolean crouching;
    private final float inaccuracy;

    public CrosshairPacket(byte kind, int item, boolean crouching, float inaccuracy) {
        this.kind = kind;
        this.item = item;
        this.crouching = crouching;
        this.inaccuracy = inaccuracy;
    }

    public CrosshairPacket(FriendlyByteBuf buf) {
        // Reads its arguments in exactly the order encode writes the fields, so a change to one
        // must be mirrored in the other.
        this(buf.readByte(), buf.m_130242_(), buf.readBoolean(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(kind);
        buf.m_130130_(item);
        buf.writeBoolean(crouching);
        buf.writeFloat(inaccuracy);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                DynamicCrosshairHandler.onPacket(kind, item, crouching, inaccuracy)));
        ctx.get().setPacketHandled(true);
    }
}
