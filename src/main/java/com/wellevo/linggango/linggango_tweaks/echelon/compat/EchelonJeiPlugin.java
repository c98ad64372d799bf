/*
 * Registers JEI GUI handlers that report screen rectangles JEI's overlay must keep clear of. Three
 * ECHELON container screens get their own handlers, which hand the screen to a static area
 * function only while the reserve-areas config option is on. A separate global handler covers
 * whatever screen is open, combining the inventory tab and trash slot rectangles, and is not gated
 * by that option.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.OddsScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.ReforgeScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.SalvageScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.SalvageUpgradeScreen;
import com.wellevo.linggango.linggango_tweaks.inventory.InventoryScroll;
import com.wellevo.linggango.linggango_tweaks.trash.client.TrashSlotClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

/**
 * Optional JEI compatibility: keep ECHELON screens from being covered by JEI's item/recipe overlay.
 * This plugin is discovered through {@link JeiPlugin}.
 *
 * Screen-specific entries describe the ECHELON side panels (reserved only when the config allows);
 * a global handler keeps JEI clear of the inventory tabs and the trash slot.
 */
@mezz.jei.api.JeiPlugin
public final class EchelonJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies the plugin by this id, so it is derived from the mod's own namespace via
        // Echelon.id.
        return Echelon.id("jei_plugin");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration reg) {
        // Both salvage screens reuse the area function defined on OddsScreen.
        register(reg, SalvageScreen.class, OddsScreen::getJeiExtraAreas);
        register(reg, SalvageUpgradeScreen.class, OddsScreen::getJeiExtraAreas);
        register(reg, ReforgeScreen.class, ReforgeScreen::getJeiExtraAreas);

        reg.addGlobalGuiHandler(new IGlobalGuiHandler() {
            @Override
            public Collection<Rect2i> getGuiExtraAreas() {
                // The open screen is read on every query because JEI calls this repeatedly; with
                // no screen open there is nothing to reserve.
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen == null) return List.of();
                // Copied into a fresh list so that adding the trash rectangles never changes the
                // list returned by tabArea.
                List<Rect2i> areas = new ArrayList<>(InventoryScroll.tabArea(screen));
                areas.addAll(TrashSlotClient.area(screen));
                return areas;
            }
        });
    }

    /**
     * Binding the function's parameter to T lets the compiler check that each area function
     * accepts the registered screen class.
     */
    private static <T extends AbstractContainerScreen<?>> void register(
            IGuiHandlerRegistration reg,
            Class<T> type,
            Function<T, List<Rect2i>> areas
    ) {
        reg.addGuiContainerHandler(type, new IGuiContainerHandler<T>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(T screen) {
                // The config is checked on each call, so toggling the option takes effect without
                // registering the handlers again.
                return EchelonConfig.jeiReserveExtraAreas() ? areas.apply(screen) : List.of();
            }
        });
    }
}
