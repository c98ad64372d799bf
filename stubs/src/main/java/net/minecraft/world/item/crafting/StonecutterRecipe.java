// Stand-in for net.minecraft.world.item.crafting.StonecutterRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

public class StonecutterRecipe implements Recipe<net.minecraft.world.Container> {
}
