// Stand-in for Cooking for Blockheads' FoodRecipeType: only what this project calls.
package net.blay09.mods.cookingforblockheads.registry;

public enum FoodRecipeType {
    CRAFTING, SMELTING
}
