// Stand-in for net.minecraft.world.inventory.ChestMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/**
 * Adds no slots and no menu type, unlike Minecraft's.
 */
public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(null, containerId);
    }

    public static ChestMenu m_39237_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, inventory, container);
    }

}
