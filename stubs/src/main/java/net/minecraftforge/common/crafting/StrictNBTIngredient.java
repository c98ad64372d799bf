// Stand-in for Forge's StrictNBTIngredient: only what this project calls.
package net.minecraftforge.common.crafting;

public class StrictNBTIngredient extends net.minecraft.world.item.crafting.Ingredient {
}
