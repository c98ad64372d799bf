// Stand-in for net.minecraft.world.item.crafting.CookingBookCategory: only what this project calls.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
    FOOD, BLOCKS, MISC
}
