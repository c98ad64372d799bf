// Stand-in for net.minecraft.world.item.crafting.BlastingRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Its serializer is null here, unlike Minecraft's blasting serializer.
 */
public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
                          ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44109_, id, group, category, ingredient, result, experience, cookingTime);
    }
}
