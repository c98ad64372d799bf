// Stand-in for Farmer's Delight's CookingPotRecipe: only what this project calls.
package vectorwing.farmersdelight.common.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Only holds the output container and experience given to its constructor.
 */
public class CookingPotRecipe implements net.minecraft.world.item.crafting.Recipe<net.minecraftforge.items.wrapper.RecipeWrapper> {
    private final ItemStack container;
    private final float experience;

    public CookingPotRecipe(ItemStack container, float experience) {
        this.container = container;
        this.experience = experience;
    }

    public ItemStack getOutputContainer() {
        return container;
    }

    public float getExperience() {
        return experience;
    }
}
