// Stand-in for net.minecraft.client.gui.screens.recipebook.RecipeBookComponent: only what this project calls.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    /** isVisible */
    public boolean m_100385_() {
        // This is always false, since nothing here sets it.
        return visible;
    }
}
