package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * The dragon on the ground. It stands facing its goal or target, walks toward it when it is far
 * and roughly ahead, and lifts off again once it has been down too long. If it is no longer
 * grounded it goes back to circling.
 */
public class GroundPhase extends MovePhase {

    private static final double WALK = 0.16;
    private static final double WALK_FROM = 11;
    private static final float STRIDE = 2.4f; // blocks per full stride

    private double walked, speed;
    private boolean walking;

    public GroundPhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<GroundPhase> m_7309_() {
        return DragonMoves.GROUND;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        speed = 0;
        walking = false;
    }

    @Override
    protected void serverTick() {
        // Leaves for circling as soon as the dragon is off the ground, before anything below runs.
        if (!DragonMoves.grounded(f_31176_)) { f_31176_.m_31157_().m_31416_(DragonMoves.CIRCLE); return; }
        stand();

        DragonBrain brain = brain();
        ServerPlayer target = brain == null ? null : brain.target();
        // A brain-wide goal takes priority over the target player; with neither the dragon only
        // stands.
        Vec3 goal = DragonBrain.goal != null ? DragonBrain.goal : target == null ? null : target.m_20182_();
        if (goal != null) {
            DragonMoves.face(f_31176_, goal, 5);
            walk(goal);
        }
        // The lift-off is based on the phase tick, so time spent walking still counts toward the
        // limit.
        if (tick > DragonConfig.i(DragonConfig.GROUND_MAX)) DragonMoves.go(f_31176_, DragonMoves.LIFT);
    }

    private void walk(Vec3 goal) {
        double dx = goal.f_82479_ - f_31176_.m_20185_(), dz = goal.f_82481_ - f_31176_.m_20189_();
        double d = Math.sqrt(dx * dx + dz * dz);
        float off = Math.abs(DragonMoves.angleTo(f_31176_, goal));
        if (walking) {
            // Two thresholds: starts past 11 blocks within 40° of ahead, and stops under 8 blocks
            // or beyond 75°, so it does not flicker between walking and standing at one distance.
            if (d < WALK_FROM - 3 || off > 75) walking = false;
        } else if (d > WALK_FROM && off < 40) {
            walking = true;
        }
        // Speeds up by 0.025 per tick to 0.16 and slows down by 0.04; under 0.005 it counts as
        // stopped.
        speed = walking ? Math.min(WALK, speed + 0.025) : Math.max(0, speed - 0.04);
        if (speed < 0.005) return;

        Vec3 facing = DragonMoves.facing(f_31176_);
        Vec3 next = f_31176_.m_20182_().m_82549_(facing.m_82490_(speed));
        // Check ahead of the head too, so the snout never runs into a spike.
        Vec3 head = next.m_82549_(facing.m_82490_(7));
        int here = DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        if (DragonMoves.nearSpike(f_31176_.m_9236_(), head.f_82479_, head.f_82481_, 1)
                || DragonMoves.fromOrigin(f_31176_, next) > DragonMoves.arenaRadius(f_31176_) - 6
                || !DragonMoves.solidFloor(f_31176_.m_9236_(), next.f_82479_, next.f_82481_)
                || Math.abs(DragonMoves.floor(f_31176_.m_9236_(), next.f_82479_, next.f_82481_) - here) > 1) {
            // A spike ahead, the arena edge, no solid floor, or a step beyond one block: stop here.
            speed = 0;
            walking = false;
            return;
        }
        // Set the step at the floor's stance height rather than gliding.
        place(new Vec3(next.f_82479_, DragonMoves.stanceY(f_31176_.m_9236_(), next.f_82479_, next.f_82481_), next.f_82481_));
        walked += speed;
        // A step sound every half stride, every 1.2 blocks walked.
        if (walked >= STRIDE / 2) {
            walked = 0;
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12361_, 4, 0.45f);
        }
    }

    @Override
    public void pose(float time, DragonPose out) {
        float breathe = Mth.m_14031_(time * 0.12f);
        out.stand(1f).folded(1f);
        // A watching head with a slow breathing sway, plus the gait's pace while walking.
        out.head(1f, 0.08f + 0.06f * breathe, 0.05f * breathe + 0.15f * DragonGait.pace(f_31176_, time - tick));
    }
}
