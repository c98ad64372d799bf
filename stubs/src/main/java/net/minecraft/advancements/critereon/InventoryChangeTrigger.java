// Stand-in for net.minecraft.advancements.critereon.InventoryChangeTrigger: only what this project calls.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryChangeTrigger {
    /** trigger */
    public void m_43149_(ServerPlayer player, Inventory inventory, ItemStack stack) {
    }
}
