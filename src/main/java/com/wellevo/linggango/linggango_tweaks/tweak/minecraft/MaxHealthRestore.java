package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.util.ServerScheduler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps health that is higher than an entity's max health at load or respawn time and restores it
 * once the max health has caught up, e.g. after max-health modifiers are applied again.
 *
 * <p>The wanted health is stored in the entity's persistent data, picked up when the entity joins a
 * level on the server, and applied from the next tick on, retrying while the max health is still
 * too low.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MaxHealthRestore {

    /** {@link #healthToApply} found nothing to apply. True health is never negative, so this is out of band. */
    static final float NOTHING_TO_APPLY = -1f;

    /**
     * Key of the vanilla saved health value in the entity's save data.
     */
    private static final String HEALTH_TAG = "Health";
    /**
     * Namespaced so it cannot collide with other data in the persistent tag.
     */
    private static final String PENDING_KEY = "linggango_tweaks:PendingHealth";

    /** How many more ticks a restore is retried while the max health is still below the target. */
    private static final int RETRY_TICKS = 20;

    private MaxHealthRestore() {}

    /** Remembers the health stored in an entity's save data when it exceeds the current max health. Server side only. */
    public static void rememberSavedHealth(LivingEntity entity, CompoundTag saved) {
        // 99: any numeric tag type
        if (entity.m_9236_() != null && !entity.m_9236_().f_46443_ && saved.m_128425_(HEALTH_TAG, 99))
            markPending(entity, saved.m_128457_(HEALTH_TAG));
    }

    /**
     * Carries health over to the respawned player: after a death the original's max health, otherwise
     * the original's current health.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        final Player respawned = event.getEntity();
        if (respawned.m_9236_().f_46443_) return;

        final Player original = event.getOriginal();
        // After a death the respawned player is aimed at the original's full max health.
        markPending(respawned, event.isWasDeath() ? original.m_21233_() : original.m_21223_());
    }

    /** Starts the restore for a living entity that joins a server level with a pending health value. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof LivingEntity entity)) return;

        final CompoundTag data = entity.getPersistentData();
        // 5: float tag type
        if (!data.m_128425_(PENDING_KEY, 5)) return;
        final float pending = data.m_128457_(PENDING_KEY);
        // Removed before queuing so one pending value starts at most one restore chain.
        data.m_128473_(PENDING_KEY);
        // The current health is recorded so a later drop can be told apart from the restore.
        queue(entity, pending, entity.m_21223_(), RETRY_TICKS);
    }

    /** Stores {@code pending} for the next level join if it is positive and above the entity's max health. */
    private static void markPending(LivingEntity entity, float pending) {
        // Values at or below max health are restored by vanilla already and are not stored.
        if (pending > 0 && pending > entity.m_21233_())
            entity.getPersistentData().m_128350_(PENDING_KEY, pending);
    }

    /** Tries the restore on the next server tick. */
    private static void queue(LivingEntity entity, float pending, float healthSeen, int retriesLeft) {
        // Waits one tick so modifiers added during the join can raise the max health first.
        final int TICKS_DEFERRED = 1;

        ServerScheduler.schedule(TICKS_DEFERRED, () -> restore(entity, pending, healthSeen, retriesLeft));
    }

    private static void restore(LivingEntity entity, float pending, float healthSeen, int retriesLeft) {
        // Dead or removed entities end the chain.
        if (!entity.m_6084_()) return;

        // Stop once the target is reached or the entity lost health since the last attempt.
        final float healthNow = entity.m_21223_();
        // A drop in health means damage was taken, and restoring then would undo that damage.
        if (settled(pending, healthNow, healthSeen)) return;

        // With pending 40, max 30 and health 20, the final attempt sets 30; earlier attempts set
        // nothing and retry.
        final float healthToApply = healthToApply(pending, healthNow, entity.m_21233_(), retriesLeft <= 0);
        if (healthToApply != NOTHING_TO_APPLY)
            entity.m_21153_(healthToApply);
        else if (retriesLeft > 0)
            queue(entity, pending, healthNow, retriesLeft - 1);
    }

    /** True when health already reached the target or dropped below the last seen value. */
    static boolean settled(float pending, float healthNow, float healthSeen) {
        return healthNow >= pending || healthNow < healthSeen;
    }

    /**
     * The health to set: the target once the max health allows it; on the last attempt the max
     * health if that is still above the current health; otherwise {@link #NOTHING_TO_APPLY}.
     */
    static float healthToApply(float pending, float healthNow, float maxHealth, boolean giveUp) {
        // Comparing with NOTHING_TO_APPLY by equality works because every other result is a max
        // health or a positive target.
        return maxHealth >= pending ? pending :
                (giveUp && maxHealth > healthNow) ? maxHealth :
                        NOTHING_TO_APPLY;
    }
}
