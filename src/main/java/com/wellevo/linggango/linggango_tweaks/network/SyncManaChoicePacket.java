/*
 * Sends one player's mana choice, keyed by UUID, to a client. There, handle queues
 * ManaChoice.setClient with the decoded pair on the main thread.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.ring.ManaChoice;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: this player's claimed starting mana ("" = none yet). */
public class SyncManaChoicePacket {
    private final UUID player;
    private final String choice;

    public SyncManaChoicePacket(UUID player, String choice) {
        this.player = player;
        // A null choice is stored as the empty string, so encode never sees null, and receivers
        // get "" for no choice.
        this.choice = choice == null ? "" : choice;
    }

    public SyncManaChoicePacket(FriendlyByteBuf buf) {
        this.player = buf.m_130259_();
        // The 32 here must equal the limit in encode, and a choice longer than 32 characters fails
        // when written.
        this.choice = buf.m_130136_(32);
    }

    public static void encode(SyncManaChoicePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.player);
        buf.m_130072_(msg.choice, 32);
    }

    public static void handle(SyncManaChoicePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ManaChoice.setClient(msg.player, msg.choice));
        ctx.get().setPacketHandled(true);
    }
}
