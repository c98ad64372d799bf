/*
 * Extends two server-side transfers from the inventoryessentials library to the scrolled player
 * inventory. all and single first resolve the open menu through menu, which rejects the plain
 * InventoryMenu, menus without a scroll window and several other states. A click inside the
 * visible window repeats the transfer for each slot in the hidden rows through
 * BigInventory.eachHidden. A click on a container slot instead pushes that container's slots into
 * hidden rows with BigInventory.quickMoveOverflow. counts takes a per-slot snapshot that single
 * compares against afterwards.
 */
package com.wellevo.linggango.linggango_tweaks.inventory;

import net.blay09.mods.inventoryessentials.InventoryUtils;
import net.blay09.mods.inventoryessentials.ServerInventoryTransfers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

public final class InvEssentialsBridge {

    private InvEssentialsBridge() {}

    /**
     * Snapshot of m_41613_ for every slot of the open menu, indexed like the menu's slot list, or
     * null when no menu is open.
     */
    public static int[] counts(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null) return null;
        int[] counts = new int[menu.f_38839_.size()];
        for (int i = 0; i < counts.length; i++) counts[i] = menu.m_38853_(i).m_7993_().m_41613_();
        return counts;
    }

    public static void all(ServerPlayer player, int index) {
        AbstractContainerMenu menu = menu(player, index);
        if (menu == null) return;
        Slot clicked = menu.m_38853_(index);
        // A click inside the window quick-moves each hidden slot that passes m_6657_ and m_8010_.
        // It does so through the menu's own click handling with ClickType.QUICK_MOVE.
        if (BigInventory.inWindow(((ScrollMenu) menu).lt$window(), index)) {
            BigInventory.eachHidden(menu, slotIndex -> {
                Slot slot = menu.m_38853_(slotIndex);
                if (slot.m_6657_() && slot.m_8010_(player)) {
                    menu.m_150399_(slotIndex, 0, ClickType.QUICK_MOVE, player);
                }
            });
        } else if (InventoryUtils.containerContainsPlayerInventory(menu)) {
            // Otherwise every slot that toPlayer accepts for the clicked slot is moved with no
            // item limit.
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                if (!toPlayer(clicked, menu.m_38853_(i), player)) continue;
                BigInventory.quickMoveOverflow(menu, i, player);
            }
        }
    }

    public static void single(ServerPlayer player, int index, int[] before) {
        AbstractContainerMenu menu = menu(player, index);
        if (menu == null) return;
        Slot clicked = menu.m_38853_(index);
        // Same split as all, except that window clicks use singleTransfer on each hidden slot.
        if (BigInventory.inWindow(((ScrollMenu) menu).lt$window(), index)) {
            BigInventory.eachHidden(menu, slotIndex -> {
                Slot slot = menu.m_38853_(slotIndex);
                if (slot.m_6657_() && slot.m_8010_(player)) {
                    ServerInventoryTransfers.singleTransfer(player, menu, slot);
                }
            });
        } else if (before != null && before.length == menu.f_38839_.size()
                && InventoryUtils.containerContainsPlayerInventory(menu)) {
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                Slot slot = menu.m_38853_(i);
                // A snapshot of the wrong size disables this branch. Slots whose count changed
                // since the snapshot are skipped, and each remaining slot moves at most one item.
                if (before[i] != slot.m_7993_().m_41613_()) continue;
                if (!toPlayer(clicked, slot, player)) continue;
                BigInventory.quickMoveOverflow(menu, i, player, 1);
            }
        }
    }

    /**
     * Returns null for no menu, an InventoryMenu, a player for whom m_5833_ is true, or a menu
     * failing m_6875_. It also returns null for an out-of-range index, a menu without a window, or
     * a non-empty m_142621_ stack.
     */
    private static AbstractContainerMenu menu(ServerPlayer player, int index) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null || menu instanceof InventoryMenu || player.m_5833_()) return null;
        if (!menu.m_6875_(player) || index < 0 || index >= menu.f_38839_.size()) return null;
        if (((ScrollMenu) menu).lt$window() == null) return null;
        return menu.m_142621_().m_41619_() ? menu : null;
    }

    /**
     * Both slots must lie outside the player's Inventory and in the same inventory by
     * isSameInventory. The candidate slot must also pass m_6657_ and m_8010_.
     */
    private static boolean toPlayer(Slot clicked, Slot slot, ServerPlayer player) {
        return !(clicked.f_40218_ instanceof Inventory)
                && !(slot.f_40218_ instanceof Inventory)
                && InventoryUtils.isSameInventory(slot, clicked, true)
                && slot.m_6657_()
                && slot.m_8010_(player);
    }
}
