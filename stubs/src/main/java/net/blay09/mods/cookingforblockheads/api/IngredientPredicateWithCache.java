// Stand-in for Cooking for Blockheads' IngredientPredicateWithCache: only what this project calls.
package net.blay09.mods.cookingforblockheads.api;

import java.util.List;

import net.blay09.mods.cookingforblockheads.api.capability.IngredientPredicate;
import net.minecraft.world.item.ItemStack;

public interface IngredientPredicateWithCache extends IngredientPredicate {
    List<ItemStack> getItems();
}
