package com.wellevo.linggango.linggango_tweaks.footsteps;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The gait of one entity: walked distance turns into steps once it passes a stride, leaving the
 * ground plays a jump, touching down after a fall plays a landing, and climbing plays steps by
 * height. Quadrupeds take shorter strides (two pairs of feet).
 */
@OnlyIn(Dist.CLIENT)
final class StepGenerator {
    /** Stride lengths in blocks, for a normal sized body. */
    private static final double WALK_STRIDE = 1.5;
    private static final double RUN_STRIDE = 2.0;
    private static final double QUADRUPED_FACTOR = 0.6;
    private static final double CLIMB_STRIDE = 0.65;
    /** Below this speed (blocks per tick) a step counts as wandering. */
    private static final double WANDER_SPEED = 0.08;
    /** Speed (blocks per tick) counted as a full run for the running boost. */
    private static final double RUN_SPEED = 0.28;
    /** Falls shorter than this (blocks) land silently. */
    private static final float LAND_DISTANCE = 0.8f;

    final LivingEntity entity;
    final boolean quadruped;
    /** Tick of Footsteps when this generator was last driven. */
    int seen;

    private boolean started;
    private double lastX;
    private double lastY;
    private double lastZ;
    private boolean wasOnGround = true;
    private float fallen;
    private double walked;
    private double climbed;
    private double speed;

    StepGenerator(LivingEntity entity, boolean quadruped) {
        this.entity = entity;
        this.quadruped = quadruped;
    }

    /** Horizontal speed as a share of a run, 0 to 1. */
    float speedRatio() {
        // A speed of 0.14 gives 0.5. Any speed of 0.28 or more gives 1.
        return (float) Math.min(1.0, speed / RUN_SPEED);
    }

    /** Tracks the movement without stepping; vanilla steps nearby are still cancelled. */
    boolean silence(boolean local) {
        // Keeping the last position current means the next played step does not count the distance
        // moved while silenced.
        move();
        walked = 0;
        climbed = 0;
        return true;
    }

    /** Moves one tick on; true when a step was played. */
    boolean tick(FootstepData data, boolean local, long now) {
        double dy = move();
        boolean onGround = entity.m_20096_();
        State state = null;

        // Landing resets walked, so the first step after it needs a full stride. fallen resets
        // even on a silent landing.
        if (onGround && !wasOnGround) {
            if (fallen >= LAND_DISTANCE) state = State.LAND;
            fallen = 0;
            walked = 0;
        } else if (!onGround && wasOnGround && dy > 0) {
            // A jump plays only when leaving the ground while rising. Walking off a ledge plays
            // nothing.
            state = State.JUMP;
        } else if (!onGround && entity.m_6147_()) {
            // Moving down a ladder counts as climbing too.
            climbed += Math.abs(dy);
            // A baby climbs with a stride of 0.325 instead of 0.65.
            if (climbed >= CLIMB_STRIDE * Solver.scale(entity)) {
                climbed = 0;
                state = entity.m_20142_() ? State.CLIMB_RUN : State.CLIMB;
            }
        } else if (onGround) {
            walked += speed;
            // A sprinting quadruped baby strides 2.0 × 0.5 × 0.6 = 0.6 blocks.
            double stride = (entity.m_20142_() ? RUN_STRIDE : WALK_STRIDE) * Solver.scale(entity)
                    * (quadruped ? QUADRUPED_FACTOR : 1.0);
            if (walked >= stride) {
                // The remainder carries over: 1.6 walked against a 1.5 stride leaves 0.1.
                walked %= stride;
                // Sprinting always plays RUN, whatever the speed.
                state = entity.m_20142_() ? State.RUN : speed < WANDER_SPEED ? State.WANDER : State.WALK;
            }
        }
        // Only descent while airborne adds to the fall. Rising never subtracts, and climbing down
        // a ladder also counts.
        if (!onGround && dy < 0) fallen += (float) -dy;
        wasOnGround = onGround;

        if (state == null) return false;
        Association association = Solver.association(data, entity);
        // The stride or climb counter has already been reset, so a step with no association is
        // dropped, not delayed.
        if (association == null) return false;
        Footsteps.play(entity, this, association, state);
        Footsteps.clink(entity);
        return true;
    }

    /** Updates the tracked position and speed; returns the height change. */
    private double move() {
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        // On the first call, speed and dy come out 0 instead of the distance from the origin.
        if (!started) {
            started = true;
            lastX = x;
            lastY = y;
            lastZ = z;
        }
        double dx = x - lastX;
        double dz = z - lastZ;
        double dy = y - lastY;
        speed = Math.sqrt(dx * dx + dz * dz);
        lastX = x;
        lastY = y;
        lastZ = z;
        return dy;
    }
}
