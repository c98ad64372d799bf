/*
 * Turns a list of item stacks into a full Container, so a block only has to supply
 * getInventoryItems and every slot operation reads or writes that list directly. Because
 * getInventoryItems is the only abstract method, of can wrap a list in a lambda, and ofSize builds
 * that list first.
 */
package com.wellevo.linggango.cozyhome.block.util.interfaces;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ImplementedInventory extends Container {

    // Getter for all inventory items
    NonNullList<ItemStack> getInventoryItems();

    // Method to create an instance of this interface from a list of items
    static ImplementedInventory of(NonNullList<ItemStack> items) {
        // The returned inventory holds this very list, so changes made through either one show in
        // the other.
        return () -> items;
    }

    // Method to create an instance with a specified size
    static ImplementedInventory ofSize(int size) {
        return of(NonNullList.m_122780_(size, ItemStack.f_41583_));
    }

    @Override
    default int m_6643_() {
        return getInventoryItems().size();
    }

    @Override
    default boolean m_7983_() {
        // Stops at the first stack for which m_41619_ is false; with zero slots the loop never
        // runs and the result is true.
        for (int i = 0; i < this.m_6643_(); i++) {
            ItemStack itemstack = m_8020_(i);
            if (!itemstack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    default ItemStack m_8020_(int slot) {
        return getInventoryItems().get(slot);
    }

    @Override
    default ItemStack m_7407_(int slot, int count) {
        ItemStack stack = ContainerHelper.m_18969_(getInventoryItems(), slot, count);
        // The change hook m_6596_ runs only when something was actually taken, and the default
        // hook does nothing.
        if (!stack.m_41619_()) {
            m_6596_();
        }
        return stack;
    }

    @Override
    default ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(getInventoryItems(), slot);
    }

    @Override
    default void m_6836_(int slot, ItemStack stack) {
        getInventoryItems().set(slot, stack);
        // The stack is stored before it is clamped, but the list holds the same object, so the
        // clamp still applies: a count of 80 with a limit of 64 ends as 64.
        if (stack.m_41613_() > stack.m_41741_()) {
            stack.m_41764_(stack.m_41741_());
        }
    }

    @Override
    default void m_6211_() {
        getInventoryItems().clear();
    }

    @Override
    default void m_6596_() {
        // Override to implement custom logic when contents change
    }

    @Override
    default boolean m_6542_(Player player) {
        return true;
    }
}
