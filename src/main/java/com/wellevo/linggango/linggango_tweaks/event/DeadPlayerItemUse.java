package com.wellevo.linggango.linggango_tweaks.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cancels item-use events for dead players and ends item use at the moment of death.
 *
 * <p>Three handlers:</p>
 * <ul>
 *   <li>{@link #onStart} — cancels {@link LivingEntityUseItemEvent.Start} for dead players.</li>
 *   <li>{@link #onTick} — cancels {@link LivingEntityUseItemEvent.Tick} for dead players.</li>
 *   <li>{@link #onDeath} — at {@link LivingDeathEvent} time, calls {@link Player#m_5810_()} on the
 *       server.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class DeadPlayerItemUse {

    private DeadPlayerItemUse() {}

    /**
     * LOWEST priority lets other handlers cancel the death first, so item use is only ended for
     * deaths that go ahead.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only the server side ends item use here.
        if (player.m_9236_().f_46443_) return;

        player.m_5810_();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onStart(LivingEntityUseItemEvent.Start event) {
        // HIGHEST priority cancels before other listeners react to a dead player starting to use
        // an item.
        if (event.getEntity() instanceof Player player && !player.m_6084_()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTick(LivingEntityUseItemEvent.Tick event) {
        // Ticks are cancelled too, since a use that started before death would otherwise keep
        // ticking.
        if (event.getEntity() instanceof Player player && !player.m_6084_()) {
            event.setCanceled(true);
        }
    }
}
