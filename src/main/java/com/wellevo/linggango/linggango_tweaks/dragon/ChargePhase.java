/*
 * Runs the ground charge as a tick-driven state machine on the server. While tick is below the
 * configured wind-up, the dragon stands, turns toward where its target is predicted to be, and
 * redraws the lane. On the first run tick, the direction and run length are locked. After that,
 * step moves the body and hit strikes players. stop() switches to a coasting skid that resolves
 * the move after SKID ticks, while a pillar crash inside step hands control to the stun phase. On
 * clients, sync records stopAt, which animate uses to choose between the run and stop clips.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Ground charge. The dragon winds up facing its target while a line marks the
 * lane, then runs straight along it, striking each player in its path once.
 * The run ends after a set distance or time, or when the floor ahead is
 * unusable, and then skids to a halt. Running into a pillar collapses it and
 * stuns the dragon.
 */
public class ChargePhase extends MovePhase {

    /**
     * Cap on run ticks: the run is stopped once tick - windup exceeds 45, so the run lasts at most
     * 46 ticks even if the length is never covered.
     */
    private static final int MAX_RUN = 45;
    /**
     * Coast speed falls linearly to zero as the stopped count reaches 8.
     */
    private static final int SLOW = 8;
    /**
     * Stopped count at which the charge is resolved and the phase finishes.
     */
    private static final int SKID = 16;
    /**
     * Distance from the body to the nose point. The nose is used for the pillar test and the hit
     * segment, and this distance is added to the lane's drawn length.
     */
    private static final double HEAD = 7.0;

    /**
     * Players already hit this charge; it is cleared on reset. Membership of the target's UUID
     * also decides whether resolve counts the charge as a hit.
     */
    private final Set<UUID> struck = new HashSet<>();
    private @Nullable UUID target;
    /**
     * Null until the first run tick. The null test there locks direction and length once, and step
     * and hit dereference it, so they run only after that.
     */
    private @Nullable Vec3 dir;
    private double length;
    private double travelled;
    /**
     * 0 while running. stop() sets it to 1, and each later tick increments it before it is used,
     * so the first coast tick sees 2.
     */
    private int stopped;
    /** Tick the stop was synced at, or -1 while still winding up or running. */
    private float stopAt = -1;

    public ChargePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public EnderDragonPhase<ChargePhase> m_7309_() { return DragonMoves.CHARGE; }

    @Override public void m_7083_() {
        super.m_7083_();
        // Clears every per-charge field except length, which is always reassigned when dir is
        // locked.
        struck.clear();
        target = null;
        dir = null;
        travelled = 0;
        stopped = 0;
        stopAt = -1;
    }

    public void setup(UUID target) {
        this.target = target;
    }

    /**
     * The id is ignored. The only sync this phase sends comes from stop(), so stopAt marks the
     * stop tick on the client.
     */
    @Override public void sync(int id) { stopAt = tick; }

    /** End the run and tell clients, so they play the stop animation. */
    private void stop() {
        stopped = 1;
        DragonNetwork.sync(f_31176_, DragonMoves.CHARGE, 1);
    }

    /** Wind-up length in ticks, from the config. */
    private int windup() {
        return DragonConfig.i(DragonConfig.CHARGE_WINDUP);
    }

