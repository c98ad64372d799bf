/*
 * Handles a ground-slam shockwave in two stages. queueSlamWave pushes nearby living entities
 * outward and upward at once, then stores a SlamWave in the shared static WAVES list. Each server
 * level's end-of-tick event advances that level's waves by one ring, so a wave spreads outward
 * over WAVE_TICKS ticks and is then dropped. Each ring samples points on a circle, finds the
 * ground block under each point, and spawns a SlamBlock copy of it there. Waves belonging to a
 * level are discarded when that level unloads.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.SlamBlock;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SlamWaveHandler {
    /**
     * Number of rings per wave; ring k (0-based) has radius radius*(k+1)/WAVE_TICKS, so the last
     * ring reaches the full radius.
     */
    private static final int WAVE_TICKS = 6;
    /**
     * Rings with index below this spawn their blocks with zero upward speed.
     */
    private static final int GROUNDED_INNER_RINGS = 3;
    private static final double SAMPLE_DENSITY = 6.0;
    private static final int MIN_RING_SAMPLES = 10;
    private static final int MAX_RING_SAMPLES = 48;
    /**
     * The surface scan checks SURFACE_SEARCH_DEPTH+1 levels, from one above the origin's block
     * down to four below it.
     */
    private static final int SURFACE_SEARCH_DEPTH = 5;
    private static final double SURFACE_OFFSET = 1.02;

    /**
     * Shared by every level; each entry keeps its own level, and the tick handler only advances
     * entries for the level that is ticking.
     */
    private static final List<SlamWave> WAVES = new ArrayList<>();

    private SlamWaveHandler() {
    }

    public static void queueSlamWave(final ServerLevel level, final LivingEntity source, final Vec3 origin,
                                     final double radius, final double fallPower) {
        knockUpVictims(level, source, origin, radius, fallPower);
        WAVES.add(new SlamWave(level, origin, radius, fallPower));
    }

    private static void knockUpVictims(final ServerLevel level, final LivingEntity source, final Vec3 origin,
                                       final double radius, final double fallPower) {
        // The box is 4 blocks tall, so victims far above or below the origin are never touched;
        // the horizontal distance check below cuts the square down to a circle.
        final AABB box = AABB.m_165882_(origin, radius * 2.0D, 4.0D, radius * 2.0D);
        final double radiusSqr = radius * radius;
        // Worked example: fallPower 4 gives lift 0.38 and push 0.16; a victim with an attribute
        // value of 0.5 gets half of each, 0.19 up and 0.08 outward.
        final double lift = 0.18D + fallPower * 0.05D;
        final double push = 0.08D + fallPower * 0.02D;
        for (final LivingEntity victim : level.m_6443_(LivingEntity.class, box, target -> target != source && !target.m_7307_(source))) {
            final Vec3 flat = new Vec3(victim.m_20185_() - origin.f_82479_, 0.0D, victim.m_20189_() - origin.f_82481_);
            if (flat.m_82556_() > radiusSqr) {
                continue;
            }

            // An attribute value of 1 or more leaves nothing to apply, so that victim is skipped
            // entirely.
            double resisted = Math.max(0.0D, 1.0D - victim.m_21133_(Attributes.f_22278_));
            if (resisted <= 0.0D) {
                continue;
            }

            // A victim standing almost exactly on the origin has no usable outward direction, so a
            // vector taken from the source, with its y scaled to 0 and then normalised, is used
            // instead.
            final Vec3 direction = flat.m_82556_() > 1.0E-4D
                    ? flat.m_82541_()
                    : source.m_20154_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
            victim.m_5997_(direction.f_82479_ * push * resisted, lift * resisted, direction.f_82481_ * push * resisted);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(final TickEvent.LevelTickEvent event) {
        if (event.side != LogicalSide.SERVER || event.phase != TickEvent.Phase.END || WAVES.isEmpty() || !(event.level instanceof ServerLevel level)) {
            return;
        }

        final Iterator<SlamWave> waves = WAVES.iterator();
        while (waves.hasNext()) {
            final SlamWave wave = waves.next();
            if (wave.level != level) {
                continue;
            }

            // Removing through the iterator is what lets finished waves be dropped during the same
            // pass.
            if (!wave.emitNextRing()) {
                waves.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(final LevelEvent.Unload event) {
        final LevelAccessor level = event.getLevel();
        // Without this, waves would keep a reference to a level that has gone away.
        WAVES.removeIf(wave -> wave.level == level);
    }

    private static final class SlamWave {
        private final ServerLevel level;
        private final Vec3 origin;
        private final double radius;
        private final double fallPower;
        /**
         * Columns already used by this wave; this stops overlapping sample points on the same
         * ring, or on later rings, from spawning the same block twice.
         */
        private final Set<BlockPos> emitted = new HashSet<>();
        private int tick;

        private SlamWave(final ServerLevel level, final Vec3 origin, final double radius, final double fallPower) {
            this.level = level;
            this.origin = origin;
            this.radius = radius;
            this.fallPower = fallPower;
        }

        private boolean emitNextRing() {
            // tick is the index of the ring being emitted. With radius 6, ring 0 has radius 1 and
            // ring 5 has radius 6.
            final double ringRadius = this.radius * (this.tick + 1.0D) / WAVE_TICKS;
            // Sample count grows with the circumference and is kept between MIN_RING_SAMPLES and
            // MAX_RING_SAMPLES. A ring radius of 1 gives 6, raised to 10; 6 gives 36; 10 gives 60,
            // cut to 48.
            final int samples = Mth.m_14045_((int) Math.ceil(ringRadius * SAMPLE_DENSITY), MIN_RING_SAMPLES, MAX_RING_SAMPLES);
            for (int i = 0; i < samples; i++) {
                final double angle = Math.PI * 2.0D * i / samples;
                this.emitBlockBurst(this.origin.f_82479_ + Math.cos(angle) * ringRadius, this.origin.f_82481_ + Math.sin(angle) * ringRadius);
            }

            this.tick++;
            // Returns false after the WAVE_TICKS-th ring, which tells the tick handler to remove
            // the wave.
            return this.tick < WAVE_TICKS;
        }

        private void emitBlockBurst(final double x, final double z) {
            final BlockPos surface = findSurface(x, z);
            // The column is marked as emitted before the state check below, so a rejected column
            // is not tried again by later rings.
            if (surface == null || !this.emitted.add(surface)) {
                return;
            }

            final BlockState state = this.level.m_8055_(surface);
            if (!state.m_60838_(this.level, surface)) {
                return;
            }

            final double upward = getUpwardVelocity(surface);
            final Vec3 spawnPos = new Vec3(surface.m_123341_() + 0.5D, surface.m_123342_() + SURFACE_OFFSET, surface.m_123343_() + 0.5D);
            // Blocks with no upward speed get 8 as the last constructor argument; launched blocks
            // get 18.
            this.level.m_7967_(new SlamBlock(ShrimpleEntities.SLAM_BLOCK.get(), this.level, state, surface, spawnPos, new Vec3(0.0D, upward, 0.0D), upward <= 0.0D ? 8 : 18));
        }

        private double getUpwardVelocity(final BlockPos surface) {
            if (this.tick >= GROUNDED_INNER_RINGS && !this.isImpactCenter(surface)) {
                // tick here still equals the current ring index. With radius 6, ring 3 and
                // fallPower 4, the result is 0.18 + 0.32 + 0.015 = 0.515.
                final double ringBonus = (this.radius - Math.min(this.radius, this.tick)) * 0.005D;
                return 0.18D + this.fallPower * 0.08D + ringBonus;
            }

            return 0.0D;
        }

        private boolean isImpactCenter(final BlockPos surface) {
            // Compares whole-block columns only, using the origin's floored x and z; height is
            // ignored.
            return surface.m_123341_() == Mth.m_14107_(this.origin.f_82479_) && surface.m_123343_() == Mth.m_14107_(this.origin.f_82481_);
        }

        private BlockPos findSurface(final double x, final double z) {
            // The scan is anchored to the origin's height, not the sample point's, so ground more
            // than four blocks below the origin yields null and no block.
            final int top = Mth.m_14107_(this.origin.f_82480_) + 1;
            final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int y = top; y >= top - SURFACE_SEARCH_DEPTH; y--) {
                pos.m_122178_(Mth.m_14107_(x), y, Mth.m_14107_(z));
                final BlockState state = this.level.m_8055_(pos);
                if (!state.m_60795_() && state.m_60819_().m_76178_()) {
                    // The mutable position is reused across the loop, so an immutable copy is
                    // returned; it is stored in the emitted set.
                    return pos.m_7949_();
                }
            }

            return null;
        }
    }
}
