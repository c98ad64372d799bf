// Stand-in for JEI's IGuiHandlerRegistration: only what this project calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler);

    void addGlobalGuiHandler(IGlobalGuiHandler globalGuiHandler);
}
