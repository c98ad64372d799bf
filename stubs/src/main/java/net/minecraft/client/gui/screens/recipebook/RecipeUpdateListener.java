// Stand-in for net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener: only what this project calls.
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
    /** getRecipeBookComponent */
    RecipeBookComponent m_5564_();
}
