/*
 * Exposes a chosen subset of a player's inventory as a Forge item handler. Each view index maps to
 * an inventory slot id through the slots array, and every read and write is passed to an
 * InvWrapper around the same inventory. Three factories build the id list: the storage rows minus
 * favorite-tagged stacks, the extra slots starting at id 41, and main storage followed by the
 * extras. The list is fixed when the view is built, so the view does not follow later inventory
 * changes.
 */
package com.wellevo.linggango.linggango_tweaks.inventory;

import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * An item handler over a chosen list of inventory slot ids, in the given order. Out-of-range
 * slots read as empty and accept nothing.
 */
public final class SlotView implements IItemHandlerModifiable {

    /**
     * Boolean NBT key; a stack with this set to true is skipped by sortableRows.
     */
    private static final String FAVORITE_TAG = "my_favorite_item:favorite";

    private final InvWrapper inv;
    /**
     * View index i reads and writes inventory slot slots[i]; the array is computed once in a
     * factory and never changes afterwards.
     */
    private final int[] slots;

    private SlotView(Inventory inv, int[] slots) {
        this.inv = new InvWrapper(inv);
        this.slots = slots;
    }

    /** The storage rows in row-major order, minus favorite items. */
    public static SlotView sortableRows(Inventory inv) {
        // Row-major index r*9+c is turned into a slot id by BigInventory.container. Favorites are
        // tested only here, at build time, so a stack marked later is still sorted by an existing
        // view.
        return new SlotView(inv, IntStream.range(0, BigInventory.rows(inv) * 9)
                .map(BigInventory::container)
                .filter(i -> !favorite(inv.m_8020_(i)))
                .toArray());
    }

    private static boolean favorite(ItemStack stack) {
        // A stack without a tag is never a favorite.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(FAVORITE_TAG);
    }

    /** The extra slots. */
    public static SlotView extras(Inventory inv) {
        // Extras run from id 41 up to extraEnd, exclusive; if extraEnd is 41 or less the view has
        // no slots.
        return new SlotView(inv, IntStream.range(41, BigInventory.extraEnd(inv)).toArray());
    }

    /** Main storage and the extra slots. */
    public static SlotView itemsAndExtras(Inventory inv) {
        // View indices first map straight to main storage, then to the extras. With 36 main
        // stacks, view index 36 is slot 41.
        return new SlotView(inv, IntStream.concat(
                IntStream.range(0, inv.f_35974_.size()),
                IntStream.range(41, BigInventory.extraEnd(inv))).toArray());
    }

    @Override
    public int getSlots() {
        return slots.length;
    }

    @Override
    @NotNull
    public ItemStack getStackInSlot(int slot) {
        // The same index guard appears in every method, so callers may probe past getSlots()
        // without an exception.
        return slot >= 0 && slot < slots.length ? inv.getStackInSlot(slots[slot]) : ItemStack.f_41583_;
    }

    @Override
    @NotNull
    public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        // An out-of-range insert hands back the whole stack, meaning nothing was accepted.
        return slot >= 0 && slot < slots.length ? inv.insertItem(slots[slot], stack, simulate) : stack;
    }

    @Override
    @NotNull
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return slot >= 0 && slot < slots.length
                ? inv.extractItem(slots[slot], amount, simulate)
                : ItemStack.f_41583_;
    }

    @Override
    public int getSlotLimit(int slot) {
        return slot >= 0 && slot < slots.length ? inv.getSlotLimit(slots[slot]) : 0;
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        return slot >= 0 && slot < slots.length && inv.isItemValid(slots[slot], stack);
    }

    @Override
    public void setStackInSlot(int slot, @NotNull ItemStack stack) {
        if (slot >= 0 && slot < slots.length) {
            inv.setStackInSlot(slots[slot], stack);
        }
    }
}
