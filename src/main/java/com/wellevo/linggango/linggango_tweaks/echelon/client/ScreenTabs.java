/*
 * Adds a row of tabs above the top-left corner of the reforge, salvage and salvage upgrade
 * container screens. The tabs are drawn after the screen renders and are checked for hits before
 * the screen sees a mouse press. Both handlers build the same Layout from the screen and walk the
 * tabs in the same order, reforging first when the config shows it and then salvaging, each 25
 * pixels right of the last, so drawn and clickable positions always match. A tab counts as
 * selected when its own screen is open; on the upgrade screen neither is, so both tabs stay
 * clickable.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonNetwork;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.ReforgeScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.SalvageScreen;
import com.wellevo.linggango.linggango_tweaks.echelon.client.screen.SalvageUpgradeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the "Reforging" and "Salvaging" tabs above the reforge, salvage and salvage upgrade
 * screens and asks the server to open the matching screen when an unselected tab is clicked.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ScreenTabs {

    private static final ResourceLocation REFORGE_ICON = Echelon.id("textures/gui/reforge_tab_icon.png");
    private static final ResourceLocation TAB_TEXTURE = ResourceLocation.fromNamespaceAndPath("libz", "textures/gui/icons.png");

    /**
     * Spacing is one more than the width, which leaves a one-pixel gap between neighbouring tabs.
     */
    private static final int TAB_WIDTH = 24;
    private static final int TAB_SPACING = 25;
    private static final int ICON_SIZE = 14;

    private ScreenTabs() {
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        Layout layout = layoutOf(event.getScreen());
        if (layout == null)
            return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gg = event.getGuiGraphics();
        Component hovered = null;
        int x = layout.left;
        if (EchelonConfig.showReforgingTab()) {
            hovered = renderTab(gg, layout, x, true, layout.onReforge, REFORGE_ICON,
                    Component.m_237115_("screen.tiered.reforging_screen"), event.getMouseX(), event.getMouseY(), hovered);
            x += TAB_SPACING;
        }
        // When the reforging tab is hidden, the salvaging tab takes the first slot, with the
        // first-tab texture column and height.
        hovered = renderTab(gg, layout, x, !EchelonConfig.showReforgingTab(), layout.onSalvage, REFORGE_ICON,
                Component.m_237115_("screen.tiered.salvaging_screen"), event.getMouseX(), event.getMouseY(), hovered);
        // The tooltip is drawn last so it sits on top of both tabs; only the first hovered
        // unselected tab supplies it.
        if (hovered != null)
            gg.m_280557_(mc.f_91062_, hovered, event.getMouseX(), event.getMouseY());
    }

    /**
     * Running first and cancelling the press keeps the container screen from also handling a click
     * that landed on a tab.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseClicked(ScreenEvent.MouseButtonPressed.Pre event) {
        Layout layout = layoutOf(event.getScreen());
        if (layout == null)
            return;
        boolean handled = false;
        int x = layout.left;
        boolean first = true;
        if (EchelonConfig.showReforgingTab()) {
            // The selected tab is never hit-tested, so clicking the open screen's own tab sends
            // nothing and the press passes through to the screen.
            if (!layout.onReforge && isOver(bounds(layout.top, x, true, layout.onReforge), event.getMouseX(), event.getMouseY())) {
                EchelonNetwork.CHANNEL.sendToServer(new EchelonNetwork.OpenScreen(EchelonNetwork.Screen.REFORGE));
                handled = true;
            }
            x += TAB_SPACING;
            first = false;
        }
        // first is false here only when the reforging tab took the first slot, matching the bounds
        // used when drawing.
        if (!layout.onSalvage && isOver(bounds(layout.top, x, first, layout.onSalvage), event.getMouseX(), event.getMouseY())) {
            EchelonNetwork.CHANNEL.sendToServer(new EchelonNetwork.OpenScreen(EchelonNetwork.Screen.SALVAGE));
            handled = true;
        }
        if (handled)
            event.setCanceled(true);
    }

    /**
     * Which screens get tabs, and where they hang: only the reforge, salvage and salvage
     * upgrade screens, anchored to the container's top-left corner.
     */
    private static Layout layoutOf(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen) || Minecraft.m_91087_().f_91074_ == null)
            return null;
        boolean onReforge = screen instanceof ReforgeScreen;
        boolean onSalvage = screen instanceof SalvageScreen;
        boolean onUpgrade = screen instanceof SalvageUpgradeScreen;
        if (!onReforge && !onSalvage && !onUpgrade)
            return null;
        return new Layout(containerScreen.getGuiLeft(), containerScreen.getGuiTop(), onReforge, onSalvage);
    }

    private static Component renderTab(GuiGraphics gg, Layout layout, int x, boolean first,
                                       boolean selected, ResourceLocation icon, Component title,
                                       double mouseX, double mouseY, Component hovered) {
        // Sheet column: the first tab uses 24, or 0 when selected; a later tab uses 72, or 48 when
        // selected.
        int u = (first ? 24 : 72) - (selected ? 24 : 0);
        Bounds bounds = bounds(layout.top, x, first, selected);
        if (Frost.on()) frostTab(gg, bounds, layout.top, selected);
        else gg.m_280163_(TAB_TEXTURE, bounds.x(), bounds.y(), u, 0, bounds.width(), bounds.height(), 256, 256);
        // The icon sits 5 pixels in from the tab's left edge and 16 above the panel top, whether
        // or not the tab is selected.
        gg.m_280163_(icon, x + 5, layout.top - 16, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        // A title already found by an earlier tab is passed on unchanged, so the first hover wins.
        return !selected && hovered == null && isOver(bounds, mouseX, mouseY) ? title : hovered;
    }

    /**
     * Flat-colored tab background used in place of the textured one when Frost is on: a
     * filled body, two side rails and a top line that is brighter on the selected tab.
     */
    private static void frostTab(GuiGraphics gg, Bounds bounds, int panelTop, boolean selected) {
        int x0 = bounds.x(), y0 = bounds.y(), x1 = x0 + bounds.width();
        int y1 = selected ? y0 + bounds.height() : panelTop; // selected merges into the panel edge
        int fill = selected ? 0x2B2B2B : 0x1E1E1E;
        gg.m_280509_(x0, y0, x1, y1, 0xFF000000 | fill);
        int rail = 0xFF204060;
        // The rails stop at the panel top even on a selected tab, whose fill runs 4 pixels further
        // down.
        gg.m_280509_(x0, y0, x0 + 1, panelTop, rail);
        gg.m_280509_(x1 - 1, y0, x1, panelTop, rail);
        gg.m_280509_(x0, y0, x1, y0 + 1, 0xFF000000 | (selected ? 0x68B0E0 : 0x204060));
    }

    private static Bounds bounds(int top, int x, boolean first, boolean selected) {
        // With top = 100, a selected tab spans y 77 to 104, overlapping 4 pixels into the panel.
        // An unselected first tab spans y 79 to 104. A later unselected tab spans y 79 to 100 and
        // ends at the panel edge.
        return new Bounds(x, selected ? top - 23 : top - 21, TAB_WIDTH, selected ? 27 : (first ? 25 : 21));
    }

    private static boolean isOver(Bounds bounds, double mouseX, double mouseY) {
        // Ranges are half-open, so a 24-wide tab at x 10 covers mouse x 10 up to, but not
        // including, 34.
        return mouseX >= bounds.x() && mouseX < bounds.x() + bounds.width()
                && mouseY >= bounds.y() && mouseY < bounds.y() + bounds.height();
    }

    /**
     * left and top are the container's GUI origin; the two flags mark which tab, if any, is drawn
     * selected.
     */
    private record Layout(int left, int top, boolean onReforge, boolean onSalvage) {
    }

    private record Bounds(int x, int y, int width, int height) {
    }
}
