package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Velocity boost for charged throws. The client charges on the held drop key
 * (control = full stack) and fires the vanilla item drop; the server sees the
 * resulting {@link ItemTossEvent} and scales the item entity's velocity.
 *
 * <p>The client's packet travels ahead of its drop, so the event normally
 * finds its charge waiting; a charge is only used if it was recorded in the
 * same or the previous server tick.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChargedThrow {

    /**
     * Velocity multiplier at full power is 1 + 1.6 = 2.6; half power gives 1.8.
     */
    private static final float MAX_BOOST = 1.6F;

    private record Charge(float power, int tick) {
    }

    /**
     * Keyed by player UUID and holds at most one pending charge per player; a newer charge
     * replaces an older one.
     */
    private static final Map<UUID, Charge> PENDING = new HashMap<>();

    private ChargedThrow() {
    }

    /** Record a charged throw for the player's next toss. */
    public static void charge(ServerPlayer player, float power) {
        if (power > 0.0F && TweaksConfig.CHARGED_THROW.get()) {
            PENDING.put(player.m_20148_(), new Charge(Math.min(power, 1.0F), player.f_8924_.m_129921_()));
        }
    }

    /**
     * Runs late and also sees cancelled events, so the pending charge is still consumed when
     * another handler cancels the toss.
     */
    @SubscribeEvent(priority = EventPriority.LOW, receiveCanceled = true)
    public static void onToss(ItemTossEvent event) {
        if (PENDING.isEmpty() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        // Removed before the checks below, so a stale or cancelled charge is used up here and
        // cannot boost a later toss.
        Charge charge = PENDING.remove(player.m_20148_());

        // Tick window of one: a charge recorded at tick 100 still applies at tick 101 but not at
        // 102.
        if (charge == null || event.isCanceled()
                || player.f_8924_.m_129921_() - charge.tick > 1) {
            return;
        }

        ItemEntity item = event.getEntity();
        item.m_20256_(item.m_20184_().m_82490_(1.0F + MAX_BOOST * charge.power));

        // Volume rises from 0.3 to 0.7 and pitch falls from about 0.9 to 0.65 as power goes from 0
        // to 1.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20188_(), player.m_20189_(),
                SoundEvents.f_12473_, SoundSource.PLAYERS,
                0.3F + 0.4F * charge.power,
                0.9F - 0.25F * charge.power + player.m_217043_().m_188501_() * 0.1F);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears a charge that never met a toss, so the map does not keep departed players.
        PENDING.remove(event.getEntity().m_20148_());
    }
}
