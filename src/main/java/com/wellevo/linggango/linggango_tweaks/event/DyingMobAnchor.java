package com.wellevo.linggango.linggango_tweaks.event;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

/**
 * Pins entity position between death and removal. Once {@link LivingDeathEvent} fires on a {@link Mob}
 * server-side, its position is snapshotted; every {@link LivingEvent.LivingTickEvent} while it is dying and
 * not removed compares the current position against the snapshot and snaps it back if it moved more than
 * 3 blocks.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class DyingMobAnchor {

    private static final double MAX_JUMP_SQR = 9.0D; // 3-block drift threshold, squared.
    /**
     * Weak keys let an entity that is removed without a final tick be collected without an
     * explicit remove.
     */
    private static final Map<LivingEntity, Vec3> LAST_SEEN = new WeakHashMap<>();

    private DyingMobAnchor() {}

    /**
     * LOWEST priority snapshots only deaths that no other handler cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(@NonNull LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Mob) || entity.m_9236_().f_46443_) return;
        // Client-side entities are never tracked, so the tick handler only ever acts on server
        // entities.
        LAST_SEEN.put(entity, entity.m_20182_());
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.@NonNull LivingTickEvent event) {
        // Fast path when no dying mob is tracked.
        if (LAST_SEEN.isEmpty()) return;

        LivingEntity entity = event.getEntity();
        Vec3 last = LAST_SEEN.get(entity);
        if (last == null) return;

        // Dead, but still in-world? Check for drift and snap back if needed.
        if (entity.m_21224_() && !entity.m_213877_()) {
            Vec3 now = entity.m_20182_();
            // Squared distance avoids a square root; 9.0 means more than 3 blocks, e.g. a 4-block
            // move gives 16 > 9.
            if (now.m_82557_(last) > MAX_JUMP_SQR) {
                // Clearing velocity after the teleport stops the same motion from pulling the body
                // away again on the next tick.
                entity.m_6021_(last.f_82479_, last.f_82480_, last.f_82481_);
                entity.m_20256_(Vec3.f_82478_);
                return;
            }
            // Inside threshold — treat as the new anchor so later drift measures from the latest stable position.
            LAST_SEEN.put(entity, now);
            return;
        }

        // No longer dying or already removed — done with this entity, free the entry.
        LAST_SEEN.remove(entity);
    }
}
