// Stand-in for Inventory Essentials' InventoryUtils: only what this project calls.
package net.blay09.mods.inventoryessentials;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public final class InventoryUtils {
    private InventoryUtils() {}

    /**
     * Always false here, unlike Inventory Essentials, which inspects the menu's slots.
     */
    public static boolean containerContainsPlayerInventory(AbstractContainerMenu menu) {
        return false;
    }

    public static boolean isSameInventory(Slot targetSlot, Slot slot, boolean treatHotBarAsSeparate) {
        return targetSlot.f_40218_ == slot.f_40218_;
    }
}
