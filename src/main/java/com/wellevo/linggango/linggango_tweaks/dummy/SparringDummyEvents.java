/*
 * Cancels every knockback event that fires while SparringDummy.striking() is true, which happens
 * only during a dummy's own damage call, so its strikes hurt the target without pushing it.
 */
package com.wellevo.linggango.linggango_tweaks.dummy;

import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cancels the knockback of the sparring dummy's own strikes.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SparringDummyEvents {
    private SparringDummyEvents() {
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (SparringDummy.striking()) event.setCanceled(true);
    }
}
