// Stand-in for net.minecraft.world.item.crafting.CraftingBookCategory: only what this project calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
