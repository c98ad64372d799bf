package com.wellevo.linggango.linggango_tweaks.machinery.client.structure;

import com.wellevo.linggango.linggango_tweaks.machinery.client.gui.util.GuiPos;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Captures mouse-wheel events that land over the structure preview viewport and
 * accumulates them for later reading. Outside the viewport scrolls fall through.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class StructureViewInput {

    /**
     * Null means no preview is on screen, so no scroll is captured; setViewport(null) turns
     * capture off.
     */
    private static GuiPos viewport = null;
    private static double pendingScroll = 0;

    public static void setViewport(@Nullable GuiPos rect) {
        viewport = rect;
    }

    public static boolean isOverViewport(int mouseX, int mouseY) {
        return viewport != null && viewport.contains(mouseX, mouseY);
    }

    /** Scroll accumulated since the last read; reading resets it. */
    public static double takeScroll() {
        // Reads and clears in one call, so each wheel step is consumed once by whoever reads
        // first.
        double s = pendingScroll;
        pendingScroll = 0;
        return s;
    }

    @SubscribeEvent
    public static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        // Mouse coordinates are truncated to whole pixels before the hit test against the
        // viewport.
        if (isOverViewport((int) event.getMouseX(), (int) event.getMouseY())) {
            pendingScroll += event.getScrollDelta();
            // Cancelling stops the screen underneath from also scrolling; deltas outside the
            // viewport stay uncancelled.
            event.setCanceled(true);
        }
    }
}
