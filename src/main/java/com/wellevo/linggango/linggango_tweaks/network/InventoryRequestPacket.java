/*
 * Handles two client requests on the server. RESYNC sets player.f_36095_'s scroll to row 0 and
 * then resyncs the row inventory. CLEAR empties the extended inventory, but only for a player
 * passing m_7500_. Both paths cast to mixin interfaces, so ScrollMenu and RowInventory must be
 * applied to those classes. Any other kind is ignored.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.RowInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.ScrollMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class InventoryRequestPacket {
    public static final byte RESYNC = 0;
    public static final byte CLEAR = 1;

    private final byte kind;

    public InventoryRequestPacket(byte kind) {
        this.kind = kind;
    }

    public InventoryRequestPacket(FriendlyByteBuf buf) {
        this.kind = buf.readByte();
    }

    public static void encode(InventoryRequestPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.kind);
    }

    public static void handle(InventoryRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (msg.kind == RESYNC) {
                // Reset the scroll, then resync the inventory.
                ((ScrollMenu) player.f_36095_).lt$scroll(0);
                ((RowInventory) player.m_150109_()).lt$resync();
            } else if (msg.kind == CLEAR && player.m_7500_()) {
                Inventory inv = player.m_150109_();
                // Clears 108 slots, each mapped to its inventory index through
                // BigInventory.container instead of using the loop index directly.
                for (int l = 0; l < 108; l++) {
                    inv.m_6836_(BigInventory.container(l), ItemStack.f_41583_);
                }
                // Called once after the loop rather than once per slot.
                player.f_36095_.m_38946_();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
