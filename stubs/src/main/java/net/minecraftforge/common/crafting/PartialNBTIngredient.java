// Stand-in for Forge's PartialNBTIngredient: only what this project calls.
package net.minecraftforge.common.crafting;

public class PartialNBTIngredient extends net.minecraft.world.item.crafting.Ingredient {
}
