// Stand-in for Cooking for Blockheads' SourceItem: only what this project calls.
package net.blay09.mods.cookingforblockheads.api;

import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraft.world.item.ItemStack;

public class SourceItem {
    private final IKitchenItemProvider sourceProvider;
    private final int sourceSlot;
    private final ItemStack sourceStack;

    public SourceItem(IKitchenItemProvider sourceProvider, int sourceSlot, ItemStack sourceStack) {
        this.sourceProvider = sourceProvider;
        this.sourceSlot = sourceSlot;
        this.sourceStack = sourceStack;
    }

    public int getSourceSlot() { return sourceSlot; }

    public ItemStack getSourceStack() { return sourceStack; }
}
