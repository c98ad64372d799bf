/*
 * Darkens the whole screen as the local player's health drops below half. The client tick computes
 * a target darkness and eases a shared static value toward it. The overlay handler reads that
 * value and paints a translucent black rectangle right after the vignette layer.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HealthSaturationHandler {

    private static float visualDarkness = 0.0f;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) {
            return;
        }

        float target = 0.0f;

        // No darkening in creative or spectator mode.
        if (!player.m_7500_() && !player.m_5833_()) {
            float healthPct = player.m_21223_() / player.m_21233_();
            if (healthPct < 0.50f) {
                // 0.0 at 50% health, reaching 0.3 darkness at zero health
                target = (0.50f - healthPct) * 0.6f;
            }
        }

        // Moves 5% of the remaining gap each tick. For example, at 5 of 20 health the target is
        // 0.15, so the first step from 0 is 0.0075; leaving the low-health range drops the target
        // to 0 and the value fades back down.
        visualDarkness += (target - visualDarkness) * 0.05f; // 0.05f is the fade-in/fade-out speed (Lerp)
    }
    
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Tiny residual values left by the easing are skipped rather than drawn as a
        // near-invisible fill.
        if (visualDarkness <= 0.01f) return;
        
        if (event.getOverlay() == VanillaGuiOverlay.VIGNETTE.type()) {
            int width = event.getWindow().m_85445_();
            int height = event.getWindow().m_85446_();
            // Darkness scaled to 0..255, so the 0.3 maximum gives 76; with the colour bits left at
            // zero the fill is black.
            int alpha = (int)(visualDarkness * 255);
            int color = (alpha << 24); // Pure black with alpha channel
            
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            event.getGuiGraphics().m_280509_(0, 0, width, height, color);
            RenderSystem.disableBlend();
        }
    }
}
