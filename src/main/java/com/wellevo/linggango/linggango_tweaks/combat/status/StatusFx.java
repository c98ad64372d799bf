package com.wellevo.linggango.linggango_tweaks.combat.status;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.slashh.api.SlashhApi;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.joml.Vector3f;

/**
 * Particle and sound effects for status damage kinds, plus an optional
 * damage-type tint borrowed from slashh. All emitters run on the server level
 * and are sent to nearby clients.
 */
public final class StatusFx {

    /** Whether slashh is present is checked once at startup, so the tint (and its
     *  {@link Slashh} class) is skipped entirely when the mod is absent. */
    private static final boolean SLASHH =
            ModList.get().isLoaded("slashh");
    /** Min server ticks between hit effects per entity. */
    private static final int HIT_COOLDOWN = 3;

    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.55F, 0.02F, 0.06F), 1.4F);
    private static final DustParticleOptions ROT =
            new DustParticleOptions(new Vector3f(0.42F, 0.56F, 0.14F), 1.1F);
    private static final DustParticleOptions HOLY =
            new DustParticleOptions(new Vector3f(1.0F, 0.9F, 0.55F), 1.0F);

    /** victim entity id → last tick we drew a hit effect for it */
    private static final Int2LongOpenHashMap LAST_HIT = new Int2LongOpenHashMap();

    private StatusFx() {
    }

    /** Brief effect for a single hit of a non-physical damage kind. */
    public static void hit(DamageKind kind, LivingEntity target) {
        // Physical kinds never get a hit effect. Client-side levels are skipped because
        // sendParticles and the cooldown map exist only on the server.
        if (kind.physical() || !(target.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        // Clearing the whole map when it passes 2048 entries keeps it from growing without limit
        // as entities come and go. At worst, a victim that was just cleared shows one hit effect
        // before its 3-tick cooldown would have ended.
        if (LAST_HIT.size() > 2048) LAST_HIT.clear(); // cheap bound
        // default lies far in the past without overflowing the subtraction
        if (now - LAST_HIT.getOrDefault(target.m_19879_(), Long.MIN_VALUE / 2) < HIT_COOLDOWN) return;
        // The tick is stored only after the cooldown check passes, so hits that land inside the
        // window neither draw nor extend the cooldown.
        LAST_HIT.put(target.m_19879_(), now);

        // Effects are centred on the bounding box and spread over a fraction of the entity's width
        // and height, so they scale with the size of the mob.
        Vec3 c = target.m_20191_().m_82399_();
        double w = target.m_20205_() * 0.45;
        double h = target.m_20206_() * 0.4;
        // The level's own random source is used so the arc jitter shares the server's RNG.
        var r = level.f_46441_;
        // Every kind throws its own spark shards off the point of impact,
        // on top of the surface effect below.
        fling(level, LinggangoParticles.STATUS_SPARK.get(kind).get(), c, 5, 0.3);
        switch (kind) {
            case FIRE -> {
                level.m_8767_(ParticleTypes.f_123744_, c.f_82479_, c.f_82480_, c.f_82481_, 10, w, h, w, 0.04);
                level.m_8767_(ParticleTypes.f_175834_, c.f_82479_, c.f_82480_, c.f_82481_, 6, w, h, w, 0.02);
                level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + h, c.f_82481_, 3, w * 0.5, 0.1, w * 0.5, 0.01);
            }
            case NATURE -> {
                level.m_8767_(ParticleTypes.f_175833_, c.f_82479_, c.f_82480_, c.f_82481_, 6, w, h, w, 0.0);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152544_.m_49966_()),
                        c.f_82479_, c.f_82480_, c.f_82481_, 5, w, h, w, 0.1);
            }
            case FROST -> {
                level.m_8767_(ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 12, w, h, w, 0.05);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_()),
                        c.f_82479_, c.f_82480_, c.f_82481_, 5, w, h, w, 0.1);
            }
            case LIGHTNING -> {
                level.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_, 14, w, h, w, 0.25);
                // two jagged arcs snap across the victim's silhouette
                for (int i = 0; i < 2; i++) {
                    // Both arc ends are random Gaussian points inside the victim's scaled box, so
                    // each hit's arcs fall differently.
                    Vec3 a = c.m_82520_(r.m_188583_() * w, r.m_188583_() * h, r.m_188583_() * w);
                    Vec3 b = c.m_82520_(r.m_188583_() * w, r.m_188583_() * h, r.m_188583_() * w);
                    arc(level, a, b, r, 0.12, false);
                }
            }
            case HOLY -> {
                level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_, 5, w, h, w, 0.03);
                level.m_8767_(HOLY, c.f_82479_, c.f_82480_, c.f_82481_, 8, w, h, w, 0.0);
            }
            case DARK -> {
                level.m_8767_(ParticleTypes.f_123765_, c.f_82479_, c.f_82480_, c.f_82481_, 5, w, h, w, 0.03);
                level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, 10, w, h, w, 0.05);
            }
            case BLOOD -> {
                level.m_8767_(BLOOD, c.f_82479_, c.f_82480_, c.f_82481_, 12, w, h, w, 0.1);
                level.m_8767_(ParticleTypes.f_175823_, c.f_82479_, c.f_82480_, c.f_82481_, 2, w, h * 0.5, w, 0.0);
            }
            case ARCANE -> {
                level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_, c.f_82481_, 6, w, h, w, 0.05);
                level.m_8767_(ParticleTypes.f_123809_, c.f_82479_, c.f_82480_ + h, c.f_82481_, 12, w, h, w, 0.6);
            }
            default -> {}
        }
    }

    /** The big effect when a status bursts, with its sounds. {@code others} get
     *  arcs (lightning) or rot motes (nature). */
    public static void burst(DamageKind kind, LivingEntity target, ServerPlayer player,
                             List<LivingEntity> others) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        Vec3 c = target.m_20191_().m_82399_();
        double w = target.m_20205_() * 0.5;
        double h = target.m_20206_() * 0.5;
        // element shards erupt from the center, stacked under the
        // kind-specific effect below
        fling(level, LinggangoParticles.STATUS_SPARK.get(kind).get(), c, 18, 0.5);
        var r = level.f_46441_;
        switch (kind) {
            case FIRE -> {
                level.m_8767_(ParticleTypes.f_123744_, c.f_82479_, c.f_82480_, c.f_82481_, 45, w, h, w, 0.14);
                level.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_, c.f_82481_, 8, w, h, w, 0.0);
                level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + h, c.f_82481_, 10, w, 0.2, w, 0.03);
                sound(level, c, SoundEvents.f_11874_, 1.0F, 0.8F);
                sound(level, c, SoundEvents.f_11705_, 0.7F, 0.7F);
            }
            case NATURE -> {
                BlockParticleOption moss = new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_152544_.m_49966_());
                // The moss burst starts at the feet, just above the ground, not at the center, so
                // it spreads along the floor.
                level.m_8767_(moss, target.m_20185_(), target.m_20186_() + 0.2, target.m_20189_(), 30, w, 0.2,
                        w, 0.15);
                level.m_8767_(ParticleTypes.f_175833_, c.f_82479_, c.f_82480_, c.f_82481_, 20, w, h, w, 0.0);
                level.m_8767_(ROT, c.f_82479_, c.f_82480_, c.f_82481_, 20, w, h, w, 0.0);
                // Every other entity gets its own mote cloud at half its height. An empty list
                // draws only the target's effect.
                for (LivingEntity other : others) {
                    level.m_8767_(ROT, other.m_20185_(), other.m_20186_() + other.m_20206_() * 0.5,
                            other.m_20189_(), 16, 0.3, 0.4, 0.3, 0.0);
                }
                sound(level, c, SoundEvents.f_144206_, 1.2F, 0.6F);
                sound(level, c, SoundEvents.f_144131_, 1.0F, 0.7F);
            }
            case FROST -> {
                level.m_8767_(ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 50, w, h, w, 0.15);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_()),
                        c.f_82479_, c.f_82480_, c.f_82481_, 35, w, h, w, 0.2);
                sound(level, c, SoundEvents.f_11983_, 1.0F, 1.3F);
                sound(level, c, SoundEvents.f_144200_, 1.2F, 0.7F);
            }
            case LIGHTNING -> {
                level.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_, 50, w, h, w, 0.45);
                // an arc from the target to each of the others
                for (LivingEntity other : others) {
                    // Spark bursts are drawn only on arcs that reach other entities. The five
                    // random stray arcs below end without sparks.
                    arc(level, c, other.m_20191_().m_82399_(), r, 0.3, true);
                }
                for (int i = 0; i < 5; i++) {
                    // Stray arc ends lean upward: the vertical offset runs from -0.3 to 1.2 blocks
                    // above the center.
                    arc(level, c, c.m_82520_(r.m_188583_() * 1.3, r.m_188500_() * 1.5 - 0.3, r.m_188583_() * 1.3),
                            r, 0.25, false);
                }
                sound(level, c, SoundEvents.f_12089_, 0.7F, 1.7F);
                sound(level, c, SoundEvents.f_12521_, 0.25F, 1.9F);
            }
            case HOLY -> {
                // a column of light slams down on the target and motes burst out
                level.m_8767_(LinggangoParticles.STATUS_BEAM.get(),
                        target.m_20185_(), target.m_20186_() + 9.0, target.m_20189_(), 0, 0.0, -9.5, 0.0, 1.0);
                // Motes are spawned at foot height with a 0.1 vertical spread, so they ring the
                // ground around the target.
                level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, target.m_20186_(), c.f_82481_, 30, w, 0.1, w, 0.08);
                level.m_8767_(ParticleTypes.f_175827_, c.f_82479_, c.f_82480_, c.f_82481_, 12, w, h, w, 0.0);
                sound(level, c, SoundEvents.f_11736_, 1.0F, 1.8F);
                sound(level, c, SoundEvents.f_276532_, 1.0F, 1.4F);
            }
            case DARK -> {
                // inward-drawn particles and smoke around the target
                level.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_, c.f_82481_, 16, w, h, w, 0.05);
                level.m_8767_(ParticleTypes.f_123765_, c.f_82479_, c.f_82480_, c.f_82481_, 24, w, h, w, 0.08);
                level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, 30, w, h, w, 0.1);
                sound(level, c, SoundEvents.f_215740_, 1.4F, 0.8F);
                sound(level, c, SoundEvents.f_12404_, 1.2F, 0.7F);
            }
            case BLOOD -> {
                // crimson dust and a fountain of block debris
                level.m_8767_(BLOOD, c.f_82479_, c.f_82480_, c.f_82481_, 45, w, h, w, 0.3);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                        c.f_82479_, c.f_82480_, c.f_82481_, 18, w, h * 0.6, w, 0.2);
                sound(level, c, SoundEvents.f_11964_, 1.2F, 0.55F);
                sound(level, c, SoundEvents.f_12313_, 1.0F, 0.6F);
            }
            case ARCANE -> {
                // particles rush inward from a shell around the center, then
                // an enchant flash bursts out
                for (int i = 0; i < 36; i++) {
                    // The random direction is flattened vertically by 0.6, then normalised and
                    // scaled onto a shell of radius 1.4 around the center.
                    Vec3 d = new Vec3(r.m_188583_(), r.m_188583_() * 0.6, r.m_188583_())
                            .m_82541_().m_82490_(1.4);
                    // A count of 0 with the negated offset sends each particle back toward the
                    // center, giving the inward rush.
                    level.m_8767_(ParticleTypes.f_123809_, c.f_82479_ + d.f_82479_, c.f_82480_ + d.f_82480_, c.f_82481_ + d.f_82481_,
                            0, -d.f_82479_, -d.f_82480_, -d.f_82481_, 1.0);
                }
                level.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_, c.f_82481_, 30, w, h, w, 0.12);
                sound(level, c, SoundEvents.f_12049_, 1.0F, 1.4F);
                sound(level, c, SoundEvents.f_144050_, 1.0F, 0.8F);
            }
            default -> {}
        }
    }

    /** Per-tick marks on an afflicted target: bleeding seeps crimson,
     *  otherwise rot gives off a sickly mote cloud. */
    public static void tick(LivingEntity target, boolean bleeding) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        Vec3 c = target.m_20191_().m_82399_();
        double w = target.m_20205_() * 0.35;
        // The bleeding flag picks exactly one of the two looks. A target that is not bleeding
        // always shows the rot effect.
        if (bleeding) {
            level.m_8767_(BLOOD, c.f_82479_, c.f_82480_, c.f_82481_, 6, w, target.m_20206_() * 0.3, w, 0.0);
            level.m_8767_(ParticleTypes.f_175823_, c.f_82479_, c.f_82480_, c.f_82481_, 1, w, 0.1, w, 0.0);
        } else {
            level.m_8767_(ROT, c.f_82479_, c.f_82480_, c.f_82481_, 5, w, target.m_20206_() * 0.3, w, 0.0);
            level.m_8767_(ParticleTypes.f_175833_, c.f_82479_, c.f_82480_, c.f_82481_, 2, w, 0.2, w, 0.0);
        }
    }

    /** A quiet echo effect and sound on the target. */
    public static void echo(LivingEntity target) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        Vec3 c = target.m_20191_().m_82399_();
        double w = target.m_20205_() * 0.5;
        level.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_, c.f_82481_, 20, w, target.m_20206_() * 0.5, w, 0.1);
        level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, 30, w, target.m_20206_() * 0.5, w, 0.12);
        sound(level, c, SoundEvents.f_215771_, 0.4F, 1.8F);
    }

    /** Jagged lightning path from {@code from} to {@code to}, drawn as arc-particle
     *  segments, with an optional spark burst at the end. */
    private static void arc(ServerLevel level, Vec3 from, Vec3 to,
                            RandomSource r, double jitter, boolean sparkEnd) {
        Vec3 d = to.m_82546_(from);
        // Segments are about 0.6 blocks long, with at least two, so the middle point can still be
        // jittered. A 3-block path gives 5 steps; a zero-length path still draws two segments.
        int steps = Math.max(2, (int) (d.m_82553_() / 0.6));
        Vec3 prev = from;
        for (int i = 1; i <= steps; i++) {
            // The last point is pinned to the exact target so the arc always ends where it was
            // aimed, whatever the jitter. Only the points in between are shifted by Gaussian noise
            // scaled by jitter.
            Vec3 next = i == steps ? to : from.m_82549_(d.m_82490_((double) i / steps))
                    .m_82520_(r.m_188583_() * jitter, r.m_188583_() * jitter, r.m_188583_() * jitter);
            Vec3 seg = next.m_82546_(prev);
            // With a count of 0 the offset arguments are sent as the particle's velocity, so each
            // arc particle receives its segment vector from prev to next.
            level.m_8767_(LinggangoParticles.STATUS_ARC.get(), prev.f_82479_, prev.f_82480_, prev.f_82481_,
                    0, seg.f_82479_, seg.f_82480_, seg.f_82481_, 1.0);
            prev = next;
        }
        if (sparkEnd) {
            level.m_8767_(ParticleTypes.f_175830_, to.f_82479_, to.f_82480_, to.f_82481_, 12, 0.2, 0.2, 0.2, 0.3);
        }
    }

    /** A radial flare of elemental shards. */
    private static void fling(ServerLevel level, ParticleOptions type, Vec3 c,
                              int count, double speed) {
        var r = level.f_46441_;
        for (int i = 0; i < count; i++) {
            // The vertical part is lifted by 0.4 so the shards lean upward. After normalising,
            // each speed is a random value between half and one and a half times the speed
            // argument.
            Vec3 v = new Vec3(r.m_188583_(), r.m_188583_() * 0.5 + 0.4, r.m_188583_())
                    .m_82541_().m_82490_(speed * (0.5 + r.m_188500_()));
            // A count of 0 makes the offsets act as the velocity, so every shard gets its own
            // direction instead of one shared spread.
            level.m_8767_(type, c.f_82479_, c.f_82480_, c.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
        }
    }

    private static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // Passing a null player means the sound is broadcast to every nearby client, including the
        // one who caused it.
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** The identity tint, applied only when slashh is installed — call this everywhere
     *  rather than {@code Slashh.tint} so the reference stays behind the presence check. */
    public static void tint(LivingEntity target, int rgb, boolean spray) {
        // The nested class is touched only behind this flag, so SlashhApi is never resolved when
        // slashh is missing.
        if (SLASHH) Slashh.tint(target, rgb, spray);
    }

    /** Forwards to slashh's tint. Kept in a nested class so it is only loaded
     *  when slashh is present. */
    private static final class Slashh {
        /**
         * Only this method refers to SlashhApi. Keeping the reference here means loading StatusFx
         * alone does not need slashh's classes.
         */
        static void tint(LivingEntity target, int rgb, boolean spray) {
            SlashhApi.tint(target, rgb, spray);
        }
    }
}
