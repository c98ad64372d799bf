// Stand-in for JEI's IGuiHandlerRegistration: only what this project calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler);

    void addGlobalGuiHandler(IGlobalGuiHandler globalGuiHandler);

    <C extends AbstractContainerMenu> void addRecipeClickArea(Class<? extends AbstractContainerScreen<C>> guiContainerClass,
            int xPos, int yPos, int width, int height, RecipeType<?>... recipeTypes);
}
