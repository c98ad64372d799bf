/*
 * Cancels the Caelus cape render event for any entity whose elytra Curios slot, as read through
 * ElytraSlot.getEquipped, yields a non-empty stack; it is registered only on the client.
 */
package com.wellevo.linggango.linggango_tweaks.elytra.client;

import com.wellevo.linggango.linggango_tweaks.elytra.ElytraSlot;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.caelus.api.RenderCapeEvent;

/**
 * Hides the cape of players who wear an elytra in the Curios slot.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ElytraCapeHider {

    private ElytraCapeHider() {
    }

    @SubscribeEvent
    public static void onRenderCape(RenderCapeEvent event) {
        // getEquipped never returns null: with no Curios inventory or no curio in slot 0 it falls
        // back to the empty stack, so no null guard is needed here.
        if (!ElytraSlot.getEquipped(event.getEntity()).m_41619_()) {
            event.setCanceled(true);
        }
    }
}
