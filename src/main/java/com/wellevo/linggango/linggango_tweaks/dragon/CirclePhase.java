package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Circles the current target in a wide ring above it, firing fireballs at a
 * regular interval. Switches to the chase phase if the target takes flight,
 * and falls back to holding pattern when there is no target.
 */
public class CirclePhase extends MovePhase {

    /** Angle in radians the target point leads the dragon around the ring. */
    private static final double LEAD = 0.7;
    /** Ticks before a shot that the charge cue starts. */
    private static final int CUE = 8;
    /** Offset of the firing cycle; no shot before this tick. */
    private static final int FIRST = 12;

    /** Length of the spit animation in ticks. */
    private static final int SPIT = 24;

    private @Nullable Vec3 point;
    /**
     * Ring direction, 1 or -1, kept for the whole phase.
     */
    private int side = 1;
    /** Tick of the last spit cue, or -100 for none yet. */
    private int cue = -100;

    public CirclePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public EnderDragonPhase<CirclePhase> m_7309_() { return DragonMoves.CIRCLE; }

    @Override public void m_7083_() {
        super.m_7083_();
        point = null;
        // pick a direction to travel the ring and stay with it
        side = f_31176_.m_217043_().m_188499_() ? 1 : -1;
        cue = -100;
    }

    @Override public void sync(int id) { cue = tick; }

    @Override
    public void animate(float time, DragonAnim anim) {
        if (time - cue < SPIT) anim.add("spit", time - cue, 1f);
    }

    private int interval() {
        int base = DragonConfig.i(DragonConfig.FIREBALL_INTERVAL);
        // shorter at later stages of the fight
        return Math.max(10, base - 4 * DragonMoves.stage(f_31176_));
    }

    private int charge() {
        // Position within the firing cycle, 0 on a shot tick; floorMod keeps it non-negative
        // before FIRST.
        return Math.floorMod(tick - FIRST, interval());
    }

    @Override
    protected void serverTick() {
        DragonBrain brain = brain();
        ServerPlayer p = brain == null ? null : brain.target();
        if (p == null) {
            point = null;
            // With no target the dragon returns to its holding pattern and no point is set.
            f_31176_.m_31157_().m_31416_(EnderDragonPhase.f_31377_);
            return;
        }
        if (brain.flying(p)) {
            DragonMoves.go(f_31176_, DragonMoves.CHASE).setup(p.m_20148_());
            return;
        }

        double radius = DragonConfig.d(DragonConfig.CIRCLE_RADIUS);
        // Current angle of the dragon around the player in the horizontal plane.
        double base = Math.atan2(f_31176_.m_20189_() - p.m_20189_(), f_31176_.m_20185_() - p.m_20185_());

        // Put the point a little ahead of the dragon's current angle around
        // the player, so it keeps travelling along the ring.
        double angle = base + side * LEAD;
        // Height is measured from the player or the arena floor, whichever is higher, so a player
        // below the floor does not pull the dragon down.
        double y = Math.max(p.m_20186_(), brain.floorY()) + DragonConfig.d(DragonConfig.CIRCLE_HEIGHT);
        point = new Vec3(p.m_20185_() + Math.cos(angle) * radius, y,
                p.m_20189_() + Math.sin(angle) * radius);

        // start the charge cue a few ticks before the shot
        if (tick >= 4 && charge() == interval() - CUE && !DragonBrain.hold) {
            DragonNetwork.charge(f_31176_, 0.9f, 10);
            // and tell clients to play the spit animation
            DragonNetwork.sync(f_31176_, DragonMoves.CIRCLE, tick);
        }

        // The cue still plays when line of sight is blocked, but the shot is skipped.
        if (tick >= FIRST && charge() == 0 && !DragonBrain.hold && f_31176_.m_142582_(p)) {
            fire(p);
        }
    }

    private void fire(ServerPlayer p) {
        Vec3 mouth = DragonMoves.mouth(f_31176_);
        double speed = DragonConfig.d(DragonConfig.FIREBALL_SPEED);
        // Lead the player by the fireball's travel time.
        Vec3 tgt = aim(p, mouth.m_82554_(p.m_20182_()) / speed).m_82520_(0, 0.5, 0);
        Vec3 dir = tgt.m_82546_(mouth);
        if (dir.m_82556_() < 1.0e-4) return;
        f_31176_.m_9236_().m_7967_(new DragonFireball(f_31176_,
                mouth.m_82549_(dir.m_82541_().m_82490_(2.0)), dir.m_82541_().m_82490_(speed), p.m_20148_()));
        DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11923_, 6f, 0.6f);

        // From stage 1 on, a fan of extra shots follows, more of them each stage.
        int stage = DragonMoves.stage(f_31176_);
        if (stage >= 1) {
            // Stage 1 adds 4 extra shots, stage 2 adds 6; they spread 12 degrees apart, so 4 shots
            // span 36 degrees.
            int shots = 2 * stage + 2;
            DragonHazards.fan(f_31176_, mouth, tgt, 0.7, Math.toRadians(12) * (shots - 1), shots, 1, 90);
        }
    }

    @Override
    public @Nullable Vec3 m_5535_() {
        return point;
    }

    @Override
    public float m_7089_() {
        // Turn rate toward the point for this phase.
        return 0.6f;
    }
}
