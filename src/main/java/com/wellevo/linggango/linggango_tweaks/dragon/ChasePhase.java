package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Airborne pursuit of a flying player. Each tick the dragon steers its mouth
 * toward where the player is heading, bites when close and spits a fireball
 * when far away with a clear line of sight. It gives up once the player has
 * stayed out of flight for a while.
 */
public class ChasePhase extends MovePhase {

    private static final double BITE_REACH = 5.5;
    /**
     * Ticks the player may spend out of flight before the chase is dropped.
     */
    private static final int LOST = 30;
    /**
     * Minimum ticks between fireballs.
     */
    private static final int FIREBALL = 40;
    /**
     * Length of the snap gesture, also used to time the jaw close.
     */
    private static final int SNAP = 16;
    /**
     * Frames the spit animation is skipped into, so the visible part is SPIT minus this.
     */
    private static final int SPIT_FIRE = 8;
    private static final int SPIT = 24;

    private @Nullable UUID target;
    private int grounded;
    /**
     * Starts at -100 so the first bite is not held by the cooldown.
     */
    private int lastBite = -100;
    private int lastShot;
    private int bitten = -100;
    private int shot = -100;

    public ChasePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public EnderDragonPhase<ChasePhase> m_7309_() { return DragonMoves.CHASE; }

    @Override public void m_7083_() {
        super.m_7083_();
        target = null;
        grounded = 0;
        lastBite = -100;
        lastShot = 0;
        bitten = -100;
        shot = -100;
    }

