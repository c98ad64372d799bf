/*
 * Retargets the hard-coded 1000 unit in five methods of the milk jar's item provider.
 * useItemStack, getSimulatedUseCount, getStackInSlot and getCountInSlot take the cost of the stack
 * in the given slot of itemStacks. returnItemStack takes the cost of the stack being returned. A
 * stack of Items.f_42455_ still costs 1000 and any other stack costs 250, so four uses of some
 * other item draw the same 1000 that one f_42455_ stack does.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import java.util.List;

import net.blay09.mods.cookingforblockheads.api.SourceItem;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Replaces the milk jar provider's fixed unit of 1000 with a per-stack cost: 1000 for
 * stacks of {@code Items.f_42455_}, 250 for anything else.
 */
@Mixin(targets = "net.blay09.mods.cookingforblockheads.tile.MilkJarBlockEntity$MilkJarItemProvider", remap = false)
abstract class MilkJarItemProviderMixin {

    @Shadow
    @Final
    private NonNullList<ItemStack> itemStacks;

    /**
     * Reads itemStacks.get(slot) without a range check, so slot must be a valid index of that
     * list.
     */
    @Unique
    private int linggango$cost(int slot) {
        return linggango$costOf(itemStacks.get(slot));
    }

    @Unique
    private static int linggango$costOf(ItemStack stack) {
        return stack.m_41720_() == Items.f_42455_ ? 1000 : 250;
    }

    /**
     * Every 1000 constant in the target method is replaced. The extra parameters are the target
     * method's arguments, captured only so that slot is available.
     */
    @ModifyConstant(method = "useItemStack", constant = @Constant(intValue = 1000))
    private int linggango$useCost(int constant, int slot, int amount, boolean simulate,
                                  List<IKitchenItemProvider> inventories, boolean requireBucket) {
        return linggango$cost(slot);
    }

    @ModifyConstant(method = "getSimulatedUseCount", constant = @Constant(intValue = 1000))
    private int linggango$simulatedCost(int constant, int slot) {
        return linggango$cost(slot);
    }

    @ModifyConstant(method = "getStackInSlot", constant = @Constant(intValue = 1000))
    private int linggango$slotCost(int constant, int slot) {
        return linggango$cost(slot);
    }

    @ModifyConstant(method = "getCountInSlot", constant = @Constant(intValue = 1000))
    private int linggango$countCost(int constant, int slot) {
        return linggango$cost(slot);
    }

    /**
     * No slot is passed here, so the cost comes from the returned stack itself rather than from
     * itemStacks.
     */
    @ModifyConstant(method = "returnItemStack", constant = @Constant(intValue = 1000))
    private int linggango$returnCost(int constant, ItemStack itemStack, SourceItem sourceItem) {
        return linggango$costOf(itemStack);
    }
}
