/*
 * Tracks per-entity freeze windows, keyed by entity id, with separate maps for the client and
 * server sides of the level. freeze starts or restarts a window. isFrozenAndTick spends one tick
 * per call and counts elapsed ticks. The read-only queries and the leave-level cleanup work on the
 * same maps.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntMaps;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public class HitstopHandler {
    /**
     * An id absent from a map reads as 0, which both the freeze check and the elapsed count rely
     * on.
     */
    private static final Int2IntMap serverFrozen = Int2IntMaps.synchronize(new Int2IntOpenHashMap());
    private static final Int2IntMap clientFrozen = Int2IntMaps.synchronize(new Int2IntOpenHashMap());
    private static final Int2IntMap serverElapsed = Int2IntMaps.synchronize(new Int2IntOpenHashMap());
    private static final Int2IntMap clientElapsed = Int2IntMaps.synchronize(new Int2IntOpenHashMap());
    /**
     * These flags let isFrozenAndTick return at once when no entity on that side is frozen.
     */
    private static volatile boolean serverAny = false;
    private static volatile boolean clientAny = false;

    public static void freeze(Entity entity, int ticks) {
        if (entity == null) return;
        int id = entity.m_19879_();
        if (entity.m_9236_().m_5776_()) {
            // Freezing an already-frozen entity replaces its remaining ticks and restarts its
            // elapsed count at 0.
            clientFrozen.put(id, ticks);
            clientElapsed.put(id, 0);
            clientAny = true;
        } else {
            serverFrozen.put(id, ticks);
            serverElapsed.put(id, 0);
            serverAny = true;
        }
    }

    /**
     * For example, after freeze(e, 3), calls return true three times (3→2→1→0). The fourth call
     * removes the entry and returns false. This method must therefore be called once per tick to
     * keep the count meaningful.
     */
    public static boolean isFrozenAndTick(Entity entity) {
        if (entity == null) return false;
        boolean isClient = entity.m_9236_().m_5776_();
        boolean any = isClient ? clientAny : serverAny;
        if (!any) return false;

        Int2IntMap map = isClient ? clientFrozen : serverFrozen;
        Int2IntMap elapsedMap = isClient ? clientElapsed : serverElapsed;
        int id = entity.m_19879_();
        int frames = map.get(id);
        if (frames > 0) {
            map.put(id, frames - 1);
            int elapsed = elapsedMap.get(id);
            elapsedMap.put(id, elapsed + 1);
            return true;
        } else {
            // This also runs for entities that were never frozen. The side's flag is cleared only
            // once its whole map is empty.
            map.remove(id);
            elapsedMap.remove(id);
            if (map.isEmpty()) {
                if (isClient) clientAny = false;
                else serverAny = false;
            }
            return false;
        }
    }

    /** Read-only: does NOT consume a tick (unlike isFrozenAndTick). */
    public static boolean isFrozen(Entity entity) {
        if (entity == null) return false;
        Int2IntMap map = entity.m_9236_().m_5776_() ? clientFrozen : serverFrozen;
        return map.get(entity.m_19879_()) > 0;
    }

    /** Ticks elapsed so far in the entity's current freeze window (0 if not frozen) — read-only, for per-tick render effects. */
    public static int getElapsedFreezeTicks(Entity entity) {
        if (entity == null) return 0;
        Int2IntMap elapsedMap = entity.m_9236_().m_5776_() ? clientElapsed : serverElapsed;
        return elapsedMap.get(entity.m_19879_());
    }

    // Drop an entity's freeze state when it leaves the level (death / chunk unload) so the maps
    // don't accumulate stale ids in long sessions.
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        if (entity == null) return;
        int id = entity.m_19879_();
        if (entity.m_9236_().m_5776_()) {
            clientFrozen.remove(id);
            clientElapsed.remove(id);
            // The flag is recomputed from the map so other frozen entities keep the fast path
            // open.
            clientAny = !clientFrozen.isEmpty();
        } else {
            serverFrozen.remove(id);
            serverElapsed.remove(id);
            serverAny = !serverFrozen.isEmpty();
        }
    }
}
