// Stand-in for net.minecraftforge.items.ItemHandlerHelper: only what this project calls.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static boolean canItemStacksStack(net.minecraft.world.item.ItemStack a, net.minecraft.world.item.ItemStack b) {
        return !a.m_41619_() && !b.m_41619_() && net.minecraft.world.item.ItemStack.m_150942_(a, b);
    }

    /** Inserts into matching stacks, then empty slots; returns what did not fit. */
    public static net.minecraft.world.item.ItemStack insertItemStacked(IItemHandler inventory, net.minecraft.world.item.ItemStack stack, boolean simulate) {
        net.minecraft.world.item.ItemStack rest = stack;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < inventory.getSlots() && !rest.m_41619_(); i++) {
                net.minecraft.world.item.ItemStack there = inventory.getStackInSlot(i);
                if (pass == 0 ? canItemStacksStack(there, rest) : there.m_41619_()) rest = inventory.insertItem(i, rest, simulate);
            }
        }
        return rest;
    }
    /** Puts the stack into the player's inventory (here: adds it through Inventory.add). */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        // What does not fit stays in the stack here; Forge drops it at the player.
        player.m_150109_().m_36054_(stack);
    }
}
