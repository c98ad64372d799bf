package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The approach on foot. The dragon stands and walks toward its target, speeding up when the target is
 * far and ahead, creeping while it has to turn, and hands over to a strike once the target is close in
 * front of it or behind it within tail reach. It gives up when it leaves the ground, loses the target,
 * runs out of time, or has nowhere to step.
 */
public class StalkPhase extends MovePhase {

    private static final double RUN = 0.30;       // Top walking speed, blocks per tick.
    private static final double CRAWL = 0.07;     // Speed while the target is well off to the side.
    private static final double ACCEL = 0.018;    // Speed gained per tick.
    private static final double BRAKE = 0.045;    // Speed lost per tick.
    private static final float TURN_SLOW = 6f;    // Turn rate when standing still...
    private static final float TURN_FAST = 2.4f;  // ...and at full speed.
    private static final double STRIKE = 10.0;    // Close enough to stop walking and attack.
    private static final int MAX = 110;           // Ticks before the walk gives up.
    // Footsteps land every half stride.
    private static final float STRIDE = 2.5f;

    /**
     * Null until setup is called; a null target resolves to no player, so the walk ends on its
     * first tick.
     */
    @Nullable
    private UUID target;
    private double speed;
    private double walked;

    public StalkPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<StalkPhase> m_7309_() {
        return DragonMoves.STALK;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        this.target = null;
        this.speed = 0;
        this.walked = 0;
    }

    public void setup(UUID player) {
        this.target = player;
    }

    @Override
    protected void serverTick() {
        if (!DragonMoves.grounded(f_31176_)) { finish(); return; }

        ServerPlayer prey = player(target);
        if (prey == null || tick > MAX) { finish(); return; }

        Vec3 at = aim(prey, 6.0);
        double gap = prey.m_20185_() - f_31176_.m_20185_();
        double gapZ = prey.m_20189_() - f_31176_.m_20189_();
        double flat = Math.sqrt(gap * gap + gapZ * gapZ);
        float off = Math.abs(DragonMoves.angleTo(f_31176_, at));

        // Strike when the target is under the chin, or under the tail.
        if (flat < STRIKE && off < 50f || flat < DragonConfig.d(DragonConfig.TAIL_REACH) && off > 95f) {
            strike();
            return;
        }

        // Turns slower the faster it is going.
        float eager = (float) Mth.m_14008_(speed / RUN, 0, 1);
        DragonMoves.face(f_31176_, at, Mth.m_14179_(eager, TURN_SLOW, TURN_FAST));

        // Beyond about 90 degrees it stops for nothing and crawls. Otherwise the target speed
        // ramps from 40% of RUN at 6.8 blocks out up to full RUN at 14 and beyond. For example, at
        // 10 blocks out it is 0.30 * 0.75 = 0.225.
        double goal = off > 60f ? CRAWL : RUN * Mth.m_14008_((flat - STRIKE + 4.0) / 8.0, 0.4, 1.0);
        // Speed eases toward the goal, at most ACCEL faster or BRAKE slower per tick, and never
        // overshoots it.
        speed = speed < goal ? Math.min(goal, speed + ACCEL) : Math.max(goal, speed - BRAKE);

        if (!step()) { finish(); return; } // Nowhere to put a foot.
        stand();
    }

    /**
     * One step. The proposed position is checked along with a point out in front where the head will be,
     * so the body does not walk its head into a spike or off the arena.
     */
    private boolean step() {
        if (speed < 0.005) return true; // Held position is not failure.
        Vec3 dir = DragonMoves.facing(f_31176_);
        Vec3 seat = f_31176_.m_20182_().m_82549_(dir.m_82490_(speed));
        // The head leads the body, further the faster it walks.
        Vec3 maw = seat.m_82549_(dir.m_82490_(7.0 + speed * 10.0));
        // Rejects any step onto ground more than one block higher or lower than where it stands
        // now.
        int here = DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        // The step is refused if the head point would be near a spike, or the seat would be within
        // 6 blocks of the arena edge or over no solid floor.
        if (DragonMoves.nearSpike(f_31176_.m_9236_(), maw.f_82479_, maw.f_82481_, 1.0)
                || DragonMoves.fromOrigin(f_31176_, seat) > DragonMoves.arenaRadius(f_31176_) - 6
                || !DragonMoves.solidFloor(f_31176_.m_9236_(), seat.f_82479_, seat.f_82481_)
                || Math.abs(DragonMoves.floor(f_31176_.m_9236_(), seat.f_82479_, seat.f_82481_) - here) > 1) {
            return false;
        }
        // Keeps the current height; only the horizontal position moves.
        place(new Vec3(seat.f_82479_, f_31176_.m_20186_(), seat.f_82481_));
        walked += speed;
        if (walked >= STRIDE * 0.5) {
            walked = 0;
            // Footsteps get louder and deeper with speed, and shake nearby fighters at a fast pace.
            float mass = (float) Mth.m_14008_(speed / RUN, 0, 1);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12361_,
                    3.0f + 3f * mass, 0.5f - 0.1f * mass);
            // Shake falls off linearly to zero at 24 blocks, and only at above 60% of top speed.
            if (mass > 0.6f) for (ServerPlayer p : fighters()) {
                double d = p.m_20270_(f_31176_);
                if (d < 24) DragonNetwork.shake(p, 4, 0.35f * mass * (float) (1 - d / 24));
            }
        }
        return true;
    }

    private void strike() {
        DragonBrain brain = brain();
        // Ends this move before rushing so the ground phase starts a fresh move.
        DragonDirector.moveEnded(f_31176_);
        if (brain != null) brain.rush();
        f_31176_.m_31157_().m_31416_(DragonMoves.GROUND);
    }

    @Override
    public void pose(float time, DragonPose out) {
        out.stand(1f).folded(1f);
    }
}
