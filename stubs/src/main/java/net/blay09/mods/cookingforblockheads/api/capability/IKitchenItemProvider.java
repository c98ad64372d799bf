// Stand-in for Cooking for Blockheads' IKitchenItemProvider: only what this project calls.
package net.blay09.mods.cookingforblockheads.api.capability;

import java.util.List;

import net.blay09.mods.cookingforblockheads.api.SourceItem;
import net.minecraft.world.item.ItemStack;

public interface IKitchenItemProvider {
    default void resetSimulation() {
    }

    default int getSimulatedUseCount(int slot) {
        return 0;
    }

    int getSlots();

    ItemStack getStackInSlot(int slot);

    /**
     * Takes nothing and always gives an empty stack here; the mod's providers remove the items
     * they use.
     */
    default ItemStack useItemStack(int slot, int amount, boolean simulate, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket) {
        return ItemStack.f_41583_;
    }

    default ItemStack returnItemStack(ItemStack itemStack) {
        return itemStack;
    }

    default ItemStack returnItemStack(ItemStack itemStack, SourceItem sourceItem) {
        return itemStack;
    }

    /**
     * Always null here, so nothing ever matches; the mod's providers search their slots.
     */
    default SourceItem findSource(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate) {
        return null;
    }

    default SourceItem findSourceAndMarkAsUsed(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate) {
        return null;
    }

    default void markAsUsed(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket) {
    }

    default void consumeSourceItem(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireContainer) {
    }
}
