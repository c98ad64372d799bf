/*
 * Maps a player inventory that grows past its 27 main slots onto a linear run of up to 108
 * positions, and moves items among them while a menu shows only 27 at a time. Positions 0–26 are
 * container slots 9–35 and positions 27–107 are slots 41–121; linear and container convert between
 * the two numberings. window finds which 27 menu slots currently display a row-aligned, gap-free
 * run. eachHidden scrolls a ScrollMenu across every row outside its home rows so a caller can act
 * on those slots, then scrolls back. quickMoveOverflow pulls items from a non-player slot into
 * positions outside the visible window, sizing each take with fits and placing it with spill.
 */
package com.wellevo.linggango.linggango_tweaks.inventory;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class BigInventory {

    private BigInventory() {}

    /**
     * Extra positions beyond the 27 main slots; SLOTS is the full linear length, 27 + 81 = 108.
     */
    public static final int EXTRA = 81;
    public static final int SLOTS = 27 + EXTRA;

    public static final int WINDOW = 27;
    /**
     * Extra positions start at container index 41, so container slots 36–40 lie between the two
     * ranges and have no linear position.
     */
    public static final int EXTRA_START = 41;

    public static final int[] NONE = {};

    /**
     * Row count comes from the INVENTORY_ROWS attribute of the inventory's f_35978_, truncated to
     * int.
     */
    public static int rows(Inventory inv) {
        return (int) inv.f_35978_.m_21133_(LinggangoAttributes.INVENTORY_ROWS.get());
    }

    public static int pages(Inventory inv) {
        // Three rows per page, rounded up: 7 rows give (7 + 2) / 3 = 3 pages.
        return (rows(inv) + 2) / 3;
    }

    public static int extraEnd(Inventory inv) {
        // One past the last container index in use for the current row count, capped at 41 + 81 =
        // 122: 5 rows give 41 + 2 * 9 = 59.
        return Math.min(EXTRA_START + (rows(inv) - 3) * 9, EXTRA_START + EXTRA);
    }

    public static int slotTag(int extra) {
        // Extra positions 0–55 become 200–255 and 56–80 become 151–175; extraIndex undoes this and
        // returns -1 for any tag below 151.
        return extra < 56 ? 200 + extra : 95 + extra;
    }

    public static int extraIndex(int slotTag) {
        return slotTag >= 200 ? slotTag - 200 : slotTag >= 151 ? slotTag - 95 : -1;
    }

    public static int linear(int container) {
        if (container >= 9 && container < 9 + 27) return container - 9;
        if (container >= EXTRA_START && container < EXTRA_START + EXTRA) return container - EXTRA_START + 27;
        return -1;
    }

    public static int container(int linear) {
        // Inverse of linear with no range check: linear 30 gives container 44.
        return linear < 27 ? linear + 9 : linear - 27 + EXTRA_START;
    }

    public static boolean inWindow(int[] window, int index) {
        for (int i : window) if (i == index) return true;
        return false;
    }

    /**
     * Returns the 27 menu slot indices that show a row-aligned, gap-free run of linear positions,
     * in linear order. It returns NONE when the menu shows a different number of positions, starts
     * mid-row or has a gap. Only the first menu slot seen for each position counts. Example:
     * player slots at menu indices 27–53 holding linear 0–26 give first 0 and window[k] = 27 + k.
     */
    public static int[] window(List<Slot> slots) {
        // menu slot index + 1 per linear position, 0 meaning no slot shows it
        int[] at = new int[SLOTS];
        int found = 0;
        for (int i = 0, n = slots.size(); i < n; i++) {
            Slot slot = slots.get(i);
            if (!(slot.f_40218_ instanceof Inventory)) continue;
            int linear = linear(slot.getSlotIndex());
            if (linear < 0 || at[linear] != 0) continue;
            at[linear] = i + 1;
            found++;
        }
        if (found != WINDOW) return NONE;

        // found is 27 here, so the scan below stops. All 27 hits lie at or after first, so first
        // is at most 81 and first + k stays inside at.
        int first = 0;
        while (at[first] == 0) first++;
        if (first % 9 != 0) return NONE;

        int[] window = new int[WINDOW];
        for (int k = 0; k < WINDOW; k++) {
            if (at[first + k] == 0) return NONE;
            window[k] = at[first + k] - 1;
        }
        return window;
    }

    /**
     * Does nothing when the menu has no window, when f_46443_ is set or when there are 3 rows or
     * fewer. Otherwise it calls action with the menu index of each of the 9 slots in every row
     * outside the three starting at lt$row.
     */
    public static void eachHidden(AbstractContainerMenu menu, IntConsumer action) {
        ScrollMenu scroll = (ScrollMenu) menu;
        int[] window = scroll.lt$window();
        if (window == null) return;
        Inventory inv = (Inventory) menu.m_38853_(window[0]).f_40218_;
        if (inv.f_35978_.m_9236_().f_46443_) return;
        int rows = rows(inv);
        int home = scroll.lt$row();
        if (rows <= 3) return;
        // m_38946_ here and m_150429_ in the finally block bracket the scrolling. The finally
        // block also restores the home row if the action throws or a scroll is refused.
        menu.m_38946_();
        try {
            for (int row = 0; row < rows; row++) {
                if (row >= home && row < home + 3) continue;
                // A page cannot start past rows - 3, so late rows appear lower in the window: with
                // 7 rows, row 6 uses page 4 and window offset (6 - 4) * 9.
                int page = Math.min(row, rows - 3);
                scroll.lt$scroll(page);
                // Stops when the menu refuses the scroll, because the window would not then show
                // this row.
                if (scroll.lt$row() != page) return;
                for (int k = 0; k < 9; k++) action.accept(window[(row - page) * 9 + k]);
            }
        } finally {
            scroll.lt$scroll(home);
            menu.m_150429_();
        }
    }

    /**
     * Places stack into linear positions 0 to slots - 1, except those in [skipFrom, skipTo). It
     * changes stack in place and leaves any remainder in it. It returns true and calls m_6596_
     * only if the stack's m_41613_ dropped.
     */
    public static boolean spill(Container inv, int slots, ItemStack stack, int skipFrom, int skipTo) {
        int before = stack.m_41613_();

        // The first pass tops up matching non-empty targets, each up to the lower of the item
        // limit and the container limit. The second pass fills empty positions in order.
        if (stack.m_41753_()) {
            for (int pos = 0; pos < slots && !stack.m_41619_(); pos++) {
                if (pos >= skipFrom && pos < skipTo) continue;
                ItemStack target = inv.m_8020_(container(pos));
                int room = Math.min(target.m_41741_(), inv.m_6893_()) - target.m_41613_();
                if (target.m_41619_() || room <= 0 || !ItemStack.m_150942_(target, stack)) continue;
                int amount = Math.min(room, stack.m_41613_());
                target.m_41769_(amount);
                stack.m_41774_(amount);
            }
        }
        for (int pos = 0; pos < slots && !stack.m_41619_(); pos++) {
            if (pos >= skipFrom && pos < skipTo) continue;
            int containerSlot = container(pos);
            if (!inv.m_8020_(containerSlot).m_41619_()) continue;
            ItemStack moved = stack.m_41620_(
                    Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), inv.m_6893_())));
            moved.m_41754_(5);
            inv.m_6836_(containerSlot, moved);
        }

        if (stack.m_41613_() == before) return false;
        inv.m_6596_();
        return true;
    }

    /**
     * Works out, without changing anything, how many of the stack's items the same positions could
     * take. An empty position adds max and a matching stack adds what it lacks. Example: max 64, a
     * stack of 100, one empty position and one matching stack of 40 give 64 + 24 = 88.
     */
    public static int fits(Container inv, int slots, ItemStack stack, int skipFrom, int skipTo) {
        int max = Math.min(stack.m_41741_(), inv.m_6893_());
        int room = 0;
        for (int pos = 0; pos < slots && room < stack.m_41613_(); pos++) {
            if (pos >= skipFrom && pos < skipTo) continue;
            ItemStack target = inv.m_8020_(container(pos));
            if (target.m_41619_()) {
                room += max;
            } else if (stack.m_41753_() && ItemStack.m_150942_(target, stack)) {
                room += Math.max(0, max - target.m_41613_());
            }
        }
        return Math.min(room, stack.m_41613_());
    }

    public static void quickMoveOverflow(AbstractContainerMenu menu, int index, Player player) {
        quickMoveOverflow(menu, index, player, Integer.MAX_VALUE);
    }

    /**
     * Moves up to limit items into the player's positions up to rows * 9, skipping the 27 visible
     * ones that start at lt$row * 9. Player-inventory slots and ResultSlots are left alone.
     */
    public static void quickMoveOverflow(AbstractContainerMenu menu, int index, Player player, int limit) {
        int[] window = ((ScrollMenu) menu).lt$window();
        if (window == null || index < 0 || index >= menu.f_38839_.size()) return;
        Slot slot = menu.m_38853_(index);
        if (slot.f_40218_ instanceof Inventory || slot instanceof ResultSlot) return;

        Inventory inv = (Inventory) menu.m_38853_(window[0]).f_40218_;
        int slots = rows(inv) * 9;
        int from = ((ScrollMenu) menu).lt$row() * 9;

        ItemStack copy = ItemStack.f_41583_;
        // Each pass takes at most what fits, spills it and hands any remainder to m_36176_. Passes
        // stop after 64, when limit runs out, or when the slot's stack no longer matches a copy of
        // the last take.
        for (int pass = 0; pass < 64 && limit > 0; pass++) {
            ItemStack stack = slot.m_7993_();
            if (stack.m_41619_() || !slot.m_8010_(player)) return;
            if (!copy.m_41619_() && !ItemStack.m_41656_(stack, copy)) return;
            int take = Math.min(limit, fits(inv, slots, stack, from, from + WINDOW));
            if (take <= 0) return;
            ItemStack taken = slot.m_6201_(take);
            if (taken.m_41619_()) return;
            limit -= taken.m_41613_();
            copy = taken.m_41777_();
            spill(inv, slots, taken, from, from + WINDOW);
            if (!taken.m_41619_()) player.m_36176_(taken, false);
            slot.m_142406_(player, copy);
        }
    }
}
