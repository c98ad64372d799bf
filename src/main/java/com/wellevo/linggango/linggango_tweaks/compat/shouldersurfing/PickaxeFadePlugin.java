/*
 * Fades the camera entity through two hooks that share two counters. Each tick moves a counter up
 * while the camera entity's main-hand item is a mining tool, or down while it isn't. Each
 * transparency computation then turns the previous and current counts into a fade and lowers the
 * alpha to match.
 */
package com.wellevo.linggango.linggango_tweaks.compat.shouldersurfing;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;
import com.github.exopandora.shouldersurfing.api.client.event.TickEvent;
import com.github.exopandora.shouldersurfing.api.client.event.handler.ComputeCameraEntityTransparencyEventHandler;
import com.github.exopandora.shouldersurfing.api.client.event.handler.TickEventHandler;
import com.github.exopandora.shouldersurfing.api.event.IEventBus;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;
import com.wellevo.linggango.linggango_tweaks.tweak.mining.MiningPower;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Fades the camera entity towards a lower alpha over a few ticks while it holds
 * a mining tool in the main hand, and back again once it doesn't.
 */
public class PickaxeFadePlugin implements IShoulderSurfingPlugin, TickEventHandler, ComputeCameraEntityTransparencyEventHandler {

    /**
     * Ticks needed for a full fade, because the fade is the count divided by this value; a count
     * of 3 gives 3 / 5 = 0.6.
     */
    private static final int FADE_TICKS = 5;
    private static final float FADED_ALPHA = 0.25F;

    private int ticks;
    private int ticksO;

    @Override
    public void register(IEventBus bus) {
        bus.register((TickEventHandler) this);
        bus.register((ComputeCameraEntityTransparencyEventHandler) this);
    }

    @Override
    public void handle(TickEvent event) {
        // Saved before stepping so that the transparency handler can blend last tick's count with
        // this one.
        ticksO = ticks;
        // The item counts as a tool when MiningPower.of returns zero or more.
        boolean pickaxe = Minecraft.m_91087_().m_91288_() instanceof LivingEntity living
                && MiningPower.of(living.m_21205_()) >= 0;
        // Moves the count by one toward FADE_TICKS or toward zero, and Mth.m_14045_ takes 0 and
        // FADE_TICKS as its bounds.
        ticks = Mth.m_14045_(ticks + (pickaxe ? 1 : -1), 0, FADE_TICKS);
    }

    @Override
    public void handle(ComputeCameraEntityTransparencyEvent event) {
        float fade = Mth.m_14179_(event.getPartialTick(), (float) ticksO, (float) ticks) / FADE_TICKS;
        // With no fade, the handler returns and leaves the computed result as it is.
        if (fade <= 0.0F) {
            return;
        }
        float alpha = Mth.m_14179_(fade, 1.0F, FADED_ALPHA);
        // The handler only ever lowers the result, so a lower alpha that was set elsewhere is
        // kept.
        if (alpha < event.getResult()) {
            event.setResult(alpha);
        }
    }
}
