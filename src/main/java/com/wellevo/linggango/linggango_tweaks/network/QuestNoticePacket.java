package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.questguard.QuestNotices;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the quest object with this id was completed; {@code name} is who finished it,
 * or empty when it was the receiving player or nobody known.
 */
public record QuestNoticePacket(long id, String name) {

    /** Names are capped at 64 characters on the wire, both ways. */
    private static final int MAX_NAME = 64;

    public QuestNoticePacket(FriendlyByteBuf buf) {
        // Reads id, then a name of up to 64 characters, in the order encode writes them.
        this(buf.readLong(), buf.m_130136_(MAX_NAME));
    }

    public static void encode(QuestNoticePacket msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.id);
        // Nothing here shortens the name; the same 64 limit bounds both write and read, so the
        // sender keeps names within it.
        buf.m_130072_(msg.name, MAX_NAME);
    }

    public static void handle(QuestNoticePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> QuestNotices.completed(msg.id, msg.name)));
        ctx.get().setPacketHandled(true);
    }
}
