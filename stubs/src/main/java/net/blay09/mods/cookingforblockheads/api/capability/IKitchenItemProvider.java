// Stand-in for Cooking for Blockheads' IKitchenItemProvider: only what this project calls.
package net.blay09.mods.cookingforblockheads.api.capability;

import java.util.List;

import net.blay09.mods.cookingforblockheads.api.SourceItem;
import net.minecraft.world.item.ItemStack;

public interface IKitchenItemProvider {
    void resetSimulation();

    int getSimulatedUseCount(int slot);

    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack useItemStack(int slot, int amount, boolean simulate, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket);

    ItemStack returnItemStack(ItemStack itemStack);

    ItemStack returnItemStack(ItemStack itemStack, SourceItem sourceItem);

    SourceItem findSource(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate);

    SourceItem findSourceAndMarkAsUsed(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate);

    void markAsUsed(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket);

    void consumeSourceItem(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireContainer);
}
