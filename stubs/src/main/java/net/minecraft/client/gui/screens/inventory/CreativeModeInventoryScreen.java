// Stand-in for net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen: only what this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    /** isInventoryOpen */
    public boolean m_258017_() {
        // Always false here, while the game reports whether the survival inventory tab is
        // selected.
        return false;
    }
    /** CONTAINER: the creative item grid */
    public static final net.minecraft.world.SimpleContainer f_98505_ = new net.minecraft.world.SimpleContainer(45);

    public CreativeModeInventoryScreen(ItemPickerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public ItemPickerMenu(net.minecraft.world.entity.player.Player player) {
            super(null, 0);
        }
    }
}
