/*
 * Stores glow levels keyed by packed block position, grouped into one map per chunk inside an
 * outer map that is replaced as a whole on every change. Writers are synchronized and build new
 * maps from the current ones, while readers take the volatile field without locking and get maps
 * this class does not modify afterwards. A level of 0 or below stores no entry, and a chunk whose
 * last entry is removed is dropped from the outer map.
 */
package com.wellevo.linggango.linggango_tweaks.luminosity;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Glow levels grouped by chunk, copied on every write so readers can use the
 * current maps without locking - see {@link GlowData}.
 */
public final class GlowStore {

    /** Swapped as a whole on mutation so renderer snapshots are consistent. */
    private volatile Long2ObjectMap<Long2ByteMap> chunks = Long2ObjectMaps.emptyMap();

    public static long chunkKey(long pos) {
        // Shifting right by 4 floors to the 16-block chunk, negatives included, so x = 37 gives
        // chunk 2 and x = -1 gives chunk -1.
        return ChunkPos.m_45589_(BlockPos.m_121983_(pos) >> 4, BlockPos.m_122015_(pos) >> 4);
    }

    public Long2ByteMap chunk(long chunkKey) {
        return chunks.get(chunkKey);
    }

    public int get(long pos) {
        Long2ByteMap map = chunks.get(chunkKey(pos));
        return map == null ? 0 : map.get(pos);
    }

    /** @return whether the value actually changed */
    public synchronized boolean set(long pos, int level) {
        long chunkKey = chunkKey(pos);
        // Reads the field once so the lookup and the copy below work on the same map.
        Long2ObjectMap<Long2ByteMap> snapshot = chunks;
        Long2ByteMap existing = snapshot.get(chunkKey);

        int current = existing == null ? 0 : existing.get(pos);
        if (current == level) {
            return false;
        }

        // Copies the chunk map instead of editing it, since readers may still be iterating the old
        // one.
        Long2ByteOpenHashMap chunk = existing == null ? new Long2ByteOpenHashMap() : new Long2ByteOpenHashMap(existing);
        if (level <= 0) {
            chunk.remove(pos);
        } else {
            chunk.put(pos, (byte) level);
        }

        Long2ObjectOpenHashMap<Long2ByteMap> copy = new Long2ObjectOpenHashMap<>(snapshot);
        // Dropping emptied chunks keeps chunk() returning null for them and lets isEmpty turn true
        // once the last glow is removed.
        if (chunk.isEmpty()) {
            copy.remove(chunkKey);
        } else {
            copy.put(chunkKey, chunk);
        }
        chunks = copy;
        return true;
    }

    public synchronized void removeChunk(long chunkKey) {
        Long2ObjectMap<Long2ByteMap> snapshot = chunks;
        // An absent chunk returns early without copying the outer map.
        if (!snapshot.containsKey(chunkKey)) {
            return;
        }
        Long2ObjectOpenHashMap<Long2ByteMap> copy = new Long2ObjectOpenHashMap<>(snapshot);
        copy.remove(chunkKey);
        chunks = copy;
    }

    public synchronized void clear() {
        chunks = Long2ObjectMaps.emptyMap();
    }

    public boolean isEmpty() {
        return chunks.isEmpty();
    }

    public Iterable<Long2ByteMap> chunks() {
        return chunks.values();
    }

    /** {@code [pos, level, pos, level, ...]}. */
    public long[] flatten() {
        // A single read of the field keeps the counting loop and the fill loop on the same
        // snapshot, so the array is filled exactly.
        Long2ObjectMap<Long2ByteMap> snapshot = chunks;
        int count = 0;
        for (Long2ByteMap chunk : snapshot.values()) {
            count += chunk.size();
        }

        long[] flat = new long[count * 2];
        int i = 0;
        for (Long2ByteMap chunk : snapshot.values()) {
            for (Long2ByteMap.Entry entry : chunk.long2ByteEntrySet()) {
                flat[i++] = entry.getLongKey();
                flat[i++] = entry.getByteValue();
            }
        }
        return flat;
    }
}
