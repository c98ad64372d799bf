/*
 * Runs a client-side bird that flies with a flock, picks a high block to land on, sits perched or
 * looks around, and takes off again. Each call of the overridden m_5989_ counts behaviourTime and
 * dispatches on behaviour. FLYING steers against Critters.flock(), casts a forward ray and clamps
 * speed. LANDING steers toward a chosen block centre, and PERCHED and CHECKING switch between each
 * other at random. setBehaviour is the one place that changes state and does the setup for
 * entering LANDING and PERCHED. The sprite is picked on every update from which side of the
 * heading the camera sees.
 */
package com.wellevo.linggango.linggango_tweaks.critters;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class BirdParticle extends CritterParticle {

    /**
     * Sprite indices in a sheet of SPRITE_COUNT frames: perched uses side() directly (0 or 1),
     * checking adds CHECKING_LEFT (2 or 3), and flight adds a wing frame of 0 or 1 to FLYING_LEFT
     * or FLYING_RIGHT (4 to 7).
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int CHECKING_LEFT = 2;
    private static final int FLYING_LEFT = 4;
    private static final int FLYING_RIGHT = 6;
    private static final int SPRITE_COUNT = 8;

    /**
     * Compared squared against the camera distance, so the bird is removed beyond 128 blocks
     * (16384 squared).
     */
    private static final double DESPAWN_DISTANCE = 128.0;

    /**
     * Length of the look-ahead ray in fly(); the velocity is rescaled so the ray reaches this far
     * at any speed.
     */
    private static final int AVOID_DISTANCE = 8;
    private static final float AVOID_FACTOR = 0.1f;
    /**
     * Per-update flocking weights: neighbours within FLOCK_RANGE feed alignment and cohesion, and
     * those closer than SEPARATION_DISTANCE also push this bird away.
     */
    private static final double SEPARATION_DISTANCE = 2.0;
    private static final double SEPARATION = 0.01;
    private static final double FLOCK_RANGE = 20.0;
    private static final double ALIGNMENT = 0.05;
    private static final double COHESION = 0.001;
    private static final double MAX_SPEED = 1.0;
    private static final double MIN_SPEED = 0.3;
    /**
     * Updates after which flying starts a landing, landing gives up and a perched bird takes off;
     * CHECKING does not test it.
     */
    private static final int MAX_BEHAVIOUR_TIME = 400;
    private static final double LANDING_RESPONSIVENESS = 0.01;
    private static final int FLIGHT_HEIGHT_LIMIT = 20;
    private static final double FLIGHT_HEIGHT_FACTOR = 0.005;
    private static final double FLIGHT_RANDOMNESS = 0.03;

    enum Behaviour {
        FLYING, LANDING, PERCHED, CHECKING
    }

    /**
     * Scratch position reused by every block lookup; each use sets it first, so nothing carries
     * over between calls.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    /**
     * Volatile, so a write from another thread is seen by the next update; disturbed() clears
     * startled once it reads it.
     */
    volatile Behaviour behaviour;
    volatile boolean startled;

    private double targetX;
    private double targetY;
    private double targetZ;
    /**
     * Last non-zero horizontal velocity; sets the perched sprite side and the restart direction
     * when flight speed falls to zero.
     */
    private double facingX;
    private double facingZ;
    /**
     * Block state below the bird when it perched, or null after takeOff; disturbed() compares it
     * by reference.
     */
    private BlockState perch;
    private int behaviourTime;

    BirdParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z, Critters.birdSprite(LEFT, SPRITE_COUNT));

        this.f_107663_ = 0.5f;
        this.m_107250_(this.f_107663_, this.f_107663_);
        this.f_107225_ = 100 * 60;

        // Random start direction: two draws centred by subtracting 0.5 and one uncentred vertical
        // draw, normalised and scaled to length 0.5.
        double horizontal = this.f_107223_.m_188501_() - 0.5;
        double vertical = this.f_107223_.m_188501_();
        double toss = this.f_107223_.m_188501_() - 0.5;
        double magnitude = Math.sqrt(horizontal * horizontal
                + vertical * vertical
                + toss * toss);

        // Guards the division when all draws are near zero; the bird then starts straight up at
        // 0.5.
        if (magnitude < 1.0e-6) {
            magnitude = 1.0;
            vertical = 1.0;
        }

        this.f_107215_ = horizontal / magnitude * 0.5;
        this.f_107216_ = vertical / magnitude * 0.5;
        this.f_107217_ = toss / magnitude * 0.5;

        this.facingX = this.f_107215_;
        this.facingZ = this.f_107217_;

        this.setBehaviour(Behaviour.FLYING, true);
    }

    int age() {
        return this.f_107224_;
    }

    /**
     * LANDING samples three random columns within 16 blocks of the truncated x and z and keeps the
     * highest top block (heightmap minus 1). It accepts that block only if it lies above m_141937_
     * and passes the m_6425_ check; otherwise the bird flies again with a fresh timer. Example: x
     * = 100.7 gives bounds 84 and 116, and x = -0.5 truncates toward zero, giving -16 and 16.
     */
    private void setBehaviour(Behaviour next, boolean resetTime) {
        this.behaviour = next;

        if (resetTime) {
            this.behaviourTime = 0;
        }

        if (next == Behaviour.LANDING) {
            int bestX = 0;
            int bestY = Integer.MIN_VALUE;
            int bestZ = 0;

            for (int attempt = 0; attempt < 3; ++attempt) {
                int x = this.f_107223_.m_216332_((int) this.f_107212_ - 16, (int) this.f_107212_ + 16);
                int z = this.f_107223_.m_216332_((int) this.f_107214_ - 16, (int) this.f_107214_ + 16);
                int top = this.f_107208_.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;

                if (top > bestY) {
                    bestX = x;
                    bestY = top;
                    bestZ = z;
                }
            }

            if (bestY > this.f_107208_.m_141937_()
                    && this.f_107208_.m_6425_(this.cursor.m_122178_(bestX, bestY, bestZ)).m_76178_()) {
                this.targetX = (double) bestX + 0.5;
                this.targetY = (double) bestY + 0.5;
                this.targetZ = (double) bestZ + 0.5;
            } else {
                this.setBehaviour(Behaviour.FLYING, true);
            }
        } else if (next == Behaviour.PERCHED && resetTime) {
            // Keeps the old facing if the bird arrives with no horizontal velocity.
            if (this.f_107215_ != 0 || this.f_107217_ != 0) {
                this.facingX = this.f_107215_;
                this.facingZ = this.f_107217_;
            }

            // Stops the bird and centres it in its block, so the perch below is read from a fixed
            // column.
            this.m_172260_(0, 0, 0);
            this.m_107264_(
                    Mth.m_14107_(this.f_107212_) + 0.5,
                    Mth.m_14107_(this.f_107213_) + 0.5,
                    Mth.m_14107_(this.f_107214_) + 0.5);

            this.perch = this.f_107208_.m_8055_(this.cursor.m_122178_(
                    Mth.m_14107_(this.f_107212_),
                    Mth.m_14107_(this.f_107213_ - 1.0),
                    Mth.m_14107_(this.f_107214_)));
        }
    }

    /**
     * Gives RIGHT or LEFT from the signed XZ angle between the heading and the camera-to-bird
     * direction. Example: with the camera at the origin, the bird at (10, 0) and heading (0, 1),
     * delta = 0 - π/2 = -π/2, so RIGHT.
     */
    private int side(double dirX, double dirZ) {
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double toBird = Math.atan2(this.f_107214_ - camera.f_82481_, this.f_107212_ - camera.f_82479_);
        double facing = Math.atan2(dirZ, dirX);
        double delta = toBird - facing;

        if (delta > Math.PI) {
            delta -= 2.0 * Math.PI;
        } else if (delta < -Math.PI) {
            delta += 2.0 * Math.PI;
        }

        return delta < 0.0 ? RIGHT : LEFT;
    }

    private void flyingSprite(double speed, double oldSpeed) {
        int side = this.side(this.f_107215_, this.f_107217_) == LEFT ? FLYING_LEFT : FLYING_RIGHT;
        // Frame 1 holds while the bird slows with y below f_107210_; otherwise the frame
        // alternates every two ages: 0, 0, 1, 1.
        int frame = speed < oldSpeed && this.f_107213_ < this.f_107210_ ? 1 : (this.f_107224_ / 2) % 2;
        this.m_108337_(Critters.birdSprite(side + frame, SPRITE_COUNT));
    }

    /**
     * True when m_60795_ holds for the perch or the state below is no longer the same instance.
     * Otherwise it uses up a pending startled flag, so one startle gives one take-off.
     */
    private boolean disturbed() {
        if (this.perch != null && (this.perch.m_60795_()
                || this.perch != this.f_107208_.m_8055_(this.cursor.m_122178_(
                        Mth.m_14107_(this.f_107212_),
                        Mth.m_14107_(this.f_107213_ - 1.0),
                        Mth.m_14107_(this.f_107214_)))) ) {
            return true;
        }

        if (this.startled) {
            this.startled = false;
            return true;
        }

        return false;
    }

    /**
     * After the base step, a bird failing m_107276_ returns at once, and a NaN y or a distance
     * beyond DESPAWN_DISTANCE calls m_107274_ before any behaviour logic runs.
     */
    @Override
    public void m_5989_() {
        super.m_5989_();

        if (!this.m_107276_()) {
            return;
        }

        if (Double.isNaN(this.f_107213_)) {
            this.m_107274_();
            return;
        }

        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        if (camera.m_82531_(this.f_107212_, this.f_107213_, this.f_107214_) > DESPAWN_DISTANCE * DESPAWN_DISTANCE) {
            this.m_107274_();
            return;
        }

        ++this.behaviourTime;

        switch (this.behaviour) {
            case LANDING -> {
                if (this.behaviourTime > MAX_BEHAVIOUR_TIME) {
                    this.takeOff();
                } else {
                    this.land();
                }
            }
            case PERCHED -> {
                // About a 1% chance per update to start checking; the timer is kept, so perched
                // time keeps counting through checking.
                if (this.f_107223_.m_188501_() < 0.01f) {
                    this.setBehaviour(Behaviour.CHECKING, false);
                }

                this.m_108337_(Critters.birdSprite(this.side(this.facingX, this.facingZ), SPRITE_COUNT));

                if (this.disturbed() || this.behaviourTime > MAX_BEHAVIOUR_TIME) {
                    this.takeOff();
                }
            }
            case CHECKING -> {
                // About a 2% chance per update to settle back; only a disturbance ends CHECKING
                // directly.
                if (this.f_107223_.m_188501_() < 0.02f) {
                    this.setBehaviour(Behaviour.PERCHED, false);
                }

                this.m_108337_(Critters.birdSprite(CHECKING_LEFT + this.side(this.facingX, this.facingZ), SPRITE_COUNT));

                if (this.disturbed()) {
                    this.takeOff();
                }
            }
            case FLYING -> this.fly();
        }
    }

    /**
     * Clearing perch stops disturbed() from firing on the old block once the bird is airborne.
     */
    private void takeOff() {
        this.perch = null;
        this.startled = false;
        this.setBehaviour(Behaviour.FLYING, true);
    }

    /**
     * Adds ±pull per axis toward the target with no damping, so speed can build up. pull =
     * min(0.01, distance), for example 0.005 when the bird is 0.005 away, and an axis that already
     * matches the target gets nothing.
     */
    private void land() {
        double oldSpeed = Math.sqrt(this.f_107215_ * this.f_107215_
                + this.f_107216_ * this.f_107216_
                + this.f_107217_ * this.f_107217_);

        double dx = this.f_107212_ - this.targetX;
        double dy = this.f_107213_ - this.targetY;
        double dz = this.f_107214_ - this.targetZ;
        double pull = Math.min(LANDING_RESPONSIVENESS, Math.sqrt(dx * dx + dy * dy + dz * dz));

        this.f_107215_ += this.f_107212_ > this.targetX ? -pull : this.f_107212_ < this.targetX ? pull : 0.0;
        this.f_107216_ += this.f_107213_ > this.targetY ? -pull : this.f_107213_ < this.targetY ? pull : 0.0;
        this.f_107217_ += this.f_107214_ > this.targetZ ? -pull : this.f_107214_ < this.targetZ ? pull : 0.0;

        // Checks the block 0.7 below y; if its m_60812_ shape fails the m_83281_ test, the bird
        // perches.
        this.cursor.m_122178_(
                Mth.m_14107_(this.f_107212_),
                Mth.m_14107_(this.f_107213_ - 0.7),
                Mth.m_14107_(this.f_107214_));

        if (!this.f_107208_.m_8055_(this.cursor).m_60812_(this.f_107208_, this.cursor).m_83281_()) {
            this.setBehaviour(Behaviour.PERCHED, true);
        }

        this.flyingSprite(Math.sqrt(this.f_107215_ * this.f_107215_
                + this.f_107216_ * this.f_107216_
                + this.f_107217_ * this.f_107217_), oldSpeed);
    }

    /**
     * Flocking, then the height pull, then obstacle avoidance, clamping and the landing timer, in
     * that order; it returns early if the bird perches on a surface ahead.
     */
    private void fly() {
        double oldSpeed = Math.sqrt(this.f_107215_ * this.f_107215_
                + this.f_107216_ * this.f_107216_
                + this.f_107217_ * this.f_107217_);

        double nearbyVelocityX = 0.0;
        double nearbyVelocityY = 0.0;
        double nearbyVelocityZ = 0.0;
        double centerX = 0.0;
        double centerY = 0.0;
        double centerZ = 0.0;
        double separationX = 0.0;
        double separationY = 0.0;
        double separationZ = 0.0;
        int neighbours = 0;

        // Each offset points from the other bird to this one, so adding it pushes them apart.
        for (BirdParticle other : Critters.flock()) {
            if (other == this) {
                continue;
            }

            double ox = other.f_107212_;
            double oy = other.f_107213_;
            double oz = other.f_107214_;
            double dx = this.f_107212_ - ox;
            double dy = this.f_107213_ - oy;
            double dz = this.f_107214_ - oz;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            if (distance < FLOCK_RANGE) {
                nearbyVelocityX += other.f_107215_;
                nearbyVelocityY += other.f_107216_;
                nearbyVelocityZ += other.f_107217_;
                centerX += ox;
                centerY += oy;
                centerZ += oz;
                ++neighbours;

                if (distance < SEPARATION_DISTANCE) {
                    separationX += dx;
                    separationY += dy;
                    separationZ += dz;
                }
            }
        }

        // A bird with no neighbours gets no steering and no random term. Example on x: neighbour
        // average 0.6, own 0.4, centre 10 ahead, one bird 1 behind gives 0.2×0.05 + 10×0.001 +
        // 1×0.01 = 0.03, plus the random term.
        if (neighbours > 0) {
            nearbyVelocityX /= neighbours;
            nearbyVelocityY /= neighbours;
            nearbyVelocityZ /= neighbours;
            centerX /= neighbours;
            centerY /= neighbours;
            centerZ /= neighbours;

            this.f_107215_ += ((nearbyVelocityX - this.f_107215_) * ALIGNMENT)
                    + ((centerX - this.f_107212_) * COHESION)
                    + (separationX * SEPARATION)
                    + this.f_107223_.m_216328_(0.0, FLIGHT_RANDOMNESS);
            this.f_107216_ += ((nearbyVelocityY - this.f_107216_) * ALIGNMENT)
                    + ((centerY - this.f_107213_) * COHESION)
                    + (separationY * SEPARATION)
                    + this.f_107223_.m_216328_(0.0, FLIGHT_RANDOMNESS);
            this.f_107217_ += ((nearbyVelocityZ - this.f_107217_) * ALIGNMENT)
                    + ((centerZ - this.f_107214_) * COHESION)
                    + (separationZ * SEPARATION)
                    + this.f_107223_.m_216328_(0.0, FLIGHT_RANDOMNESS);
        }

        // Heightmap top at the truncated column; the pull only ever lowers vertical velocity.
        double ceiling = this.f_107208_.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) this.f_107212_, (int) this.f_107214_);
        if (this.f_107213_ - ceiling > FLIGHT_HEIGHT_LIMIT) {
            this.f_107216_ -= FLIGHT_HEIGHT_FACTOR;
        }

        double speed = Math.sqrt(this.f_107215_ * this.f_107215_
                + this.f_107216_ * this.f_107216_
                + this.f_107217_ * this.f_107217_);

        if (speed > 1.0e-6) {
            Vec3 from = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
            // At speed 0.5, reach is 16, so the ray ends 8 blocks ahead.
            double reach = AVOID_DISTANCE / speed;
            BlockHitResult hit = this.f_107208_.m_45547_(new ClipContext(
                    from,
                    from.m_82520_(this.f_107215_ * reach, this.f_107216_ * reach, this.f_107217_ * reach),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.ANY,
                    null));

            // Each non-zero component shrinks by push; one smaller than push flips sign, so 0.05
            // with push 0.4 becomes -0.35.
            if (hit.m_6662_() != HitResult.Type.MISS) {
                double push = 0.1f;

                // A close hit (m_82509_ with radius 1.0) on a top face perches the bird when it
                // has flown more than 60 updates and the m_6425_ check passes, skipping clamping
                // and the sprite; other close hits push harder.
                if (hit.m_82450_().m_82509_(from, 1.0)) {
                    if (hit.m_82434_() == Direction.UP
                            && this.behaviourTime > 60
                            && this.f_107208_.m_6425_(hit.m_82425_()).m_76178_()) {
                        this.setBehaviour(Behaviour.PERCHED, true);
                        return;
                    }

                    push = 0.4;
                }

                this.f_107215_ -= Math.signum(this.f_107215_) * push;
                this.f_107216_ -= Math.signum(this.f_107216_) * push;
                this.f_107217_ -= Math.signum(this.f_107217_) * push;
            }
        }

        speed = Math.sqrt(this.f_107215_ * this.f_107215_
                + this.f_107216_ * this.f_107216_
                + this.f_107217_ * this.f_107217_);

        // Falls back to horizontal facing, or to +x at speed 1, so the rescaling below never
        // divides by zero.
        if (speed < 1.0e-6) {
            this.f_107215_ = this.facingX;
            this.f_107217_ = this.facingZ;
            this.f_107216_ = 0.0;
            speed = Math.sqrt(this.f_107215_ * this.f_107215_ + this.f_107217_ * this.f_107217_);

            if (speed < 1.0e-6) {
                speed = 1.0;
                this.f_107215_ = 1.0;
            }
        }

        // Rescales and keeps the direction: speed 2 halves each component to 1.0, and speed 0.15
        // doubles them to 0.3.
        if (speed > MAX_SPEED) {
            this.f_107215_ = this.f_107215_ / speed * MAX_SPEED;
            this.f_107216_ = this.f_107216_ / speed * MAX_SPEED;
            this.f_107217_ = this.f_107217_ / speed * MAX_SPEED;
            speed = MAX_SPEED;
        } else if (speed < MIN_SPEED) {
            this.f_107215_ = this.f_107215_ / speed * MIN_SPEED;
            this.f_107216_ = this.f_107216_ / speed * MIN_SPEED;
            this.f_107217_ = this.f_107217_ / speed * MIN_SPEED;
            speed = MIN_SPEED;
        }

        // If setBehaviour rejects the landing target, the bird flies on with a fresh timer.
        if (this.behaviourTime > MAX_BEHAVIOUR_TIME) {
            this.setBehaviour(Behaviour.LANDING, true);
        }

        this.flyingSprite(speed, oldSpeed);
    }
}
