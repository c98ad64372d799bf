// Stand-in for net.minecraft.world.item.crafting.Recipe: only what this project calls.
package net.minecraft.world.item.crafting;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.RegistryAccess;

import net.minecraft.world.Container;

/**
 * Minecraft leaves matches, assemble, canCraftInDimensions, getResultItem, getId, getSerializer
 * and getType abstract; here they default to false, an empty stack, true, an empty stack and null.
 */
public interface Recipe<C extends Container> {
    /** getId, plain name */
    default ResourceLocation getId() {
        return m_6423_();
    }
    /** matches, plain name */
    default boolean matches(C container, Level level) {
        return m_5818_(container, level);
    }
    /** getIngredients */
    default net.minecraft.core.NonNullList<Ingredient> m_7527_() {
        return net.minecraft.core.NonNullList.m_122779_();
    }
    /** getRemainingItems: the container items' crafting remainders, empty stacks here */
    default net.minecraft.core.NonNullList<ItemStack> m_7457_(C container) {
        return net.minecraft.core.NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    /** matches */
    default boolean m_5818_(C container, Level level) {
        return false;
    }
    /** assemble */
    default ItemStack m_5874_(C container, RegistryAccess access) {
        return ItemStack.f_41583_;
    }
    /** canCraftInDimensions */
    default boolean m_8004_(int width, int height) {
        return true;
    }
    /** getResultItem */
    default ItemStack m_8043_(RegistryAccess access) {
        return ItemStack.f_41583_;
    }
    /** getId */
    default ResourceLocation m_6423_() {
        return null;
    }
    /** getSerializer */
    default RecipeSerializer<?> m_7707_() {
        return null;
    }
    /** getType */
    default RecipeType<?> m_6671_() {
        return null;
    }
    /** isSpecial */
    default boolean m_5598_() {
        return false;
    }
    /** getIngredients, plain name */
    default net.minecraft.core.NonNullList<Ingredient> getIngredients() {
        return m_7527_();
    }
    /** getResultItem, plain name */
    default ItemStack getResultItem(RegistryAccess access) {
        return m_8043_(access);
    }
}
