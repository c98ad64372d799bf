// Stand-in for Forge's IShapedRecipe: only what this project calls.
package net.minecraftforge.common.crafting;

public interface IShapedRecipe<T extends net.minecraft.world.Container> extends net.minecraft.world.item.crafting.Recipe<T> {
    /**
     * No getRecipeHeight here, unlike Forge.
     */
    int getRecipeWidth();

}
