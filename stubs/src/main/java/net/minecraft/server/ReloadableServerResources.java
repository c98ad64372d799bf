// Stand-in for net.minecraft.server.ReloadableServerResources: only what this project calls.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;

public class ReloadableServerResources {
    private final RecipeManager recipes = new RecipeManager();

    /** getRecipeManager */
    public RecipeManager m_206887_() {
        return recipes;
    }
}