    public void setup(UUID target) {
        this.target = target;
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 12f, 0.9f);
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12232_, 8f, 0.6f);
    }

    @Override protected void serverTick() {
        DragonBrain brain = brain();
        ServerPlayer p = player(target);
        // Without a brain or a living target there is nothing to chase.
        if (brain == null || p == null) {
            finish();
            return;
        }

        // Count the ticks the player is not flying; after LOST of them, give up.
        grounded = brain.flying(p) ? 0 : grounded + 1;
        if (grounded > LOST) {
            finish();
            return;
        }

        Vec3 mouth = DragonMoves.mouth(f_31176_);
        Vec3 at = p.m_20182_().m_82520_(0, 0.9, 0);
        Vec3 vel = brain.motion(p);
        double gap = mouth.m_82554_(at);

        // Chase speed follows the player's own, capped by the configured top speed.
        double top = DragonConfig.d(DragonConfig.CHASE_SPEED);
        // Speed is 1.25 times the player's plus 0.6, clamped to 1.2..top; a player at 1.0 gives
        // 1.85.
        double speed = Mth.m_14008_(vel.m_82553_() * 1.25 + 0.6, 1.2, top);

        // Lead the player by roughly the time needed to close the gap.
        double lead = Mth.m_14008_(gap / Math.max(speed, 0.5), 0, 14);
        Vec3 aim = at.m_82549_(vel.m_82490_(lead));

        // Steer so the mouth, not the body origin, reaches the intercept point.
        Vec3 head = mouth.m_82546_(f_31176_.m_20182_());
        // Target for the body origin is the aim point minus the mouth offset.
        Vec3 heading = aim.m_82546_(head).m_82546_(f_31176_.m_20182_());

        // Up close, at least keep pace with the player.
        double pace = gap < 8.0 ? Math.max(speed, vel.m_82553_() + 0.3) : speed;
        // A near-zero heading yields zero desired velocity instead of normalizing a zero vector.
        Vec3 desired = heading.m_82556_() < 1.0e-4 ? Vec3.f_82478_ : heading.m_82541_().m_82490_(pace);

        Vec3 cur = f_31176_.m_20184_();
        Vec3 next = desired.m_82546_(cur);

        // Limit how much the velocity can change in one tick.
        double budget = DragonConfig.d(DragonConfig.CHASE_GRIP);
        if (next.m_82553_() > budget) next = next.m_82541_().m_82490_(budget);
        cur = cur.m_82549_(next);

        glide(cur);

        // Face the way it is actually moving.
        if (cur.m_165925_() > 1.0e-3) {
            f_31176_.m_146922_(Mth.m_14148_(f_31176_.m_146908_(),
                    DragonMoves.yawTo(f_31176_, f_31176_.m_20182_().m_82549_(cur)), 14));
            // Set to zero each steering tick, alongside the yaw turn of at most 14 degrees.
            f_31176_.f_31085_ = 0;
        }

        if (gap < BITE_REACH && tick - lastBite >= DragonConfig.i(DragonConfig.CHASE_COOLDOWN)) {
            bite(p, cur);
        }

        // Too far to bite: spit a fireball if the player is in sight.
        if (gap > 14.0 && tick - lastShot >= FIREBALL && tick - lastBite > 20 && f_31176_.m_142582_(p)) {
            shoot(p);
        }
    }

    private void bite(ServerPlayer p, Vec3 vel) {
        lastBite = tick;
        float dmg = DragonConfig.f(DragonConfig.CHASE_DAMAGE);
        if (dmg > 0) p.m_6469_(DragonMoves.source(f_31176_), dmg);
        Vec3 d = vel.m_82556_() < 1.0e-4 ? DragonMoves.facing(f_31176_) : vel.m_82541_();
        DragonMoves.launch(p, d.f_82479_, d.f_82481_, 1.0, 0.2);
        // knock the player out of elytra flight
        if (p.m_21255_()) p.m_36321_();
        DragonMoves.sound(f_31176_, p.m_20182_(), SoundEvents.f_12357_, 6f, 0.6f);
        DragonMoves.sound(f_31176_, p.m_20182_(), SoundEvents.f_11894_, 8f, 1.4f);
        DragonNetwork.shake(p, 10, 0.8f);
        if (f_31176_.m_9236_() instanceof ServerLevel level) {
            DragonNetwork.bite(level, p.m_20182_().m_82520_(0, 1, 0), f_31176_.m_146908_());
        }
        // The tick is sent as a non-negative id, which sync reads as a bite; shots send -1.
        DragonNetwork.sync(f_31176_, DragonMoves.CHASE, tick);
    }

    private void shoot(ServerPlayer p) {
        lastShot = tick;
        Vec3 mouth = DragonMoves.mouth(f_31176_);
        double speed = DragonConfig.d(DragonConfig.FIREBALL_SPEED) + 0.6;
        // Aims ahead by the travel time, using a speed 0.6 above the configured fireball speed to
        // match the spawned fireball.
        Vec3 tgt = aim(p, mouth.m_82554_(p.m_20182_()) / speed).m_82520_(0, 0.9, 0);
        Vec3 dir = tgt.m_82546_(mouth);
        // Skips the shot when the target point sits on the mouth, which cannot be normalized.
        if (dir.m_82556_() < 1.0e-4) return;
        dir = dir.m_82541_();
        f_31176_.m_9236_().m_7967_(new DragonFireball(f_31176_,
                mouth.m_82549_(dir.m_82490_(2.0)), dir.m_82490_(speed), p.m_20148_()));
        DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11923_, 6f, 0.6f);
        DragonNetwork.sync(f_31176_, DragonMoves.CHASE, -1);
    }

    @Override public void sync(int id) {
        if (id >= 0) {
            // Copies the bite tick so the pose times the jaw from it on this side too.
            lastBite = id;
            bitten = tick;
        } else {
            shot = tick;
        }
    }

    @Override public void animate(float time, DragonAnim anim) {
        // Both gestures are layered over the flight animation.
        if (time - bitten < SNAP) anim.add("snap", time - bitten, 1f);
        else if (time - shot < SPIT - SPIT_FIRE) anim.add("spit", time - shot + SPIT_FIRE, 1f);
    }

    @Override public void pose(float time, DragonPose p) {
        // A negative lastBite means no bite yet, so the jaws stay open.
        float chomp = lastBite < 0 ? 0f
                : DragonPose.ease(1f - DragonPose.ramp(time, lastBite, lastBite + SNAP / 2f));
        p.wings(0.70f, 0.15f, -0.55f, 0.5f);
        // the jaws snap shut on a bite, then ease back
        p.head(1f, Mth.m_14179_(chomp, 0.55f, 0.05f), Mth.m_14179_(chomp, -0.2f, 0.4f));
        p.legs(1f, 0.6f, 0.4f, 0.5f, 1.2f, 0.5f, 0.8f);
    }
}