    @Override protected void serverTick() {
        // Leaving the ground or running off the server level ends the charge at once.
        if (!DragonMoves.grounded(f_31176_) || !(f_31176_.m_9236_() instanceof ServerLevel level)) {
            finish();
            return;
        }
        int windup = windup();
        ServerPlayer p = player(target);
        double speed = DragonConfig.d(DragonConfig.CHARGE_SPEED);

        if (tick < windup) {
            stand();
            // With no target, 20 blocks is assumed so the lane and run length still have a value.
            double d = p == null ? 20.0 : Math.sqrt(p.m_20280_(f_31176_));
            // Aims at the target's predicted position after the remaining wind-up plus half the
            // travel time. For example, windup 20, tick 10, d 16 and speed 2 give 10 + 4 = 14
            // ticks.
            if (p != null) DragonMoves.face(f_31176_, aim(p, (windup - tick) + d / speed * 0.5), 6f);
            if (tick == 1) DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 5f, 0.6f);
            if (tick % 5 == 1) DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12361_, 5f, 0.4f);
            if (tick == windup - 6) DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12363_, 6f, 0.6f);
            // Redrawn every other tick with a short life so the line stays continuous. The final
            // wind-up tick draws the locked, longer-lived line.
            if (tick % 2 == 1 || tick == windup - 1) lane(level, d, tick == windup - 1);
            if (tick % 2 == 0) {
                Vec3 f = DragonMoves.facing(f_31176_);
                double gp = DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_());
                DragonMoves.particles(level, new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50259_.m_49966_()),
                        f_31176_.m_20185_() + f.f_82479_ * 3, gp + 0.2, f_31176_.m_20189_() + f.f_82481_ * 3, 10, 1.5, 0.1, 1.5, 0.2);
            }
            return;
        }

        if (dir == null) {
            dir = DragonMoves.facing(f_31176_);
            double d = p == null ? 20.0 : Math.sqrt(p.m_20280_(f_31176_));
            // Run length is d + 8 clamped to [12, 40]: d 16 gives 24, d 2 gives 12 and d 50 gives
            // 40.
            length = Math.max(12.0, Math.min(40.0, d + 8.0));
            DragonNetwork.trail(f_31176_, 0, 1f, 0f, 53);
        }

        if (stopped > 0) {
            stopped++;
            // With SLOW 8, the first coast tick moves at 0.75 × speed, then 0.625, and so on. At
            // stopped 8 it reaches 0, after which the dragon only stands until SKID.
            double coast = speed * (1.0 - stopped / (double) SLOW);
            if (coast > 0.05 && step(level, coast)) return;
            stand();
            if (stopped >= SKID) {
                // Reports a hit only if the target player was struck during this charge.
                resolve(p, DragonBrain.Move.CHARGE, p != null && struck.contains(p.m_20148_()));
                finish();
            }
            return;
        }

        // Speed ramps up over four ticks: 0.25, 0.5, 0.75, then full speed from the fourth run
        // tick on.
        double ramp = Math.min(1.0, (tick - windup + 1) / 4.0);
        if (step(level, speed * ramp)) return;
        hit(level);
        if (travelled >= length || tick - windup > MAX_RUN) stop();
    }

    /** Line along the charge path, locked in on the last wind-up tick. */
    private void lane(ServerLevel level, double distance, boolean locked) {
        Vec3 f = DragonMoves.facing(f_31176_);
        // Uses the same clamp as the locked run length, plus HEAD, so the marked lane matches how
        // far the nose will reach.
        double reach = Math.max(12.0, Math.min(40.0, distance + 8.0)) + HEAD;
        Vec3 from = new Vec3(f_31176_.m_20185_() + f.f_82479_ * 3,
                DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_()), f_31176_.m_20189_() + f.f_82481_ * 3);
        Vec3 to = new Vec3(f_31176_.m_20185_() + f.f_82479_ * reach, from.f_82480_,
                f_31176_.m_20189_() + f.f_82481_ * reach);
        // A 4-tick life bridges the two-tick redraw gap; the locked line lasts 24 ticks.
        int life = locked ? 24 : 4;
        DragonNetwork.trackLine(f_31176_, 1, from, to, life);
        if (locked) DragonMoves.sound(f_31176_, to, SoundEvents.f_12210_.m_203334_(), 4f, 0.5f);
    }

    /** Advance one tick along the run. Returns true only when it crashed into a pillar. */
    private boolean step(ServerLevel level, double by) {
        Vec3 from = f_31176_.m_20182_();
        Vec3 to = from.m_82549_(dir.m_82490_(by));
        Vec3 nose = to.m_82549_(dir.m_82490_(HEAD));

        // The pillar test uses the nose point ahead of the new position, so the crash happens
        // before the body reaches the pillar.
        if (DragonMoves.nearSpike(level, nose.f_82479_, nose.f_82481_, 0.5)) {
            crash(level, nose);
            return true;
        }
        int floor = DragonMoves.floor(level, to.f_82479_, to.f_82481_);
        int at = DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_());
        // A move is refused where the floor ahead is not solid or its height differs by more than
        // 2 blocks from the floor under the dragon.
        boolean blocked = !DragonMoves.solidFloor(level, to.f_82479_, to.f_82481_) || Math.abs(floor - at) > 2;
        // never run straight out through the arena wall
        blocked |= DragonMoves.fromOrigin(f_31176_, to) > DragonMoves.arenaRadius(f_31176_) - 4.0;

        if (blocked) {
            // Only the first refusal syncs the stop; refusals while already coasting just stand.
            if (stopped == 0) stop();
            stand();
            return false;
        }
        // The body is kept at floor height plus STANCE. Coasting distance is also added to
        // travelled.
        place(new Vec3(to.f_82479_, floor + DragonConfig.d(DragonConfig.STANCE), to.f_82481_));
        travelled += by;
        return false;
    }

    /** Hit a pillar: bring it down and stun the dragon. */
    private void crash(ServerLevel level, Vec3 nose) {
        DragonMoves.sound(f_31176_, nose, SoundEvents.f_11913_, 6f, 0.6f);
        DragonMoves.sound(f_31176_, nose, SoundEvents.f_11668_, 5f, 0.3f);
        DragonNetwork.crash(level, nose, 6f);
        SpikeFeature.EndSpike hit =
                DragonMoves.spike(level, nose.f_82479_, nose.f_82481_, 0.5);
        if (hit != null) {
            // collapse the pillar that was hit
            DragonHazards.collapse(f_31176_, hit, nose.f_82480_ + 1);
            // and strike lightning at it
            DragonMoves.bolt(level, hit.m_66886_() + 0.5, hit.m_66899_(), hit.m_66893_() + 0.5);
        }
        // A crash always resolves as a miss and switches to the stun phase. Because step then
        // returns true, serverTick does no further movement this tick.
        DragonBrain brain = brain();
        if (brain != null) brain.crashed();
        resolve(player(target), DragonBrain.Move.CHARGE, false);
        stand();
        DragonMoves.go(f_31176_, DragonMoves.STUN).setup(DragonConfig.i(DragonConfig.CHARGE_STUN));
    }

    /** Strike each player near the segment from the body to the head, once per charge. */
    private void hit(ServerLevel level) {
        Vec3 c = f_31176_.m_20182_();
        Vec3 nose = c.m_82549_(dir.m_82490_(HEAD));
        float dmg = DragonConfig.f(DragonConfig.CHARGE_DAMAGE);
        for (ServerPlayer p : fighters()) {
            if (struck.contains(p.m_20148_())) continue;
            Vec3 q = p.m_20182_();
            // The body sits STANCE above the floor, so this compares the player's height with the
            // floor level, allowing up to 4 blocks.
            if (Math.abs(q.f_82480_ - (c.f_82480_ - DragonConfig.d(DragonConfig.STANCE))) > 4.0) continue;
            Vec3 flat = new Vec3(q.f_82479_, c.f_82480_, q.f_82481_);
            // The player is flattened to the body's height, so only horizontal distance to the
            // body–nose segment counts.
            if (DragonMoves.segment(flat, c, nose) > 3.2) continue;

            struck.add(p.m_20148_());
            if (dmg > 0) p.m_6469_(DragonMoves.source(f_31176_), dmg);
            DragonMoves.launch(p, dir.f_82479_, dir.f_82481_, 1.4, 0.5);
            DragonNetwork.shake(p, 10, 0.8f);
        }

        if (tick % 3 == 0) DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12361_, 5f, 0.5f);
        if (tick % 4 == 0) {
            // The claw scar is placed 3 blocks behind the body, at floor height, with its yaw
            // turned 180 degrees from the run direction.
            Vec3 claw = c.m_82546_(dir.m_82490_(3.0));
            DragonNetwork.scar(level, new Vec3(claw.f_82479_, DragonMoves.floor(level, claw.f_82479_, claw.f_82481_), claw.f_82481_),
                    1, 5f, DragonMoves.yawTo(f_31176_, c.m_82549_(dir)) + 180f, 3, 50);
        }
        if (tick % 2 == 0) {
            double gp = DragonMoves.floor(level, c.f_82479_, c.f_82481_);
            DragonMoves.particles(level, new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50259_.m_49966_()),
                    c.f_82479_, gp + 0.2, c.f_82481_, 12, 2.5, 0.1, 2.5, 0.3);
        }
    }

    @Override public float neckDrop(float time) {
        // lower the neck during the wind-up, raise it again late in the run
        float w = windup();
        // With a wind-up of 20, the lowering factor is driven over times 0 to 12 and the raising
        // factor over times 50 to 60.
        return 0.8f * DragonPose.ease(DragonPose.ramp(time, 0f, w * 0.6f)) * (1f - DragonPose.ramp(time, w + 30f, w + 40f));
    }

    @Override public void animate(float time, DragonAnim anim) {
        float w = windup();
        // The wind-up clip is mapped from 0..w onto 0..16, the run clip plays from the end of the
        // wind-up, and once stopAt is synced the stop clip plays from that tick.
        if (time < w) anim.play("charge_windup", DragonAnim.map(time, 0f, 0f, w, 16f));
        else if (stopAt < 0) anim.play("charge_run", time - w);
        else anim.play("charge_stop", time - stopAt);
    }

    @Override public void pose(float time, DragonPose p) {
        float w = windup();
        // Uses the same eased drop as the first factor of neckDrop, so wing and head pose lower
        // together with the neck.
        float drop = DragonPose.ease(DragonPose.ramp(time, 0f, w * 0.6f));
        p.stand(1f).unfold(drop, 0.1f, -0.95f, 0.8f);
        p.head(drop, 0.3f, 0.35f);
    }
}
