/*
 * Sets up the network channel for the trash slot and trash can packets. Five messages go from
 * client to server and one, Sync, goes from server to client. Each server-bound handler runs on
 * the main thread through server(), which marks the packet handled and passes the sending player
 * to a TrashSlotServer method or to the open TrashCanMenu. Message ids come from the order of
 * registration, so both sides must run register() in the same order.
 */
package com.wellevo.linggango.linggango_tweaks.trash;

import com.wellevo.linggango.linggango_tweaks.trash.client.TrashSlotClient;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Packets of the trash slot and the trash can menu, plus the sync of the
 * held trash stack back to the client.
 */
public final class TrashNetwork
{
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both sides accept only this same version string, so a peer that reports any other version is
     * refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "trash"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    private TrashNetwork() { }

    public static void register()
    {
        // Ids count up from 0 in registration order. Adding a message at the end keeps the
        // existing ids unchanged, while reordering them breaks matching between client and server.
        int id = 0;
        CHANNEL.messageBuilder(DeleteCarried.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .decoder(b -> new DeleteCarried(b.readBoolean()))
            .encoder((m, b) -> b.writeBoolean(m.single()))
            .consumerMainThread((m, ctx) -> server(ctx, player -> TrashSlotServer.deleteCarried(player, m.single())))
            .add();

        CHANNEL.messageBuilder(Restore.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .decoder(b -> new Restore(b.readBoolean()))
            .encoder((m, b) -> b.writeBoolean(m.half()))
            .consumerMainThread((m, ctx) -> server(ctx, player -> TrashSlotServer.restore(player, m.half())))
            .add();

        // Container id and slot are written as var-ints before the boolean, and the decoder reads
        // them back in the same order. The server drops the request when the id does not match the
        // open menu.
        CHANNEL.messageBuilder(DeleteSlot.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .decoder(b -> new DeleteSlot(b.m_130242_(), b.m_130242_(), b.readBoolean()))
            .encoder((m, b) -> { b.m_130130_(m.containerId()); b.m_130130_(m.slot()); b.writeBoolean(m.all()); })
            .consumerMainThread((m, ctx) -> server(ctx, player -> TrashSlotServer.deleteSlot(player, m.containerId(), m.slot(), m.all())))
            .add();

        CHANNEL.messageBuilder(EnergyLimit.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .decoder(b -> new EnergyLimit(b.m_130242_()))
            .encoder((m, b) -> b.m_130130_(m.limit()))
            .consumerMainThread((m, ctx) -> server(ctx, player -> {
                // The packet only has an effect when the sender's open menu is a trash can menu.
                // The menu then applies its own variant and validity checks.
                if (player.f_36096_ instanceof TrashCanMenu menu) menu.setEnergyLimit(player, m.limit());
            }))
            .add();

        // Clear carries no payload, so the decoder builds an empty record.
        CHANNEL.messageBuilder(Clear.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .decoder(b -> new Clear())
            .encoder((m, b) -> {})
            .consumerMainThread((m, ctx) -> server(ctx, TrashSlotServer::clear))
            .add();

        // This is the last message, so it uses id without incrementing it.
        CHANNEL.messageBuilder(Sync.class, id, NetworkDirection.PLAY_TO_CLIENT)
            .decoder(b -> new Sync(b.m_130267_()))
            .encoder((m, b) -> b.m_130055_(m.stack()))
            .consumerMainThread((m, ctx) -> {
                ctx.get().setPacketHandled(true);
                // The client-only call only runs on the client dist, so a dedicated server never
                // touches the client class.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TrashSlotClient.setTrash(m.stack()));
            })
            .add();
    }

    /**
     * The packet is marked handled even when there is no sending player, and in that case the
     * action is skipped.
     */
    private static void server(Supplier<NetworkEvent.Context> ctx, java.util.function.Consumer<ServerPlayer> action)
    {
        ctx.get().setPacketHandled(true);
        ServerPlayer player = ctx.get().getSender();
        if (player != null) action.accept(player);
    }

    public record DeleteCarried(boolean single) { }

    public record Restore(boolean half) { }

    public record DeleteSlot(int containerId, int slot, boolean all) { }

    /** Sets the energy limit of the open trash can menu. */
    public record EnergyLimit(int limit) { }

    /** Empties the player's trash slot. */
    public record Clear() { }

    public record Sync(ItemStack stack) { }
}
