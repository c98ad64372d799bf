// Stand-in for Cooking for Blockheads' CookingRegistry: only what this project calls.
package net.blay09.mods.cookingforblockheads.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.Recipe;

public class CookingRegistry {
    /**
     * Always AVAILABLE here; the real registry checks the inventories.
     */
    public static net.blay09.mods.cookingforblockheads.api.RecipeStatus getRecipeStatus(net.blay09.mods.cookingforblockheads.registry.recipe.FoodRecipe recipe,
            List<net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider> inventories, boolean hasOven) {
        return net.blay09.mods.cookingforblockheads.api.RecipeStatus.AVAILABLE;
    }

    /** The recipes added (state the stand-in holds). */
    public static final List<Recipe<?>> FOOD_RECIPES = new ArrayList<>();

    public static void addFoodRecipe(Recipe<?> recipe, RegistryAccess registryAccess) {
        FOOD_RECIPES.add(recipe);
    }
}
