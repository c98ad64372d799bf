package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's placed wards, as two sets of packed BlockPos longs - one for
 * hostile wards and one for passive wards.
 */
public final class WardData extends SavedData {
    private static final String NAME = "linggango_tweaks_wards";

    private final LongOpenHashSet hostile = new LongOpenHashSet();
    private final LongOpenHashSet passive = new LongOpenHashSet();

    public static WardData get(ServerLevel level) {
        // Loads the data from the level's storage under NAME, or creates an empty one the first
        // time.
        return level.m_8895_().m_164861_(WardData::load, WardData::new, NAME);
    }

    private static WardData load(CompoundTag tag) {
        WardData data = new WardData();
        for (long l : tag.m_128467_("hostile")) data.hostile.add(l);
        for (long l : tag.m_128467_("passive")) data.passive.add(l);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("hostile", new LongArrayTag(hostile.toLongArray()));
        tag.m_128365_("passive", new LongArrayTag(passive.toLongArray()));
        return tag;
    }

    LongOpenHashSet set(boolean hostile) {
        return hostile ? this.hostile : this.passive;
    }

    void add(boolean hostile, BlockPos pos) {
        // Marks the data dirty only when the set actually changed, so a duplicate add or removing
        // a missing entry writes nothing.
        if (set(hostile).add(pos.m_121878_())) m_77762_();
    }

    void remove(boolean hostile, BlockPos pos) {
        if (set(hostile).remove(pos.m_121878_())) m_77762_();
    }

    /**
     * True if any ward of the given flavor within {@code radius} of
     * {@code pos} (Chebyshev distance) passes {@code stillBlock}.
     * A recorded position in range that fails {@code stillBlock} is dropped,
     * at most one per call, so the set heals over time.
     */
    boolean covers(boolean hostile, BlockPos pos, int radius, Predicate<BlockPos> stillBlock) {
        // Hostile and passive wards are held separately, so a torch and a lamp at the same spot
        // never clash.
        LongOpenHashSet set = set(hostile);
        if (set.isEmpty()) return false;

        // removal deferred until after the loop - mutating mid-iteration
        // would invalidate the LongIterator
        long stale = Long.MIN_VALUE;
        boolean covered = false;
        LongIterator it = set.iterator();
        while (it.hasNext()) {
            long packed = it.nextLong();
            // Compares per axis without unpacking to a BlockPos; for example, a ward at dx=10,
            // dy=-48, dz=3 is still within a radius of 48.
            int dx = BlockPos.m_121983_(packed) - pos.m_123341_();
            int dy = BlockPos.m_122008_(packed) - pos.m_123342_();
            int dz = BlockPos.m_122015_(packed) - pos.m_123343_();
            // Out-of-range entries are neither checked nor dropped.
            if (Math.abs(dx) > radius || Math.abs(dy) > radius || Math.abs(dz) > radius) continue;

            BlockPos ward = BlockPos.m_122022_(packed);
            if (stillBlock.test(ward)) {
                covered = true;
                break;
            }
            // Only the last failing ward seen is kept, so each call removes at most one stale
            // entry.
            stale = packed;
        }

        // MIN_VALUE stands for "none". If a real packed position equals it, that entry can never
        // be dropped this way.
        if (stale != Long.MIN_VALUE) {
            set.remove(stale);
            m_77762_();
        }
        return covered;
    }
}
