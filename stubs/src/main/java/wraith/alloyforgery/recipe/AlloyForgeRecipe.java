// Stand-in for Alloy Forgery's AlloyForgeRecipe: only what this project calls.
package wraith.alloyforgery.recipe;

import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Only holds the values given to its constructor, keeping the maps passed in, and reports the
 * single Type.INSTANCE as its type.
 */
public class AlloyForgeRecipe implements Recipe<Container> {
    private final Map<Ingredient, Integer> ingredients;
    private final ItemStack baseOutput;
    private final int fuelPerTick;
    private final int minForgeTier;
    private final Map<Object, ItemStack> tierOverrides;

    public AlloyForgeRecipe(Map<Ingredient, Integer> ingredients, ItemStack baseOutput, int fuelPerTick,
            int minForgeTier, Map<Object, ItemStack> tierOverrides) {
        this.ingredients = ingredients;
        this.baseOutput = baseOutput;
        this.fuelPerTick = fuelPerTick;
        this.minForgeTier = minForgeTier;
        this.tierOverrides = tierOverrides;
    }

    public Map<Ingredient, Integer> getIngredientsMap() {
        return ingredients;
    }

    public ItemStack getBaseOutput() {
        return baseOutput;
    }

    public int getFuelPerTick() {
        return fuelPerTick;
    }

    public int getMinForgeTier() {
        return minForgeTier;
    }

    public Map<Object, ItemStack> getTierOverrides() {
        return tierOverrides;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return Type.INSTANCE;
    }

    public static final class Type implements RecipeType<AlloyForgeRecipe> {
        public static final Type INSTANCE = new Type();

        private Type() {
        }
    }
}
