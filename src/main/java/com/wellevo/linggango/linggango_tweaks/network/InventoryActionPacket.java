/*
 * Runs client-requested inventory actions on the server. The actions are a sort, delegated to
 * QuarkSort when quark is loaded, or moving or dropping every hidden slot holding a given item
 * type in the open menu. handle stops early on a missing sender, on m_5833_, or on a menu whose id
 * does not match or that fails m_6875_. It also stops on an empty sample stack or a non-empty
 * cursor, all before any slot is touched.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.QuarkSort;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;

public class InventoryActionPacket {
    public static final byte SORT = 0;
    public static final byte MOVE_TYPE = 1;
    public static final byte DROP_TYPE = 2;

    private final byte kind;
    private final int containerId;
    /**
     * Serves only as a type sample; its count does not limit how many slots are affected.
     */
    private final ItemStack stack;

    public InventoryActionPacket(byte kind, int containerId, ItemStack stack) {
        this.kind = kind;
        this.containerId = containerId;
        this.stack = stack;
    }

    public InventoryActionPacket(FriendlyByteBuf buf) {
        this.kind = buf.readByte();
        this.containerId = buf.m_130242_();
        this.stack = buf.m_130267_();
    }

    public static void encode(InventoryActionPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.kind);
        buf.m_130130_(msg.containerId);
        buf.m_130055_(msg.stack);
    }

    // Compares two non-empty stacks with their counts and damage ignored.
    public static boolean sameType(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return false;
        // The damage values (m_41721_ is setDamageValue) are zeroed on copies, so wear does not count
        // and the caller's stacks are not changed.
        ItemStack x = a.m_41777_();
        ItemStack y = b.m_41777_();
        x.m_41721_(0);
        y.m_41721_(0);
        return ItemStack.m_150942_(x, y);
    }

    public static void handle(InventoryActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || player.m_5833_()) return;
            // SORT ignores containerId and stack, and does nothing when quark is absent.
            if (msg.kind == SORT) {
                if (ModList.get().isLoaded("quark")) QuarkSort.sortPlayer(player);
                return;
            }
            AbstractContainerMenu menu = player.f_36096_;
            // The id check drops requests aimed at a menu the player has since closed or replaced.
            if (menu == null || menu.f_38840_ != msg.containerId || !menu.m_6875_(player)) return;
            if (msg.stack.m_41619_()) return;
            // Nothing is done while the cursor holds a stack.
            if (!menu.m_142621_().m_41619_()) return;
            // A MOVE_TYPE on the player's own InventoryMenu falls through both branches and does
            // nothing. DROP_TYPE applies to any menu.
            if (msg.kind == MOVE_TYPE && !(menu instanceof InventoryMenu)) {
                // Quick-move every pickable hidden slot holding the same type.
                BigInventory.eachHidden(menu, i -> {
                    Slot slot = menu.m_38853_(i);
                    if (slot.m_8010_(player) && sameType(msg.stack, slot.m_7993_())) {
                        // Button 0 with QUICK_MOVE is the shift-click transfer, run once for each
                        // matching slot index.
                        menu.m_150399_(i, 0, ClickType.QUICK_MOVE, player);
                    }
                });
            } else if (msg.kind == DROP_TYPE) {
                BigInventory.eachHidden(menu, i -> {
                    Slot slot = menu.m_38853_(i);
                    if (slot.m_8010_(player)
                            && ItemStack.m_150942_(msg.stack, slot.m_7993_())) {
                        // Button 1 with THROW drops the whole stack in the slot, not a single
                        // item.
                        menu.m_150399_(i, 1, ClickType.THROW, player);
                    }
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
