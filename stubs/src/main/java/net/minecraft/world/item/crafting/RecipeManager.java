// Stand-in for net.minecraft.world.item.crafting.RecipeManager: the loaded recipes; only what this project calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

public class RecipeManager {
    /** replaceRecipes */
    public void m_44024_(Iterable<Recipe<?>> replacement) {
        // Duplicate ids are kept here; Minecraft's replaceRecipes throws on them.
        recipes.clear();
        replacement.forEach(recipes::add);
    }
    /** Forge: parses one recipe JSON; null in this stand-in, which knows no serializers */
    public static Recipe<?> fromJson(net.minecraft.resources.ResourceLocation id, com.google.gson.JsonObject json,
                                     net.minecraftforge.common.crafting.conditions.ICondition.IContext context) {
        return null;
    }
    /** A lookup that remembers its last recipe (e.g. a furnace's). */
    public interface CachedCheck<C extends net.minecraft.world.Container, T extends Recipe<C>> {
    }

    /** getAllRecipesFor */
    public <C extends net.minecraft.world.Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return getAllRecipesFor(type);
    }
    /** getRecipes */
    public java.util.Collection<Recipe<?>> m_44051_() {
        return recipes;
    }
    /** The loaded recipes (state the stand-in holds). */
    public final List<Recipe<?>> recipes = new ArrayList<>();

    /** getAllRecipesFor, plain name */
    @SuppressWarnings("unchecked")
    public <C extends net.minecraft.world.Container, T extends Recipe<C>> List<T> getAllRecipesFor(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : recipes) {
            if (recipe.m_6671_() == type) out.add((T) recipe);
        }
        return out;
    }
}
