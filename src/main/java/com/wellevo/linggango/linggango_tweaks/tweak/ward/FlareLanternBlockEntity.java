package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places flare light blocks in dark, air spots around the lantern and remembers each one, so they
 * can all be removed with it.
 */
public class FlareLanternBlockEntity extends BlockEntity {
    /** Placement radius around the lantern, in blocks. */
    public static final int RADIUS = 16;
    /** Try one candidate position every this many ticks. */
    private static final int TICK_RATE = 5;
    /** A position already at least this bright gets no flare light. */
    private static final int MIN_LIGHT = 10;
    /** Flare cap; beyond this the lantern stops placing. */
    private static final int MAX_LIGHTS = 255;

    private final LongArrayList lights = new LongArrayList();

    public FlareLanternBlockEntity(BlockPos pos, BlockState state) {
        super(LinggangoBlocks.FLARE_LANTERN_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlareLanternBlockEntity lantern) {
        // The size check comes first, so a full lantern stops all work. With TICK_RATE 5 a lantern
        // places at most four lights a second, which caps out at 255 after about 64 seconds.
        if (lantern.lights.size() >= MAX_LIGHTS || level.m_46467_() % TICK_RATE != 0) return;

        RandomSource random = level.f_46441_;
        // Each offset runs from -16 to +16 inclusive (33 values), so candidates fill a 33x33x33
        // cube centred on the lantern.
        BlockPos target = pos.m_7918_(
                random.m_188503_(RADIUS * 2 + 1) - RADIUS,
                random.m_188503_(RADIUS * 2 + 1) - RADIUS,
                random.m_188503_(RADIUS * 2 + 1) - RADIUS);
        // the lantern's own block is never air, so it can never be a candidate
        if (!level.m_46749_(target) || !level.m_8055_(target).m_60795_()
                || level.m_45517_(LightLayer.BLOCK, target) >= MIN_LIGHT) return;

        // A light is only placed on a floor whose top face is sturdy.
        BlockPos below = target.m_7495_();
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) return;

        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(target, LinggangoBlocks.FLARE_LIGHT.get().m_49966_(), 3);
        // Stored as packed longs, the same form that is saved to NBT.
        lantern.lights.add(target.m_121878_());
        // Marks the entity dirty so the new entry gets saved.
        lantern.m_6596_();
    }

    /** Remove every flare light this lantern placed, and forget them. Runs when
     *  the lantern is broken/replaced. */
    void clearLights() {
        if (f_58857_ == null) return;
        var light = LinggangoBlocks.FLARE_LIGHT.get();
        for (long packed : lights) {
            BlockPos pos = BlockPos.m_122022_(packed);
            // Only removes positions that are loaded and still hold a flare light, so blocks
            // placed over an old light are left alone. Unloaded entries are dropped from the list
            // anyway.
            if (f_58857_.m_46749_(pos) && f_58857_.m_8055_(pos).m_60713_(light)) {
                f_58857_.m_7471_(pos, false);
            }
        }
        lights.clear();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("lights", new LongArrayTag(lights.toLongArray()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clears before reading so a reload replaces the list rather than adding to it.
        lights.clear();
        for (long packed : tag.m_128467_("lights")) {
            lights.add(packed);
        }
    }
}
