// Stand-in for Farmer's Delight's ModRecipeTypes: only what this project calls.
package vectorwing.farmersdelight.common.registry;

import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.RegistryObject;
import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;
import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;

/**
 * Only refers to farmersdelight:cooking and farmersdelight:cutting by name; unlike Farmer's
 * Delight, this class registers neither.
 */
public class ModRecipeTypes {
    public static final RegistryObject<RecipeType<CookingPotRecipe>> COOKING = RegistryObject.create(
            new net.minecraft.resources.ResourceLocation("farmersdelight", "cooking"), net.minecraftforge.registries.ForgeRegistries.Keys.RECIPE_TYPES, "farmersdelight");
    public static final RegistryObject<RecipeType<CuttingBoardRecipe>> CUTTING = RegistryObject.create(
            new net.minecraft.resources.ResourceLocation("farmersdelight", "cutting"), net.minecraftforge.registries.ForgeRegistries.Keys.RECIPE_TYPES, "farmersdelight");
}
