// Stand-in for net.minecraft.world.inventory.MenuConstructor: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
