/*
 * Keeps one static list of running dragon attacks and advances each of them at the end of every
 * server level tick. The public methods send an attack's visuals to clients through DragonNetwork
 * where needed, then append a Hazard subclass to the list. On each tick the list is copied, and
 * every hazard whose dragon is in the ticking level gains one age and runs tick. A hazard that
 * returns false, or whose dragon fails m_6084_() or returns true from m_213877_(), gets stop() and
 * is removed. Lance strikes and blades share a Tally that reports one result to the dragon's
 * brain, and static counters and tick stamps cap bullets and rate-limit sounds.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The dragon's server-simulated attacks: homing orbs, falling stars, bullet volleys, meteors,
 * lance strikes, sword shockwaves, breath puddles and spike collapses. Each hazard is ticked at
 * the end of its level's tick until it reports that it is finished or its dragon is gone.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonHazards {

    /**
     * An orb bursts on the first tick its age exceeds this, so it moves at most 141 times.
     */
    private static final int ORB_LIFE = 140;
    /**
     * Blend weight toward the target on each tick. The new heading is 0.93 of the old unit heading
     * plus 0.07 of the unit direction to the target, then renormalised.
     */
    private static final double ORB_TURN = 0.07;
    /**
     * Cap on simulated bullets, checked against the bullets counter before each new Bullet in
     * volley. Clients still receive the whole volley.
     */
    private static final int MAX_BULLETS = 1500;

    /**
     * All running hazards across every level, in insertion order. It is appended to while a tick
     * is in progress, because a star's impact fires bullet rings, so onLevelTick iterates over a
     * copy.
     */
    private static final List<Hazard> ACTIVE = new ArrayList<>();

    /**
     * Shared id source for orbs, stars and blades, passed to DragonNetwork.projectile to tell
     * moving projectiles apart. It starts at 1 << 24 = 16777216 and grows by one per such hazard.
     */
    private static int nextId = 1 << 24;

    /**
     * Number of live Bullet hazards. It is raised in the Bullet constructor, lowered in
     * Bullet.stop and set to zero when the server has stopped.
     */
    private static int bullets;
    /**
     * Values of level.m_46467_() recorded at the last lance eruption sound, meteor launch sound
     * and small-meteor impact sound. They rate-limit those sounds across all hazards.
     */
    private static long lanceSound, meteorSound, meteorBoom;

    /** Tag given to the block display entity that renders a falling star. */
    public static final String STAR_TAG = "lt_dragon_star";

    /**
     * Base of every simulated attack. onLevelTick raises age before each tick call, so the first
     * tick sees age 1. tick returns false to end the hazard, and stop then releases whatever the
     * hazard holds.
     */
    private abstract static class Hazard {
        final EnderDragon dragon;
        int age;

        Hazard(EnderDragon dragon) {
            this.dragon = dragon;
        }

        abstract boolean tick(ServerLevel level);

        /**
         * Does nothing by default. Star, Lance, Blade and Bullet override it to remove the rock,
         * close the tally or lower the bullet count. onServerStopping also calls it for every
         * listed hazard.
         */
        void stop() {
        }
    }

    private DragonHazards() {
    }

    /* ---------------- declarations ---------------- */

    public static void star(EnderDragon dragon, UUID target) {
        // The star takes its first landing mark from the target's position at construction. It
        // falls back to DragonMoves.center when the target is not found.
        ACTIVE.add(new Star(dragon, target));
    }

    public static void orb(EnderDragon dragon, Vec3 from, Vec3 velocity, UUID target) {
        // The orb recomputes its speed from its first tick, so only the direction of velocity
        // matters. A near-zero velocity makes it head for the target, or straight down when there
        // is none.
        ACTIVE.add(new Orb(dragon, from, velocity, target));
    }

    /**
     * Ignores a spike that is already collapsing.
     */
    public static void collapse(EnderDragon dragon, SpikeFeature.EndSpike spike, double fromY) {
        // Two spikes count as the same when both m_66886_() and m_66893_() match. A second request
        // for a spike that is already collapsing is dropped even if fromY differs.
        for (Hazard hazard : ACTIVE) {
            if (hazard instanceof Collapse c && c.spike.m_66886_() == spike.m_66886_()
                    && c.spike.m_66893_() == spike.m_66893_()) {
                return;
            }
        }
        ACTIVE.add(new Collapse(dragon, spike, fromY));
    }

    public static void puddle(EnderDragon dragon, Vec3 at, float radius, int duration, int palette) {
        // Nothing is sent or simulated unless the dragon's m_9236_() is a ServerLevel. The same
        // guard opens meteor, volley and lance.
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The client visual receives the radius and duration once. The server Puddle then deals
        // damage on its own timeline, starting after its WAIT ticks.
        DragonNetwork.puddle(level, at, radius, duration, palette);
        ACTIVE.add(new Puddle(dragon, at, radius, duration));
    }

    public static void meteor(EnderDragon dragon, Vec3 from, Vec3 to, int fall, boolean big) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Big meteors use 1.15 times the configured radius and small ones 0.8 times. With a
        // configured 4.0 that gives 4.6 or 3.2 blocks. The same radius drives the ground marker
        // sent now and the damage check at landing.
        double radius = DragonConfig.d(DragonConfig.METEOR_RADIUS) * (big ? 1.15 : 0.8);
        DragonNetwork.mark(level, to, (float) radius, fall);
        ACTIVE.add(new Meteor(dragon, from, to, fall, big, radius));
    }

    /** Bullet count scaled by the configured bullet density. */
    public static int dense(int count) {
        // Rounds to the nearest whole count. A density of 0.5 turns 36 into 18 and 3 into 2, and a
        // very low density can give 0, which ring and fan treat as nothing to fire.
        return (int) Math.round(count * DragonConfig.d(DragonConfig.BULLET_DENSITY));
    }

    /**
     * A full ring of bullets. {@code start} is the distance from {@code from} at which the bullets
     * appear, converted into a number of {@code speed}-sized steps to skip.
     */
    public static void ring(EnderDragon dragon, Vec3 from, double start, double speed, double yaw, double pitch,
                            int count, int style, int life) {
        // The angular step is 2π divided by the scaled count, so 36 bullets sit 10 degrees apart
        // and the ring closes at any density.
        int ring = dense(count);
        if (ring > 0) {
            // start / speed is rounded to whole steps. For example, 1.5 blocks at speed 0.42 gives
            // 3.57, so 4 steps, and volley then clamps the result to 31.
            volley(dragon, from, speed, yaw, pitch, 2 * Math.PI / ring, ring, style, life, (int) Math.round(start / speed));
        }
    }

    /** A fan of bullets centred on the direction from {@code from} toward {@code toward}, spread over {@code spread}. */
    public static void fan(EnderDragon dragon, Vec3 from, Vec3 toward, double speed, double spread,
                           int count, int style, int life) {
        int n = dense(count);
        if (n <= 0) {
            return;
        }
        Vec3 d = toward.m_82546_(from);
        // Yaw is atan2(dz, dx) and pitch is atan2(-dy, horizontal length), so a target below the
        // origin gives a positive pitch.
        double yaw = Math.atan2(d.f_82481_, d.f_82479_);
        double pitch = Math.atan2(-d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_));
        // n bullets split the spread into n - 1 gaps. A single bullet gets no spacing and flies
        // straight at the target.
        double delta = n > 1 ? spread / (n - 1) : 0.0;
        // The starting yaw is shifted back by half the total spread so the fan is centred. Five
        // bullets over 1.0 radian have a delta of 0.25 and leave at -0.5, -0.25, 0, 0.25 and 0.5
        // around the aim.
        volley(dragon, from, speed, yaw - delta * (n - 1) * 0.5, pitch, delta, n, style, life, 0);
    }

    /**
     * Sends one volley to clients and simulates its bullets on the server. At most 1023 bullets are
     * sent per volley, {@code skip} is clamped to 0..31 steps, and no new bullets are simulated once
     * {@link #MAX_BULLETS} are alive.
     */
    public static void volley(EnderDragon dragon, Vec3 from, double speed, double yaw, double pitch,
                              double step, int count, int style, int life, int skip) {
        if (!(dragon.m_9236_() instanceof ServerLevel level) || count <= 0) {
            return;
        }
        // Both the packet and the server simulation use this clamped count, so a request for 2000
        // bullets fires 1023.
        int n = Math.min(count, 1023);
        int far = Mth.m_14045_(skip, 0, 31);
        // The server uses the same float-rounded speed, yaw and step and the same pitch code that
        // it sends. Each simulated velocity therefore comes from DragonNetwork.bulletVelocity with
        // exactly the values passed to DragonNetwork.bullets.
        float fs = (float) speed, fy = (float) yaw, fst = (float) step;
        int fp = DragonNetwork.pitchCode(pitch);
        DragonNetwork.bullets(level, from, fs, fy, fst, n, style, fp, life, far);
        // The cap is checked again for each bullet because every Bullet constructor raises the
        // counter. With 1490 bullets alive, only 10 of a 36-bullet volley are simulated, while all
        // 36 are still sent.
        for (int i = 0; i < n && bullets < MAX_BULLETS; i++) {
            Vec3 v = DragonNetwork.bulletVelocity(fs, fy, fst, i, fp);
            // Each bullet starts far steps along its own velocity, matching the skip sent to
            // clients. With far = 0 it starts at from.
            ACTIVE.add(new Bullet(dragon, from.m_82549_(v.m_82490_(far)), v, style, life));
        }
    }

    /* A single lance strike that erupts at a fixed point after a delay. */
    public static void lance(EnderDragon dragon, Vec3 at, float radius, float height, int delay,
                             Tally tally) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The sixth argument is the dragon random's next float times 1000, sent along with the
        // delay. The server strike itself does not use it.
        DragonNetwork.lance(level, at, radius, height, dragon.m_217043_().m_188501_() * 1000.0F, delay);
        // The tally is opened before the Lance is listed, and the strike's stop closes it again.
        // This holds even when the dragon is gone before the strike's first tick, because stop
        // still runs then.
        tally.open();
        ACTIVE.add(new Lance(dragon, at, radius, height, delay, tally));
    }

    public static void blade(EnderDragon dragon, Vec3 from, Vec3 velocity, double half, boolean ground,
                             Tally tally) {
        // Unlike lance, blade sends nothing here. The Blade shows itself through
        // DragonNetwork.projectile on each tick.
        tally.open();
        ACTIVE.add(new Blade(dragon, from, velocity, half, ground, tally));
    }

    /** Counts an attack's open hazards (lance strikes, blade shockwaves) so the brain hears one
     *  resolution — hit or miss — when the last one closes, not one per strike. */
    public static final class Tally {
        private final EnderDragon dragon;
        @Nullable private final UUID target;
        private final DragonBrain.Move move;
        /**
         * Counts strikes still running. close reports only when this drops to zero or below, so an
         * attack of three lances reports once, after the third one closes.
         */
        private int open;
        /**
         * Set once any strike of this attack touches the target and never cleared. One hit among
         * many strikes makes the whole attack a hit.
         */
        private boolean hit;

        public Tally(EnderDragon dragon, @Nullable UUID target, DragonBrain.Move move) {
            this.dragon = dragon;
            this.target = target;
            this.move = move;
        }

        public void open() {
            open++;
        }

        public void close() {
            // Reports when the count falls to zero or below. With a null target nothing is ever
            // reported.
            if (--open > 0 || target == null) {
                return;
            }
            // The target must still be found as a ServerPlayer through m_46003_ when the last
            // strike closes; otherwise the result is dropped.
            if (dragon.m_9236_().m_46003_(target) instanceof ServerPlayer p) {
                report(dragon, p, move, hit);
            }
        }

        void struck(ServerPlayer player) {
            // Players other than the target are still damaged by the strike but never set hit.
            if (player.m_20148_().equals(target)) {
                hit = true;
            }
        }
    }

    /* ---------------- tick ---------------- */

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Hazards advance only in the END phase of a ServerLevel tick. With several levels, each
        // hazard advances only during the tick of its own dragon's level.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()
                || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Hazard does not override equals, so this set and removeAll match hazards by identity.
        Set<Hazard> done = new HashSet<>();
        // Iterates over a copy because hazards add to ACTIVE while they tick, as when a star's
        // impact adds its bullet rings through ring. Those new entries first tick on the next
        // level tick.
        for (Hazard hazard : new ArrayList<>(ACTIVE)) {
            /* Only hazards whose dragon is in this level */
            if (hazard.dragon.m_9236_() != level) {
                continue;
            }
            // Age rises before the liveness check and tick, so a hazard's first tick sees age 1. A
            // hazard is not aged during another level's tick.
            hazard.age++;
            // If the dragon fails m_6084_() or m_213877_() is true, tick is not called. stop still
            // runs, so tallies close, the star rock is removed and the bullet count drops.
            if (!hazard.dragon.m_6084_() || hazard.dragon.m_213877_() || !hazard.tick(level)) {
                hazard.stop();
                done.add(hazard);
            }
        }
        if (!done.isEmpty()) {
            ACTIVE.removeAll(done);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Runs after onServerStopping has already called stop on each hazard. Setting bullets to
        // zero covers any count left over.
        ACTIVE.clear();
        bullets = 0;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Releases what hazards hold while the server is still stopping: it closes tallies, which
        // may report to the brain, removes star rocks and lowers the bullet count. onServerStopped
        // empties the list itself.
        for (Hazard hazard : ACTIVE) {
            hazard.stop();
        }
    }

    private static void report(EnderDragon dragon, ServerPlayer player, DragonBrain.Move move, boolean hit) {
        // The result is dropped when DragonDirector has no brain for this dragon.
        DragonBrain brain = DragonDirector.brain(dragon);
        if (brain != null) {
            brain.resolve(player, move, hit);
        }
    }

    /** A homing orb: speeds up over its first ticks, turns a little toward its target each tick,
     *  and bursts on a player, a solid block, below the world or after {@link #ORB_LIFE} ticks. */
    private static final class Orb extends Hazard {
        /**
         * Drawn from the shared counter when the orb is created and sent on every tick, so clients
         * can follow this one orb.
         */
        private final int id = nextId++;
        private Vec3 pos;
        private Vec3 vel;
        private final UUID target;

        Orb(EnderDragon dragon, Vec3 from, Vec3 direction, UUID target) {
            super(dragon);
            this.pos = from;
            this.vel = direction;
            this.target = target;
        }

        @Override
        boolean tick(ServerLevel level) {
            double top = DragonConfig.d(DragonConfig.ORB_SPEED);
            // Speed ramps up from 0.45 of top speed. Age 1 gives about 0.483, age 10 about 0.783,
            // and from age 17 the cap of 1.0 holds.
            double speed = top * Math.min(1.0, 0.45 + age / 30.0);
            // The orb steers toward the target only while the target passes m_6084_() and
            // m_5833_() is false; otherwise it flies straight on.
            ServerPlayer player = level.m_46003_(target) instanceof ServerPlayer p
                    && p.m_6084_() && !p.m_5833_() ? p : null;
            if (player != null) {
                /* Blend the current heading with the direction to the target's body */
                Vec3 desired = player.m_20182_().m_82520_(0.0, 1.0, 0.0).m_82546_(pos);
                if (desired.m_82556_() > 1.0E-4) {
                    // A near-zero velocity is replaced by the target direction, so the heading is
                    // never normalised from a zero vector.
                    Vec3 heading = vel.m_82556_() > 1.0E-4 ? vel.m_82541_() : desired.m_82541_();
                    // A heading of (1, 0, 0) with the target along (0, 0, 1) blends to (0.93, 0,
                    // 0.07). That is a turn of about 4.3 degrees in one tick.
                    heading = heading.m_82490_(1.0 - ORB_TURN).m_82549_(desired.m_82541_().m_82490_(ORB_TURN));
                    vel = heading.m_82541_().m_82490_(speed);
                }
            } else {
                // Without a live target, the orb keeps its direction at the current speed, or
                // drops straight down if it has no direction.
                vel = vel.m_82556_() > 1.0E-4 ? vel.m_82541_().m_82490_(speed) : new Vec3(0.0, -speed, 0.0);
            }
            pos = pos.m_82549_(vel);
            DragonNetwork.projectile(level, id, pos, 1.0F, 0);
            // Plays the hum sound every 12 ticks, at ages 12, 24 and so on.
            if (age % 12 == 0) {
                DragonMoves.sound(dragon, pos, SoundEvents.f_11737_, 1.5F, 1.8F);
            }
            // Any player can be hit, not only the target. The first player whose box, grown by
            // 0.45, contains the orb takes damage and knockback along the orb's horizontal
            // velocity.
            for (ServerPlayer p : level.m_6907_()) {
                if (p.m_6084_() && !p.m_5833_() && !p.m_7500_() && p.m_20191_().m_82400_(0.45).m_82390_(pos)) {
                    float damage = DragonConfig.f(DragonConfig.ORB_DAMAGE);
                    if (damage > 0.0F) {
                        p.m_6469_(DragonMoves.source(dragon), damage);
                    }
                    DragonMoves.launch(p, vel.f_82479_, vel.f_82481_, 0.5, 0.25);
                    burst(level);
                    // Only a hit on the target is reported. Hitting someone else ends the orb with
                    // no report at all.
                    if (p.m_20148_().equals(target)) {
                        report(dragon, p, DragonBrain.Move.ORBS, true);
                    }
                    return false;
                }
            }
            BlockPos cell = BlockPos.m_274446_(pos);
            BlockState state = level.m_8055_(cell);
            // Block and height checks run after the player check, so an orb that reaches a player
            // and a block on the same tick counts as a player hit. Block contact and expiry both
            // report a miss, but only while the target is still valid on this tick.
            if (!state.m_60795_() && !state.m_60812_(level, cell).m_83281_() || pos.f_82480_ < level.m_141937_()) {
                burst(level);
                if (player != null) {
                    report(dragon, player, DragonBrain.Move.ORBS, false);
                }
                return false;
            }
            if (age > ORB_LIFE) {
                burst(level);
                if (player != null) {
                    report(dragon, player, DragonBrain.Move.ORBS, false);
                }
                return false;
            }
            return true;
        }

        private void burst(ServerLevel level) {
            DragonNetwork.impact(level, pos, 1.2F, 0);
            DragonMoves.sound(dragon, pos, SoundEvents.f_12410_, 3.0F, 0.6F);
        }
    }

    /** A breath puddle that damages players standing in it, at most once every {@link #REAPPLY} ticks each. */
    private static final class Puddle extends Hazard {
        /**
         * Grace period after placement. Ages 1 to 4 deal no damage.
         */
        private static final int WAIT = 5;
        /**
         * Per-player cooldown. A player hurt at age 5 can be hurt again from age 25.
         */
        private static final int REAPPLY = 20;
        private static final float DAMAGE = 6.0F;

        private final Vec3 at;
        private final float radius;
        private final int duration;
        /**
         * Maps each player's UUID to the age at which that player may next be damaged. Entries are
         * not removed while the puddle lives.
         */
        private final Map<UUID, Integer> next = new HashMap<>();

        Puddle(EnderDragon dragon, Vec3 at, float radius, int duration) {
            super(dragon);
            this.at = at;
            this.radius = radius;
            this.duration = duration;
        }

        @Override
        boolean tick(ServerLevel level) {
            // The puddle stays active through age == duration and ends on the tick after. A
            // duration of 0 ends on the first tick, before the division below.
            if (age > duration) {
                return false;
            }
            if (age < WAIT) {
                return true;
            }
            /* Shrinks to half its radius over its lifetime */
            double reach = radius * (1.0 - 0.5 * age / duration);
            for (ServerPlayer p : level.m_6907_()) {
                if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) {
                    continue;
                }
                double dx = p.m_20185_() - at.f_82479_;
                double dz = p.m_20189_() - at.f_82481_;
                // Horizontal distance is compared squared against reach. Height must lie from 1
                // block below to 1.5 blocks above the puddle centre.
                if (dx * dx + dz * dz > reach * reach || p.m_20186_() < at.f_82480_ - 1.0
                        || p.m_20186_() > at.f_82480_ + 1.5) {
                    continue;
                }
                Integer ready = next.get(p.m_20148_());
                if (ready != null && age < ready) {
                    continue;
                }
                next.put(p.m_20148_(), age + REAPPLY);
                p.m_6469_(DragonMoves.breath(dragon), DAMAGE);
            }
            return true;
        }
    }

    /* Crumbles an end spike from above its top down to the cut height, two layers per tick. Some
     * pillar blocks fall as debris; the rest are removed. */
    private static final class Collapse extends Hazard {
        private final SpikeFeature.EndSpike spike;
        /**
         * Floor of fromY, the lowest layer that is cleared.
         */
        private final int cut;
        /**
         * Next layer to clear, counting down. It starts four layers above m_66899_().
         */
        private int y;

        Collapse(EnderDragon dragon, SpikeFeature.EndSpike spike, double fromY) {
            super(dragon);
            this.spike = spike;
            this.cut = Mth.m_14107_(fromY);
            this.y = spike.m_66899_() + 4;
        }

        @Override
        boolean tick(ServerLevel level) {
            // Runs on the first tick only, since age starts at 1.
            if (age == 1) {
                /* Break any crystal on the spike */
                for (EndCrystal crystal : level.m_45976_(EndCrystal.class, spike.m_66905_())) {
                    // Each crystal inside m_66905_() takes 1 damage from the level's
                    // m_269111_().m_269264_() source.
                    crystal.m_6469_(level.m_269111_().m_269264_(), 1.0F);
                }
                Vec3 top = new Vec3(spike.m_66886_() + 0.5, spike.m_66899_(), spike.m_66893_() + 0.5);
                DragonMoves.sound(dragon, top, SoundEvents.f_11913_, 8.0F, 0.4F);
                DragonMoves.sound(dragon, top, SoundEvents.f_12555_, 6.0F, 0.4F);
            }
            // Clears two layers per tick while layers remain. With m_66899_() at 90 and a cut at
            // 70, layers 94 down to 70 make 25 layers, cleared over 13 ticks.
            for (int cascade = 0; cascade < 2 && y >= cut; cascade++) {
                layer(level, y);
                y--;
            }
            // A rumble plays every third tick at the current layer height.
            if (age % 3 == 0) {
                DragonMoves.sound(dragon, new Vec3(spike.m_66886_() + 0.5, y, spike.m_66893_() + 0.5),
                        SoundEvents.f_144108_, 6.0F, 0.5F);
            }
            // After the last layer, y sits one below cut, so the final sound plays once and the
            // hazard ends on that same tick.
            if (y >= cut) {
                return true;
            }
            DragonMoves.sound(dragon, new Vec3(spike.m_66886_() + 0.5, cut, spike.m_66893_() + 0.5),
                    SoundEvents.f_11668_, 5.0F, 0.4F);
            return false;
        }

        private void layer(ServerLevel level, int y) {
            // At least 2, so the scanned square is at least 5 by 5. A spike whose m_66896_() is 4
            // scans 9 by 9 = 81 cells per layer.
            int radius = Math.max(2, spike.m_66896_());
            RandomSource random = level.m_213780_();
            BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cell.m_122178_(spike.m_66886_() + dx, y, spike.m_66893_() + dz);
                    BlockState state = level.m_8055_(cell);
                    // Only blocks that pass pillar are touched; anything else in the square is
                    // left in place.
                    if (!pillar(state)) {
                        continue;
                    }
                    /* Bars, bedrock and fire never fall as debris */
                    boolean debris = !state.m_60713_(Blocks.f_50183_) && !state.m_60713_(Blocks.f_50752_)
                            && !(state.m_60734_() instanceof BaseFireBlock);
                    // About one in ten eligible blocks becomes a falling block. All others,
                    // including every block that cannot fall, are set straight to
                    // Blocks.f_50016_'s default state with flag 3.
                    if (debris && random.m_188501_() < 0.1F) {
                        FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, cell.m_7949_(), state);
                        falling.f_31943_ = false;
                        falling.m_149656_(1.5F, 20);
                        // The horizontal push grows by 0.06 per block of offset from the spike's
                        // centre, plus 0.05 times m_188583_(), so debris spreads outward. The
                        // vertical speed is 0.1.
                        falling.m_20334_(dx * 0.06 + (random.m_188583_() * 0.05), 0.1,
                                dz * 0.06 + (random.m_188583_() * 0.05));
                    } else {
                        level.m_7731_(cell, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
            // One burst of 24 particles per layer, spread over 0.6 of the scan radius
            // horizontally.
            DragonMoves.particles(level, new BlockParticleOption(ParticleTypes.f_123794_,
                    Blocks.f_50080_.m_49966_()), spike.m_66886_() + 0.5, y + 0.5, spike.m_66893_() + 0.5,
                    24, radius * 0.6, 0.4, radius * 0.6, 0.15);
        }

        private static boolean pillar(BlockState state) {
            // Fire is matched by class, so any BaseFireBlock counts.
            return state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_)
                    || state.m_60713_(Blocks.f_220861_) || state.m_60713_(Blocks.f_50183_)
                    || state.m_60713_(Blocks.f_50752_) || state.m_60734_() instanceof BaseFireBlock;
        }
    }

    /** A falling star: follows its target's position for {@link #TRACK} ticks, then a block display
     *  drops from {@link #SKY} blocks above the mark and explodes on landing after {@link #FALL} ticks. */
    private static final class Star extends Hazard {
        /**
         * Ticks during which the mark follows the target. At age 40 the mark is frozen and the
         * final marker is sent.
         */
        private static final int TRACK = 40;
        /**
         * Age at impact. With TRACK at 40, the last 35 ticks fall onto a fixed mark.
         */
        private static final int FALL = 75;
        private static final double SKY = 60.0;
        private static final float SIZE = 5.0F;

        private final UUID target;
        /**
         * Drawn from the shared counter. The projectile visual is sent under this id on every
         * tick.
         */
        private final int id = nextId++;
        private Vec3 mark;   // the point the star falls on
        /**
         * Null until spawned. stop sets it back to null after removing the entity.
         */
        @Nullable private Display.BlockDisplay rock;

        Star(EnderDragon dragon, UUID target) {
            super(dragon);
            this.target = target;
            Player p = dragon.m_9236_().m_46003_(target);
            this.mark = p == null ? DragonMoves.center(dragon) : p.m_20182_();
        }

        @Override
        boolean tick(ServerLevel level) {
            double radius = DragonConfig.d(DragonConfig.STAR_RADIUS);
            if (age <= TRACK) {
                Player p = level.m_46003_(target);
                // The mark moves only when the target is found, passes m_6084_(), and
                // DragonMoves.solidFloor holds at its x and z; otherwise the last mark stays.
                if (p != null && p.m_6084_() && DragonMoves.solidFloor(level, p.m_20185_(), p.m_20189_())) {
                    mark = new Vec3(p.m_20185_(), DragonMoves.floor(level, p.m_20185_(), p.m_20189_()), p.m_20189_());
                }
                if (age == TRACK) {
                    // At age 40 the final marker is sent with the boolean set to true and a
                    // duration of 39 ticks. In between, each odd age refreshes a 4-tick marker
                    // that follows the mark.
                    DragonNetwork.track(dragon, 4, mark, (float) radius, true, 38 + 1);
                    DragonMoves.sound(dragon, mark, SoundEvents.f_12210_.m_203334_(), 8.0F, 0.5F);
                } else if (age % 2 == 1) {
                    DragonNetwork.track(dragon, 4, mark, (float) radius, false, 4);
                }
            }
            // progress is age / 75, capped at 1. The height above the mark is 60 × (1 −
            // progress²): about 59.99 at age 1, 42.9 at age 40, 21.6 at age 60 and exactly 0 at
            // age 75.
            float progress = Math.min(1.0F, age / (float) FALL);
            double y = mark.f_82480_ + SKY * (1.0 - progress * progress);  // slow at release, fast at impact
            Vec3 at = new Vec3(mark.f_82479_, y, mark.f_82481_);
            // Spawning is tried again on every tick while rock is null, including after spawn
            // returned null.
            if (rock == null) {
                rock = spawn(level, at);
            }
            if (rock != null) {
                rock.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            }
            DragonNetwork.projectile(level, id, at, SIZE, 1);
            if (age % 10 == 1) {
                DragonMoves.sound(dragon, at, SoundEvents.f_11874_, 8.0F, 0.4F);
            }
            // The star lands at age 75 and ends on that tick, after which stop removes the rock.
            if (age < FALL) {
                return true;
            }
            impact(level, radius);
            return false;
        }

        /** Spawns the star's rock: a tilted, fully lit block display scaled to {@link #SIZE} and centred on {@code at}. */
        @Nullable
        private Display.BlockDisplay spawn(ServerLevel level, Vec3 at) {
            Display.BlockDisplay created = EntityType.f_268573_.m_20615_(level);
            if (created == null) {
                return null;
            }
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("block_state", NbtUtils.m_129202_(Blocks.f_50450_.m_49966_()));
            CompoundTag transform = new CompoundTag();
            // A fixed tilt, normalised to a unit quaternion before use.
            Quaternionf tumble = new Quaternionf(0.2F, 0.3F, 0.1F, 0.927F).normalize();
            /* Offset so the rotated, scaled block stays centred on the entity */
            Vector3f shift = tumble.transform(new Vector3f(SIZE * 0.5F)).negate();
            // A display applies translation, left rotation, scale and right rotation in that
            // order. The unit block's centre (0.5, 0.5, 0.5) scales to (2.5, 2.5, 2.5), the tilt
            // rotates it, and shift, the negated rotated copy, brings it back to the entity
            // position.
            transform.m_128365_("left_rotation", floats(
                    tumble.x, tumble.y, tumble.z, tumble.w));
            // The identity right rotation leaves the whole tilt to the left rotation.
            transform.m_128365_("right_rotation", floats(0, 0, 0, 1));
            transform.m_128365_("translation", floats(shift.x, shift.y, shift.z));
            transform.m_128365_("scale", floats(SIZE, SIZE, SIZE));
            tag.m_128365_("transformation", transform);
            CompoundTag brightness = new CompoundTag();
            // Both light levels are fixed at 15.
            brightness.m_128405_("block", 15);
            brightness.m_128405_("sky", 15);
            tag.m_128365_("brightness", brightness);
            tag.m_128350_("view_range", 4.0F);
            // Loads the finished tag into the new entity before the entity is tagged, placed and
            // added to the level.
            created.m_20258_(tag);
            created.m_20049_(STAR_TAG);
            created.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            level.m_7967_(created);
            return created;
        }

        /**
         * Builds an NBT list of float tags in the given order, the form used above for quaternions
         * and vectors.
         */
        private static ListTag floats(float... values) {
            ListTag list = new ListTag();
            for (float v : values) {
                list.add(FloatTag.m_128566_(v));
            }
            return list;
        }

        private void impact(ServerLevel level, double radius) {
            float damage = DragonConfig.f(DragonConfig.STAR_DAMAGE);
            DragonMoves.sound(dragon, mark, SoundEvents.f_11913_, 20.0F, 0.4F);
            DragonMoves.sound(dragon, mark, SoundEvents.f_11892_, 12.0F, 0.5F);
            DragonMoves.sound(dragon, mark, SoundEvents.f_12555_, 10.0F, 0.4F);
            DragonNetwork.impact(level, mark, 13.0F, 1);
            // Three smaller impacts at 60, 180 and 300 degrees, 0.55 of the radius from the mark.
            for (int index = 0; index < 3; index++) {
                double angle = index * Math.PI * 2.0 / 3.0 + Math.PI / 3.0;
                Vec3 lane = new Vec3(
                        mark.f_82479_ + Math.cos(angle) * radius * 0.55,
                        mark.f_82480_,
                        mark.f_82481_ + Math.sin(angle) * radius * 0.55);
                DragonNetwork.impact(level, lane, 5.0F, 1);
            }
            // Three bolts between those impacts, at 0, 120 and 240 degrees and 0.7 of the radius.
            for (int index = 0; index < 3; index++) {
                double angle = index * Math.PI * 2.0 / 3.0;
                DragonMoves.bolt(level, mark.f_82479_ + Math.cos(angle) * radius * 0.7, mark.f_82480_,
                        mark.f_82481_ + Math.sin(angle) * radius * 0.7);
            }
            DragonNetwork.wave(level, mark, 2.0F, (float) (radius * 2.0), 1.0F);
            DragonNetwork.scar(level, mark, 0, (float) radius * 0.5F, 0.0F, 0, 140);
            DragonNetwork.scar(level, mark, 4, (float) radius, 0.0F, 14, 140);
            boolean caught = false;
            for (ServerPlayer victim : level.m_6907_()) {
                if (!victim.m_6084_() || victim.m_5833_() || victim.m_7500_()) {
                    continue;
                }
                double dx = victim.m_20185_() - mark.f_82479_;
                double dz = victim.m_20189_() - mark.f_82481_;
                double distance = Math.sqrt(dx * dx + dz * dz);
                // A flat circle test: horizontal distance up to the radius and no more than 8
                // blocks above or below the mark.
                if (distance > radius || Math.abs(victim.m_20186_() - mark.f_82480_) > 8.0) {
                    continue;
                }
                // Proximity is 1 at the centre and 0 at the rim. With radius 10 and a player 5
                // blocks out it is 0.5, which gives 0.675 of the damage, a horizontal launch of
                // 1.2 and a vertical launch of 0.85.
                double proximity = 1.0 - distance / radius;
                /* Damage and knockback fall off toward the rim */
                if (damage > 0.0F) {
                    victim.m_6469_(DragonMoves.source(dragon), (float) (damage * (0.35 + 0.65 * proximity)));
                }
                // Every player inside is also given m_20254_(6), whether or not damage is enabled.
                victim.m_20254_(6);
                DragonMoves.launch(victim, dx, dz, 0.6 + 1.2 * proximity, 0.6 + 0.5 * proximity);
                // caught counts only the target. Other victims take damage but do not change the
                // report.
                if (victim.m_20148_().equals(target)) {
                    caught = true;
                }
            }
            // Reports a hit or a miss as long as the target is still a ServerPlayer in this level.
            if (level.m_46003_(target) instanceof ServerPlayer targetPlayer) {
                report(dragon, targetPlayer, DragonBrain.Move.STAR, caught);
            }
            /* Two bullet rings burst from the impact point */
            Vec3 crown = mark.m_82520_(0.0, 1.1, 0.0);
            double breathSpin = level.m_213780_().m_188500_() * Math.PI * 2.0;
            // Both rings share a random spin, and the second is offset by 10 degrees. Starting 1.5
            // blocks out, the faster ring skips round(1.5 / 0.42) = 4 steps and the slower one
            // round(1.5 / 0.27) = 6.
            DragonHazards.ring(dragon, crown, 1.5, 0.42, breathSpin, 0.0, 36, 2, 130);
            DragonHazards.ring(dragon, crown, 1.5, 0.27, breathSpin + Math.PI / 18, 0.0, 18, 3, 170);
            /* Scatter fire around the impact */
            for (int i = 0; i < 10; i++) {
                // Ten random tries within 0.8 of the radius. A try places fire only where the cell
                // passes m_60795_() and BaseFireBlock.m_49255_ allows it, so fewer than ten fires
                // may appear.
                double angle = level.m_213780_().m_188500_() * Math.PI * 2.0;
                double reach = level.m_213780_().m_188500_() * radius * 0.8;
                BlockPos cell = BlockPos.m_274561_(mark.f_82479_ + Math.cos(angle) * reach, mark.f_82480_,
                        mark.f_82481_ + Math.sin(angle) * reach);
                if (level.m_8055_(cell).m_60795_() && BaseFireBlock.m_49255_(level, cell, Direction.UP)) {
                    level.m_46597_(cell, BaseFireBlock.m_49245_(level, cell));
                }
            }
        }

        @Override
        void stop() {
            // Removes the rock both after impact and when the star ends early because its dragon
            // is gone or the server stops.
            if (rock != null) {
                rock.m_146870_();
                rock = null;
            }
        }
    }

    /* ---------------- the end-crystal lance ---------------- */

    /** One lance strike: erupts once after {@code delay} ticks, then stays open for {@link #HOLD} more
     *  ticks before closing its tally. */
    private static final class Lance extends Hazard {
        private static final int HOLD = 16;

        private final Vec3 at;
        private final float radius;
        private final float height;
        private final int delay;
        private final Tally tally;

        Lance(EnderDragon dragon, Vec3 at, float radius, float height, int delay, Tally tally) {
            super(dragon);
            this.at = at;
            this.radius = radius;
            this.height = height;
            // Clamped to at least 1 because age is already 1 on the first tick, so a delay of 0
            // would never match in tick.
            this.delay = Math.max(1, delay);
            this.tally = tally;
        }

        @Override
        boolean tick(ServerLevel level) {
            if (age == delay) {
                erupt(level);
            }
            // With delay 10, the strike erupts at age 10 and tick returns false at age 26; stop
            // then closes the tally.
            return age < delay + HOLD;
        }

        private void erupt(ServerLevel level) {
            /* Play the eruption sound at most once per game tick */
            if (level.m_46467_() != DragonHazards.lanceSound) {
                DragonHazards.lanceSound = level.m_46467_();
                DragonMoves.sound(dragon, at, SoundEvents.f_144050_, 3.0F, 0.5F + level.m_213780_().m_188501_() * 0.2F);
                DragonMoves.sound(dragon, at, SoundEvents.f_11865_, 2.5F, 0.6F);
            }
            float damage = DragonConfig.f(DragonConfig.LANCE_DAMAGE);
            // Reach adds 0.45 blocks to the radius. With radius 1.5, a player whose centre is
            // within 1.95 blocks horizontally, from 1 block below the base up to height above it,
            // is struck.
            double reach = radius + 0.45;
            for (ServerPlayer victim : level.m_6907_()) {
                if (!victim.m_6084_() || victim.m_5833_() || victim.m_7500_()) {
                    continue;
                }
                double dx = victim.m_20185_() - at.f_82479_;
                double dz = victim.m_20189_() - at.f_82481_;
                if (dx * dx + dz * dz <= reach * reach
                        && victim.m_20186_() >= at.f_82480_ - 1.0 && victim.m_20186_() <= at.f_82480_ + height) {
                    if (damage > 0.0F) {
                        victim.m_6469_(DragonMoves.source(dragon), damage);
                    }
                    DragonMoves.launch(victim, dx, dz, 0.25, 0.75);
                    // Damage and knockback happen only on the eruption tick. Players who walk in
                    // during HOLD are not hit.
                    tally.struck(victim);
                }
            }
        }

        @Override
        void stop() {
            tally.close();
        }
    }

    /** A sword shockwave, either crawling along the ground or flying through the air. It ends on
     *  blocks, pits, spikes, after {@link #RANGE} blocks or outside the arena, and cuts each player
     *  it sweeps through once. */
    private static final class Blade extends Hazard {
        private static final double LIFT = 0.75;   // height of a ground blade above the floor

        private static final double RANGE = 52.0;   // maximum travel distance

        private final int id = nextId++;
        /**
         * Stops a player from being cut again on later ticks while the blade still overlaps them.
         * It is not cleared during the blade's life.
         */
        private final Set<UUID> struck = new HashSet<>();
        private final Vec3 vel;
        /**
         * Unit axis along the blade's width, fixed at construction.
         */
        private final Vec3 span;
        /**
         * Half the blade's width. Sample points run from -half to +half along span, and the value
         * is also sent as the projectile size.
         */
        private final double half;
        private final boolean ground;
        private final Tally tally;

        private Vec3 pos;
        private double travelled;

        Blade(EnderDragon dragon, Vec3 from, Vec3 velocity, double half, boolean ground, Tally tally) {
            super(dragon);
            this.pos = from;
            this.vel = velocity;
            this.half = half;
            this.ground = ground;
            this.tally = tally;
            /* The blade's width axis: horizontal for ground blades, perpendicular to both the
             * flight direction and the horizontal side otherwise */
            Vec3 fore = velocity.m_82556_() < 1.0E-6 ? new Vec3(1.0, 0.0, 0.0) : velocity.m_82541_();
            // right is the cross product of the flight direction with up. For velocity (0, 0, 1),
            // right is (-1, 0, 0), and an air blade's span, right × fore, is (0, 1, 0), so it
            // stands upright; a ground blade keeps (-1, 0, 0) and lies flat. A straight up or down
            // flight makes right vanish, and it falls back to (1, 0, 0).
            Vec3 right = fore.m_82537_(new Vec3(0.0, 1.0, 0.0));
            right = right.m_82556_() < 1.0E-6 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
            this.span = ground ? right : right.m_82537_(fore).m_82541_();
        }

        @Override
        boolean tick(ServerLevel level) {
            Vec3 last = pos;
            pos = pos.m_82549_(vel);
            // Adds the full step length on each tick, measured before a ground blade is snapped.
            // At speed 1.3, the 52-block range ends the blade after 40 ticks.
            travelled += vel.m_82553_();
            if (ground) {
                if (!DragonMoves.solidFloor(level, pos.f_82479_, pos.f_82481_)) {
                    return false;   // no floor under the blade
                }
                int floor = DragonMoves.floor(level, pos.f_82479_, pos.f_82481_);
                // Compares the found floor with the blade's height after moving. With no vertical
                // velocity, a step of 3 blocks up or down ends the blade, while a step of 2 is
                // climbed.
                if (Math.abs(floor + LIFT - pos.f_82480_) > 2.5) {
                    burst(level);   // the floor height jumps too far
                    return false;
                }
                // Snapping y keeps a ground blade at LIFT above whatever floor it crosses.
                pos = new Vec3(pos.f_82479_, floor + LIFT, pos.f_82481_);
            } else {
                BlockPos cell = BlockPos.m_274446_(pos);
                BlockState state = level.m_8055_(cell);
                if (!state.m_60795_() && !state.m_60812_(level, cell).m_83281_() || pos.f_82480_ < level.m_141937_()) {
                    burst(level);
                    return false;
                }
            }
            // Applies to both kinds of blade, using DragonMoves.nearSpike with a 0.3 margin.
            if (DragonMoves.nearSpike(level, pos.f_82479_, pos.f_82481_, 0.3)) {
                burst(level);
                return false;   // the spikes break it
            }
            // Style code 4 marks ground blades and 5 marks air blades.
            DragonNetwork.projectile(level, id, pos, (float) half, ground ? 4 : 5);
            // cut runs before the range and arena test, so the blade still cuts on its last step.
            cut(level, last);
            // Running out of range, or going more than 8 blocks past the arena radius, ends the
            // blade without a burst, unlike blocks and spikes.
            return travelled < RANGE
                    && DragonMoves.fromOrigin(dragon, pos) < DragonMoves.arenaRadius(dragon) + 8.0;
        }

        /** Sweeps five points across the blade's width from last tick's position to this one, so a
         *  fast blade cannot skip past a player. */
        private void cut(ServerLevel level, Vec3 prev) {
            float damage = DragonConfig.f(DragonConfig.BLADE_DAMAGE);
            // A cheap first filter: players more than half + 4 blocks from the blade's centre are
            // skipped before the box tests.
            double gate = half + 4.0;
            for (ServerPlayer victim : level.m_6907_()) {
                if (!victim.m_6084_() || victim.m_5833_() || victim.m_7500_()
                        || struck.contains(victim.m_20148_()) || victim.m_20238_(pos) > gate * gate) {
                    continue;
                }
                AABB box = victim.m_20191_().m_82400_(0.2);
                boolean cut = false;
                for (int k = -2; k <= 2 && !cut; k++) {
                    // k from -2 to 2 gives offsets of -half, -half/2, 0, half/2 and half along
                    // span. With half at 3 these are -3, -1.5, 0, 1.5 and 3.
                    Vec3 slice = span.m_82490_(half * k / 2.0);
                    Vec3 at = pos.m_82549_(slice);
                    // A point counts if it lies inside the player's box grown by 0.2, or if the
                    // segment from last tick's matching point to this one clips that box.
                    cut = box.m_82390_(at) || box.m_82371_(prev.m_82549_(slice), at).isPresent();
                }
                if (cut) {
                    struck.add(victim.m_20148_());   // each player is cut only once
                    if (damage > 0.0F) {
                        victim.m_6469_(DragonMoves.source(dragon), damage);
                    }
                    DragonMoves.launch(victim, vel.f_82479_, vel.f_82481_, 0.6, 0.3);
                    DragonNetwork.impact(level, victim.m_20182_().m_82520_(0.0, 1.0, 0.0), 1.0F, 0);
                    DragonMoves.sound(dragon, victim.m_20182_(), SoundEvents.f_12317_, 3.0F, 0.6F);
                    // The tally records the cut only when this player is the attack's target.
                    tally.struck(victim);
                }
            }
        }

        private void burst(ServerLevel level) {
            DragonNetwork.impact(level, pos, 1.4F, 0);
            DragonMoves.sound(dragon, pos, SoundEvents.f_144242_, 2.5F, 0.7F);
        }

        @Override
        void stop() {
            tally.close();
        }
    }

    /** A meteor falling from {@code from} to {@code to} over {@code fall} ticks, damaging players near
     *  the landing point. Big meteors hit harder and leave a puddle. */
    private static final class Meteor extends Hazard {
        private final Vec3 from;
        private final Vec3 to;
        private final int fall;
        private final boolean big;
        private final double radius;

        Meteor(EnderDragon dragon, Vec3 from, Vec3 to, int fall, boolean big, double radius) {
            super(dragon);
            this.from = from;
            this.to = to;
            // At least 1 so that age, which starts at 1, reaches it.
            this.fall = Math.max(1, fall);
            this.big = big;
            this.radius = radius;
        }

        @Override
        boolean tick(ServerLevel level) {
            if (age == 1) {
                // The trail visual is sent on the first tick, not at construction, and uses the
                // clamped fall time.
                DragonNetwork.meteor(level, from, to, fall, big);
                // Big meteors always play the launch sound. Small ones play it only if 3 or more
                // ticks have passed since the last launch sound, so a burst of small meteors on
                // one tick plays it once.
                if (big || level.m_46467_() - DragonHazards.meteorSound >= 3L) {
                    DragonHazards.meteorSound = level.m_46467_();
                    DragonMoves.sound(dragon, from, SoundEvents.f_11705_, 4.0F,
                            0.4F + level.m_213780_().m_188501_() * 0.3F);
                }
            }
            // Lands when age == fall. With fall 20, ages 1 to 19 only wait, and age 20 lands and
            // ends.
            if (age < fall) {
                return true;
            }
            impact(level);
            return false;
        }

        private void impact(ServerLevel level) {
            if (big) {
                DragonNetwork.impact(level, to, 3.0F, 1);
                // Big meteors also send a puddle request through DragonMoves.puddle with radius
                // 2.5, duration 60 and palette 1.
                DragonMoves.puddle(dragon, to, 2.5F, 60, 1);
            }
            /* Small meteors share a rate-limited impact sound */
            if (big || level.m_46467_() - DragonHazards.meteorBoom >= 2) {
                DragonHazards.meteorBoom = level.m_46467_();
                DragonMoves.sound(dragon, to, SoundEvents.f_11913_, big ? 5.0F : 3.0F,
                        0.7F + level.m_213780_().m_188501_() * 0.3F);
            }
            float damage = DragonConfig.f(DragonConfig.METEOR_DAMAGE);
            for (ServerPlayer victim : level.m_6907_()) {
                if (!victim.m_6084_() || victim.m_5833_() || victim.m_7500_()) {
                    continue;
                }
                double dx = victim.m_20185_() - to.f_82479_;
                double dz = victim.m_20189_() - to.f_82481_;
                double distance2d = Math.sqrt(dx * dx + dz * dz);
                // Uses the meteor's own horizontal radius and a vertical window of 4 blocks.
                // Damage is the same configured value for every meteor, while knockback is 0.6 and
                // 0.5 for big ones and 0.35 and 0.3 for small ones.
                if (distance2d <= radius && Math.abs(victim.m_20186_() - to.f_82480_) <= 4.0) {
                    if (damage > 0.0F) {
                        victim.m_6469_(DragonMoves.source(dragon), damage);
                    }
                    DragonMoves.launch(victim, dx, dz, big ? 0.6 : 0.35, big ? 0.5 : 0.3);
                }
            }
        }
    }

    /** One bullet: moves a fixed step per tick and ends after its lifetime, in unloaded chunks, on
     *  solid blocks or on hitting a player. */
    private static final class Bullet extends Hazard {
        private final Vec3 vel;
        private final int style;
        private final int life;
        private Vec3 pos;

        Bullet(EnderDragon dragon, Vec3 from, Vec3 direction, int style, int life) {
            super(dragon);
            this.pos = from;
            this.vel = direction;
            this.style = style;
            this.life = life;
            // Counted as soon as the bullet exists. Bullet.stop lowers the count when the bullet
            // ends.
            DragonHazards.bullets++;
        }

        @Override
        boolean tick(ServerLevel level) {
            Vec3 prev = pos;
            // Moves before the life check, so a bullet ends at age life + 1 and that last step is
            // not tested.
            pos = pos.m_82549_(vel);
            if (age > life) {
                return false;
            }
            BlockPos cell = BlockPos.m_274446_(pos);
            // Ends when m_46749_ fails for the new cell, before its block state is read.
            if (!level.m_46749_(cell)) {
                return false;
            }
            BlockState state = level.m_8055_(cell);
            if (!state.m_60795_() && !state.m_60812_(level, cell).m_83281_()) {
                return false;
            }
            // The player's box is grown by the style's radius and tested against the position
            // before this tick's move. A hit therefore registers one step behind the bullet's new
            // position.
            double half = DragonNetwork.bulletRadius(style);
            for (ServerPlayer victim : level.m_6907_()) {
                if (victim.m_6084_() && !victim.m_5833_() && !victim.m_7500_()
                        && victim.m_20191_().m_82400_(half).m_82390_(prev)) {
                    /* Style 3 bullets deal 1.5x damage */
                    float damage = DragonConfig.f(DragonConfig.BULLET_DAMAGE) * (style == 3 ? 1.5F : 1.0F);
                    if (damage > 0.0F) {
                        victim.m_6469_(DragonMoves.source(dragon), damage);
                    }
                    // A bullet hits at most one player and then ends. It never reports to the
                    // brain.
                    return false;
                }
            }
            return true;
        }

        @Override
        void stop() {
            DragonHazards.bullets--;
        }
    }
}
