// Stand-in for Cooking for Blockheads' FoodRecipe: only what this project calls.
package net.blay09.mods.cookingforblockheads.registry.recipe;

import net.blay09.mods.cookingforblockheads.registry.FoodRecipeType;
import net.minecraft.world.item.ItemStack;

public class FoodRecipe {
    private final FoodRecipeType type;
    private final ItemStack outputItem;

    public FoodRecipe(FoodRecipeType type, ItemStack outputItem) {
        this.type = type;
        this.outputItem = outputItem;
    }

    public FoodRecipeType getType() {
        return type;
    }

    public ItemStack getOutputItem() {
        return outputItem;
    }
}
