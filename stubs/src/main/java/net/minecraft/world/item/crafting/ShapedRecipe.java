// Stand-in for net.minecraft.world.item.crafting.ShapedRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

public class ShapedRecipe {
}
