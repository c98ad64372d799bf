// Stand-in for net.minecraft.world.item.crafting.SmithingRecipe: only what this project calls.
package net.minecraft.world.item.crafting;
import net.minecraft.world.item.ItemStack;

/**
 * These tests are abstract in Minecraft; here each gives false.
 */
public interface SmithingRecipe extends net.minecraft.world.item.crafting.Recipe<net.minecraft.world.Container> {

    /** isTemplateIngredient */
    default boolean m_266166_(ItemStack stack) {
        return false;
    }
    /** isBaseIngredient */
    default boolean m_266343_(ItemStack stack) {
        return false;
    }
    /** isAdditionIngredient */
    default boolean m_266253_(ItemStack stack) {
        return false;
    }
}
