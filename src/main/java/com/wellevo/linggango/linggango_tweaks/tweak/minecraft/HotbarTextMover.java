/*
 * Shifts the vanilla item-name overlay upward by bracketing its rendering: the Pre handler calls
 * m_85836_ and then translates, and the Post handler calls m_85849_, both on the object from
 * m_280168_. The two handlers must match the same overlay so that each call has its pair.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

/** Lifts the held-item name overlay 15 pixels higher. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public class HotbarTextMover {

    @SubscribeEvent
    public static void onPreRenderOverlay(RenderGuiOverlayEvent.@NonNull Pre event) {
        // The overlay type is compared by identity, so other overlays are left untouched.
        if (event.getOverlay() == VanillaGuiOverlay.ITEM_NAME.type()) {
            event.getGuiGraphics().m_280168_().m_85836_();
            // A y offset of -15 moves the item name up by 15 units.
            event.getGuiGraphics().m_280168_().m_252880_(0, -15.0f, 0);
        }
    }

    @SubscribeEvent
    public static void onPostRenderOverlay(RenderGuiOverlayEvent.@NonNull Post event) {
        // Uses the same check as the Pre handler, so m_85849_ runs only when m_85836_ ran first.
        if (event.getOverlay() == VanillaGuiOverlay.ITEM_NAME.type()) {
            event.getGuiGraphics().m_280168_().m_85849_();
        }
    }

}
