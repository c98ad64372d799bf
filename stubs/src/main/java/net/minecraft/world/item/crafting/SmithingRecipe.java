// Stand-in for net.minecraft.world.item.crafting.SmithingRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

public interface SmithingRecipe extends net.minecraft.world.item.crafting.Recipe<net.minecraft.world.Container> {
}
