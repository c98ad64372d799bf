// Stand-in for net.minecraft.world.item.crafting.RecipeType: only what this project calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /** BLASTING */
    RecipeType<BlastingRecipe> f_44109_ = new RecipeType<>() {};
    /** CRAFTING */
    RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>() {};

    /** SMITHING */
    RecipeType<SmithingRecipe> f_44113_ = new RecipeType<>() {};
}
