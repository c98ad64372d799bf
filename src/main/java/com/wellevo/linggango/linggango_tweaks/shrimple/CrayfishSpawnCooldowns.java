/*
 * Per-level saved data that records, for each square area of the horizontal grid, the game time
 * when its crayfish spawn cooldown began. Callers build a key with areaKey, query isActive, and
 * call setCooldown to start a new cooldown. setCooldown also drops expired entries and marks the
 * data dirty, so m_7176_ writes it and load reads it back as flat key/time pairs.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class CrayfishSpawnCooldowns extends SavedData {
    private static final String DATA_NAME = "linggango_tweaks_crayfish_spawn_cooldowns";
    private static final String ENTRIES_KEY = "Entries";

    /**
     * Maps an area key to the game time at which that area's cooldown started.
     */
    private final Long2LongMap spawnTimes = new Long2LongOpenHashMap();

    /**
     * Loads the data under DATA_NAME or creates an empty one, and keeps it per level.
     */
    public static CrayfishSpawnCooldowns get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            CrayfishSpawnCooldowns::load,
            CrayfishSpawnCooldowns::new,
            DATA_NAME
        );
    }

    public static CrayfishSpawnCooldowns load(CompoundTag tag) {
        CrayfishSpawnCooldowns data = new CrayfishSpawnCooldowns();
        // Stored flattened as key/time pairs
        long[] entries = tag.m_128467_(ENTRIES_KEY);
        // Stopping at i + 1 < length means a stray trailing value without its pair is ignored.
        for (int i = 0; i + 1 < entries.length; i += 2) {
            data.spawnTimes.put(entries[i], entries[i + 1]);
        }
        return data;
    }

    /**
     * floorDiv rounds towards negative infinity, so with size 16, x = -1 falls in area -1 and x =
     * 15 falls in area 0. A size of zero or less is treated as 1. The two area coordinates are
     * packed into one long, the same way chunk positions are.
     */
    public static long areaKey(BlockPos pos, int areaSize) {
        int size = Math.max(1, areaSize);
        return ChunkPos.m_45589_(Math.floorDiv(pos.m_123341_(), size), Math.floorDiv(pos.m_123343_(), size));
    }

    public boolean isActive(long areaKey, long gameTime, int durationTicks) {
        // The explicit check matters because a fastutil Long2LongMap returns 0 for a missing key,
        // which would read as a cooldown that began at tick 0.
        if (!this.spawnTimes.containsKey(areaKey)) {
            return false;
        }
        // A cooldown set at tick 1000 for 200 ticks is active through tick 1199 and ends at tick
        // 1200.
        return gameTime - this.spawnTimes.get(areaKey) < durationTicks;
    }

    public void setCooldown(long areaKey, long gameTime, int durationTicks) {
        // Pruning judges every stored entry by this call's duration.
        this.prune(gameTime, durationTicks);
        this.spawnTimes.put(areaKey, gameTime);
        this.m_77762_();
    }

    private void prune(long gameTime, int durationTicks) {
        ObjectIterator<Long2LongMap.Entry> entries = this.spawnTimes.long2LongEntrySet().iterator();
        while (entries.hasNext()) {
            Long2LongMap.Entry entry = entries.next();
            if (gameTime - entry.getLongValue() >= durationTicks) {
                entries.remove();
            }
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Written as flat key/time pairs, in the layout load expects.
        long[] entries = new long[this.spawnTimes.size() * 2];
        int i = 0;
        for (Long2LongMap.Entry entry : this.spawnTimes.long2LongEntrySet()) {
            entries[i++] = entry.getLongKey();
            entries[i++] = entry.getLongValue();
        }
        tag.m_128388_(ENTRIES_KEY, entries);
        return tag;
    }
}
