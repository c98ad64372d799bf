/*
 * Limits m_6103_ for a player who wears HEART_OF_GOLD and is hurt while it is zero. onLivingHurt
 * marks the player for WATCH_TICKS ticks in PENDING, keyed by UUID. onPlayerTick checks each
 * marked player at the end of every server tick. If m_6103_ exceeds the larger of 4 and 15% of
 * m_21233_, it is set to that cap and the watch ends. Example: an m_21233_ of 40 gives a cap of 6,
 * while 20 gives 3, which is raised to 4.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.goo.brutality.registry.BrutalityModItems;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HeartOfGoldTweak {

    private static final float MIN_ABSORPTION_CAP = 4f;
    private static final float ABSORPTION_CAP_HEALTH_RATIO = 0.15f;
    private static final int WATCH_TICKS = 5;

    // Player -> tick until which granted absorption is capped.
    private static final Map<UUID, Integer> PENDING = new HashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        // Only watches hits taken while m_6103_ is exactly zero.
        if (player.m_6103_() != 0) return;

        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
        if (handler == null) return;

        if (handler.findFirstCurio(BrutalityModItems.HEART_OF_GOLD.get()).isPresent()) {
            // Each new qualifying hit pushes the deadline to WATCH_TICKS past the current
            // f_19797_.
            PENDING.put(player.m_20148_(), player.f_19797_ + WATCH_TICKS);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;

        Integer deadline = PENDING.get(player.m_20148_());
        if (deadline == null) return;

        // Drops entries whose deadline sits more than WATCH_TICKS beyond f_19797_, which only
        // happens if f_19797_ has gone down since the entry was made.
        if (deadline - player.f_19797_ > WATCH_TICKS) {
            PENDING.remove(player.m_20148_());
            return;
        }

        float cap = Math.max(MIN_ABSORPTION_CAP, player.m_21233_() * ABSORPTION_CAP_HEALTH_RATIO);
        if (player.m_6103_() > cap) {
            // The clamp happens once; removing the entry stops later ticks from clamping again.
            player.m_7911_(cap);
            PENDING.remove(player.m_20148_());
        } else if (player.f_19797_ >= deadline) {
            PENDING.remove(player.m_20148_());
        }
    }
}
