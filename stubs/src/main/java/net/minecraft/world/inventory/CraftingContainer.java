// Stand-in for net.minecraft.world.inventory.CraftingContainer: only what this project calls.
package net.minecraft.world.inventory;

public interface CraftingContainer extends net.minecraft.world.Container {
}
