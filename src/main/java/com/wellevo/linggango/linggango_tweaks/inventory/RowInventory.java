package com.wellevo.linggango.linggango_tweaks.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Mixed onto {@link Inventory}: implementers carry the extra slots. */
public interface RowInventory {

    /** Resyncs the inventory, extras included. */
    void lt$resync();

    /** The extra-slot list. */
    NonNullList<ItemStack> lt$extra();

    /**
     * The main stacks followed by the extras, as one new list.
     */
    static NonNullList<ItemStack> itemsAndExtras(Inventory inv) {
        NonNullList<ItemStack> extra = ((RowInventory) inv).lt$extra();
        // Sized up front to hold both lists; the result is a new list, so changes to it do not
        // reach the inventory's own lists.
        NonNullList<ItemStack> all = NonNullList.m_182647_(inv.f_35974_.size() + extra.size());
        all.addAll(inv.f_35974_);
        all.addAll(extra);
        return all;
    }
}
