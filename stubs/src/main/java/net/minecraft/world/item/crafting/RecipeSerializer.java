// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer: only what this project calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
