// Stand-in for net.minecraft.world.item.crafting.Recipe: only what this project calls.
package net.minecraft.world.item.crafting;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.RegistryAccess;

import net.minecraft.world.Container;

public interface Recipe<C extends Container> {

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
}
