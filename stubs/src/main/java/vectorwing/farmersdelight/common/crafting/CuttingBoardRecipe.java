// Stand-in for Farmer's Delight's CuttingBoardRecipe: only what this project calls.
package vectorwing.farmersdelight.common.crafting;

import net.minecraft.world.item.crafting.Ingredient;

public class CuttingBoardRecipe implements net.minecraft.world.item.crafting.Recipe<net.minecraftforge.items.wrapper.RecipeWrapper> {
    private final Ingredient tool;

    public CuttingBoardRecipe(Ingredient tool) {
        this.tool = tool;
    }

    public Ingredient getTool() {
        return tool;
    }
}
