// Stand-in for net.minecraft.world.item.crafting.RecipeType: only what this project calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {

    /** SMITHING */
    RecipeType<SmithingRecipe> f_44113_ = new RecipeType<>() {};
}
