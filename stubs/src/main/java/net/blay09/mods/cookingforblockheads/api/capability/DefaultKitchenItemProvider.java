// Stand-in for Cooking for Blockheads' DefaultKitchenItemProvider: only what this project calls (plain bodies).
package net.blay09.mods.cookingforblockheads.api.capability;

import java.util.List;

import net.blay09.mods.cookingforblockheads.api.SourceItem;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class DefaultKitchenItemProvider implements IKitchenItemProvider {
    private final Container container;

    public DefaultKitchenItemProvider(Container container) {
        this.container = container;
    }

    @Override
    public void resetSimulation() {
    }

    @Override
    public int getSimulatedUseCount(int slot) {
        return 0;
    }

    @Override
    public int getSlots() {
        return container.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.m_8020_(slot);
    }

    @Override
    public ItemStack useItemStack(int slot, int amount, boolean simulate, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket) {
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack returnItemStack(ItemStack itemStack) {
        return itemStack;
    }

    @Override
    public ItemStack returnItemStack(ItemStack itemStack, SourceItem sourceItem) {
        return itemStack;
    }

    @Override
    public SourceItem findSource(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate) {
        return null;
    }

    @Override
    public SourceItem findSourceAndMarkAsUsed(IngredientPredicate predicate, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket, boolean simulate) {
        return null;
    }

    @Override
    public void markAsUsed(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireBucket) {
    }

    @Override
    public void consumeSourceItem(SourceItem source, int amount, List<IKitchenItemProvider> otherItemProviders, boolean requireContainer) {
    }
}
