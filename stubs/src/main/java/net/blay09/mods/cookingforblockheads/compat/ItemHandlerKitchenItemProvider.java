// Stand-in for Cooking for Blockheads' ItemHandlerKitchenItemProvider: only what this project calls (plain bodies).
package net.blay09.mods.cookingforblockheads.compat;

import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraftforge.items.IItemHandler;
import net.minecraft.world.item.ItemStack;

/**
 * Only reads slots; using, finding and returning items fall to the empty defaults here.
 */
public class ItemHandlerKitchenItemProvider implements IKitchenItemProvider {
    private final IItemHandler itemHandler;

    public ItemHandlerKitchenItemProvider(IItemHandler itemHandler) {
        this.itemHandler = itemHandler;
    }

    @Override
    public int getSlots() {
        return itemHandler.getSlots();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return itemHandler.getStackInSlot(slot);
    }
}
