/*
 * Lets a client set the scroll row of one of its menus on the server through the ScrollMenu
 * interface. Container id 0 selects player.f_36095_; any other id selects the open menu f_36096_.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.inventory.ScrollMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class InventoryScrollPacket {
    private final int containerId;
    private final int row;

    public InventoryScrollPacket(int containerId, int row) {
        this.containerId = containerId;
        this.row = row;
    }

    public InventoryScrollPacket(FriendlyByteBuf buf) {
        this.containerId = buf.m_130242_();
        // The row travels as one signed byte, so it always arrives between -128 and 127.
        this.row = buf.readByte();
    }

    public static void encode(InventoryScrollPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.writeByte(msg.row);
    }

    public static void handle(InventoryScrollPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            AbstractContainerMenu menu = msg.containerId == 0
                    ? player.f_36095_ : player.f_36096_;
            // Only the current menu is scrolled; a stale id is ignored.
            if (menu.f_38840_ == msg.containerId) ((ScrollMenu) menu).lt$scroll(msg.row);
        });
        ctx.get().setPacketHandled(true);
    }
}
