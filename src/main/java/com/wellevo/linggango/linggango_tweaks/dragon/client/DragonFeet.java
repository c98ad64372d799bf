package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.wellevo.linggango.linggango_tweaks.dragon.DragonMoves;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Latches each foot onto the ground.
 *
 * While a leg is in contact its foot is held at a fixed world point. It steps to a fresh footfall
 * along an eased arc when it drifts or twists too far from where the animation would put it, and
 * eases back to the animation when contact is lost.
 *
 * The leg is then solved with two-bone IK and the foot is turned to the target attitude, written
 * back into the pose on top of the animation.
 */
public final class DragonFeet {
    /** Per-dragon foot state; weak keys, so removed dragons drop out. */
    private static final Map<EnderDragon, DragonFeet> STATES = new WeakHashMap<>();

    /** Beyond this drift (16ths) a planted foot steps to a fresh footfall. */
    private static final float STEP = 12.0f;
    /** Beyond this drift a foot that may not step is dragged back within reach. */
    private static final float REACH = 26.0f;
    /** Beyond this drift the foot snaps straight to its new footfall (teleport or similar). */
    private static final float JUMP = 64.0f;
    /** Beyond this turn (degrees) a planted foot steps instead of being twisted. */
    private static final float TWIST = 30.0f;
    /** Ticks a step takes on its arc to the new footfall. */
    private static final float STEP_TICKS = 4.0f;
    /** Ticks a released foot spends decaying to the sole target before the animation owns it. */
    private static final float RELEASE_TICKS = 3.0f;
    /** Arc height (16ths) of the step lift. */
    private static final float LIFT = 8.0f;
    /** Ticks unseen before a foot's claim is dropped. */
    private static final float STALE = 4.0f;

    /**
     * State for one foot; negative clock stamps (stepAt, releaseAt) mean "not running", and the
     * -100 defaults keep landedAt and seen well outside their one- and four-tick windows.
     */
    private static final class Foot {
        boolean locked;
        final Vector3f at = new Vector3f();      // the pinned world point (the planted sole)
        final Quaternionf turn = new Quaternionf();
        float stepAt = -1.0f;
        final Vector3f from = new Vector3f();    // the swing's lift-off point
        final Quaternionf fromTurn = new Quaternionf();
        float releaseAt = -1.0f;                 // ease back to the animation when contact is lost
        final Vector3f aim = new Vector3f();     // where it steered this frame
        final Quaternionf aimTurn = new Quaternionf();
        final Vector3f held = new Vector3f();    // the point a release decays from
        final Quaternionf heldTurn = new Quaternionf();
        float landedAt = -100.0f;
        float seen = -100.0f;

        void reset() {
            locked = false;
            stepAt = -1.0f;
            releaseAt = -1.0f;
            // Dropping the claim without stamping a fresh landing also clears the settle cooldown, so
            // a stale or spent footfall doesn't read as "just landed" and refuse a needed new plant.
            // Only a genuine footfall sets it (in plant()).
            landedAt = -100.0f;
        }
    }

    private final Foot[] feet;

    private DragonFeet(int legs) {
        feet = new Foot[legs];
        for (int i = 0; i < legs; i++) {
            feet[i] = new Foot();
        }
    }

    /**
     * Writes the planted feet into {@code pose}. A foot only steers while its {@code contact} is above
     * one half. {@code now} is the frame time in ticks (drives the step, ease-back and stale-claim clocks).
     */
    static void plant(EnderDragon dragon, float partialTick, float now, float yaw, float pitch, float[] pose, float[] contact) {
        // Legs beyond the shorter of the rig and the contact array are left to the animation; with
        // no legs at all nothing is looked up or created.
        int count = Math.min(DragonRig.legs(), contact.length);
        if (count == 0) {
            return;
        }

        // The state is sized from the rig, not from count, so a short contact array never indexes
        // past feet.
        DragonFeet state = STATES.computeIfAbsent(dragon, d -> new DragonFeet(DragonRig.legs()));
        // The dragon's render transform, so the feet can be worked in world space.
        Matrix4f model = new Matrix4f()
                .translate(
                        (float) Mth.m_14139_(partialTick, dragon.f_19790_, dragon.m_20185_()),
                        (float) Mth.m_14139_(partialTick, dragon.f_19791_, dragon.m_20186_()),
                        (float) Mth.m_14139_(partialTick, dragon.f_19792_, dragon.m_20189_()))
                .rotate(Axis.f_252436_.m_252977_(-yaw))
                .rotate(Axis.f_252529_.m_252977_(pitch))
                .translate(0.0f, 0.0f, 1.0f)
                .scale(-1.0f, -1.0f, 1.0f)
                .translate(0.0f, -1.501f, 0.0f)
                // Then into the rig's own model space.
                .mul(DragonRig.toModel());
        // Targets are steered in world space and solved in rig space; this inverse carries them
        // back.
        Matrix4f inverse = new Matrix4f(model).invert();
        Quaternionf frame = model.getNormalizedRotation(new Quaternionf());
        Matrix4f[] world = DragonRig.world(pose);

        for (int index = 0; index < count; index++) {
            DragonRig.Leg leg = DragonRig.leg(index);
            Foot foot = state.feet[index];
            // A foot not steered for more than four ticks, or seen at a time earlier than its
            // last, drops its plant rather than resuming a point that may be far away or from
            // another world.
            if (now - foot.seen > STALE || now < foot.seen) { // a gap, or time ran backwards (new world)
                foot.reset();
            }
            foot.seen = now;

            // This frame's animated sole point and orientation, carried into world space.
            DragonRig.Bone footBone = DragonRig.bone(leg.foot);
            Matrix4f footWorld = world[leg.foot];
            Vector3f soleAt = model.transformPosition(footWorld.transformPosition(new Vector3f(footBone.px, footBone.py, footBone.pz).add(leg.sole)));
            Quaternionf soleTurn = new Quaternionf(frame).mul(footWorld.getNormalizedRotation(new Quaternionf()));
            // Only the planted target is snapped to the floor; the ease-back in the release branch
            // goes to the raw animated sole.
            Vector3f rest = ground(dragon.m_9236_(), new Vector3f(soleAt));
            Vector3f aim;
            Quaternionf aimTurn;

            if (contact[index] > 0.5f) {
                // Regained contact: a foot still easing back steps from where it was, otherwise it
                // plants at once.
                if (!foot.locked) {
                    foot.locked = true;
                    // A re-contact within the three release ticks starts a step from the eased
                    // point, so the foot does not jump from mid-release straight to the floor.
                    if (foot.releaseAt >= 0 && now - foot.releaseAt < RELEASE_TICKS) {
                        foot.from.set(foot.held);
                        foot.fromTurn.set(foot.heldTurn);
                        foot.stepAt = now;
                    } else {
                        foot.at.set(rest);
                        foot.turn.set(soleTurn);
                        foot.stepAt = -1.0f;
                    }
                    foot.releaseAt = -1.0f;
                }

                // A planted foot snaps after a jump, steps when it drifts or twists too far and is free
                // to, and is otherwise dragged back within reach.
                if (foot.stepAt < 0) {
                    float dx = rest.x - foot.at.x;
                    float dz = rest.z - foot.at.z;
                    // Horizontal drift only, scaled from blocks to 16ths: 0.75 blocks apart gives
                    // 12, the step threshold.
                    float error = Mth.m_14116_(dx * dx + dz * dz) * 16.0f;
                    if (error > JUMP) {
                        foot.at.set(rest);
                        foot.turn.set(soleTurn);
                    } else if ((error > STEP || angle(foot.turn, soleTurn) > TWIST)
                            && state.free(index) && now - foot.landedAt > 1.0f) {
                        // Step off the current plant.
                        foot.from.set(foot.at);
                        foot.fromTurn.set(foot.turn);
                        foot.stepAt = now;
                    } else if (error > REACH) { // can't step: close the gap in place
                        // Moves the pin so it ends exactly REACH from rest: at error 52 the pull
                        // is 0.5, halving the gap to 26.
                        float pull = 1.0f - REACH / error;
                        foot.at.add(dx * pull, 0.0f, dz * pull);
                    }
                }

                if (foot.stepAt >= 0) {
                    // u runs 0 to 1 over four ticks; the target keeps tracking the current rest
                    // point, so the footfall follows the body during the step.
                    float u = (now - foot.stepAt) / STEP_TICKS;
                    if (u >= 1.0f) {
                        foot.at.set(rest);
                        foot.turn.set(soleTurn);
                        foot.stepAt = -1.0f;
                        // Short cooldown before this foot may step again.
                        foot.landedAt = now;
                        aim = new Vector3f(rest);
                        aimTurn = soleTurn;
                    } else {
                        float e = ease(u);
                        // Eased from lift-off to the moving footfall, raised half a block mid-step.
                        aim = new Vector3f(foot.from).lerp(rest, e).add(0.0f, 0.5f * Mth.m_14031_(u * (float) Math.PI), 0.0f);
                        aimTurn = new Quaternionf(foot.fromTurn).slerp(soleTurn, e);
                    }
                } else {
                    aim = new Vector3f(foot.at);
                    aimTurn = new Quaternionf(foot.turn);
                }
            } else {
                if (foot.locked) {
                    foot.locked = false;
                    foot.stepAt = -1.0f;
                    // The release starts from last frame's aim, where the foot was actually drawn,
                    // not from the pinned point.
                    foot.held.set(foot.aim);
                    foot.heldTurn.set(foot.aimTurn);
                    foot.releaseAt = now;
                }
                if (foot.releaseAt < 0 || now - foot.releaseAt >= RELEASE_TICKS) {
                    foot.releaseAt = -1.0f;
                    continue; // settled: the animation owns this leg until re-contact
                }
                // Hand back from where the foot actually is to the sole target the animation moves.
                float e = ease((now - foot.releaseAt) / RELEASE_TICKS);
                aim = new Vector3f(foot.held).lerp(soleAt, e);
                aimTurn = new Quaternionf(foot.heldTurn).slerp(soleTurn, e);
            }

            foot.aim.set(aim);
            foot.aimTurn.set(aimTurn);
            // The orientation is taken out of world space by the conjugate of the model rotation
            // before solving in rig space.
            solve(world, leg, inverse.transformPosition(aim), new Quaternionf(frame).conjugate().mul(aimTurn), pose);
        }
    }

    /** With four legs a foot may step only while its neighbours ({@code index ^ 1}, {@code index ^ 2})
     *  are planted, so only diagonal pairs lift together. Any other leg count steps freely. */
    private boolean free(int index) {
        if (feet.length != 4) {
            return true;
        }
        // With legs 0 to 3, index ^ 1 and index ^ 2 are the two neighbours and index ^ 3 the
        // diagonal, which may step at the same time.
        return feet[index ^ 1].stepAt < 0 && feet[index ^ 2].stepAt < 0;
    }

    /**
     * Two-bone IK of the leg onto {@code target} (rig space), then the foot rotated to {@code turn};
     * the joint angles are written into {@code pose} in degrees, on top of the animation.
     */
    private static void solve(Matrix4f[] world, DragonRig.Leg leg, Vector3f target, Quaternionf turn, float[] pose) {
        DragonRig.Bone upper = DragonRig.bone(leg.leg);
        DragonRig.Bone tip = DragonRig.bone(leg.tip);
        DragonRig.Bone foot = DragonRig.bone(leg.foot);
        Matrix4f parent = world[upper.parent];
        Matrix3f body = parent.get3x3(new Matrix3f());
        Vector3f hip = parent.transformPosition(new Vector3f(upper.px, upper.py, upper.pz));

        // The target is the sole; aim the ankle joint by stepping back along the sole offset at the
        // wanted attitude.
        Matrix3f want = new Matrix3f().set(turn);
        // The sole offset is rotated by the wanted attitude, so the ankle lands where the sole
        // reaches the target once the foot is turned.
        Vector3f ankle = new Vector3f(target).sub(want.transform(new Vector3f(leg.sole)));

        Vector3f d = body.transformTranspose(ankle.sub(hip));
        // Splits the hip-to-ankle vector into a roll about Z, applied to the upper leg, and a
        // remaining plane in which the two-bone solve works.
        float tz = (float) Math.atan2(d.x, -d.y);
        float py = -Mth.m_14031_(tz) * d.x + Mth.m_14089_(tz) * d.y;
        float pz = d.z;

        float uy = tip.py - upper.py;
        float uz = tip.pz - upper.pz;
        float ly = foot.py - tip.py;
        float lz = foot.pz - tip.pz;
        float l1 = Mth.m_14116_(uy * uy + uz * uz);
        float l2 = Mth.m_14116_(ly * ly + lz * lz);
        // Clamping outside the reach circle solves against the reachable point on it, so an
        // unreachable target bends the rig to its limit instead of flexing it backwards.
        float dist = Mth.m_14036_(Mth.m_14116_(py * py + pz * pz), Math.abs(l1 - l2) + 1.0e-2f, l1 + l2 - 1.0e-2f);

        // Of the two knee branches keep the one nearer the current upper-leg angle, so the knee
        // doesn't flip between frames.
        float phiD = (float) Math.atan2(pz, py);
        float gamma = (float) Math.acos(Mth.m_14036_((l1 * l1 + dist * dist - l2 * l2) / (2.0f * l1 * dist), -1.0f, 1.0f));
        float phiU0 = (float) Math.atan2(uz, uy);
        // Current upper-leg angle in the solve plane, from the pose (degrees) plus the bone's rest
        // direction.
        float was = pose[leg.leg * 6] * 0.017453292f + phiU0;
        float phiU = phiD + gamma;
        float other = phiD - gamma;
        // Compared after degree wrapping, so branches on either side of ±180 are measured the
        // short way.
        if (Math.abs(Mth.m_14177_((other - was) * 57.295776f)) < Math.abs(Mth.m_14177_((phiU - was) * 57.295776f))) {
            phiU = other;
        }
        float ky = l1 * Mth.m_14089_(phiU);
        float kz = l1 * Mth.m_14031_(phiU);
        float phiL = (float) Math.atan2(dist * Mth.m_14031_(phiD) - kz, dist * Mth.m_14089_(phiD) - ky);
        float alpha = phiU - phiU0;                                               // upper leg, from rest
        float beta = phiL - (float) Math.atan2(lz, ly) - alpha;                   // lower leg, relative to upper

        set(pose, leg.leg, alpha * 57.295776f, 0.0f, tz * 57.295776f);
        set(pose, leg.tip, beta * 57.295776f, 0.0f, 0.0f);

        // Rebuilds the lower leg's orientation from the new angles, so the foot is set relative to
        // the solved leg and not the animated one.
        Matrix3f carried = new Matrix3f(body).rotateZYX(tz, 0.0f, alpha).rotateX(beta);
        Matrix3f local = carried.transpose().mul(want);
        float sy = Mth.m_14036_(-local.m02, -1.0f, 1.0f);
        float x;
        float z;
        // Near ±90 degrees of Y rotation the X and Z angles become one; all of it goes into X and
        // Z is zeroed.
        if (Math.abs(sy) < 0.99999f) {
            x = (float) Math.atan2(local.m12, local.m22);
            z = (float) Math.atan2(local.m01, local.m00);
        } else { // gimbal lock: spin about pitch
            x = (float) Math.atan2(-local.m21, local.m11);
            z = 0.0f;
        }
        set(pose, leg.foot, x * 57.295776f, (float) Math.asin(sy) * 57.295776f, z * 57.295776f);
    }

    /** Snaps {@code at} onto the floor beneath it when it is within 1.5 blocks of it. */
    private static Vector3f ground(Level level, Vector3f at) {
        int floor = DragonMoves.floor(level, at.x, at.z);
        // Points more than 1.5 blocks from the floor, such as feet in the air, keep their height.
        if (Math.abs(at.y - floor) < 1.5f) {
            at.y = floor;
        }
        return at;
    }

    private static void set(float[] pose, int bone, float x, float y, float z) {
        int at = bone * 6;
        // Adds the wrapped difference, so the stored angle moves the short way even if it lies
        // outside ±180.
        pose[at] += Mth.m_14177_(x - pose[at]);
        pose[at + 1] += Mth.m_14177_(y - pose[at + 1]);
        pose[at + 2] += Mth.m_14177_(z - pose[at + 2]);
    }

    private static float angle(Quaternionf a, Quaternionf b) {
        // The absolute dot treats q and -q as the same rotation; the result is in degrees, 0 to
        // 180.
        return 2.0f * (float) Math.acos(Mth.m_14036_(Math.abs(a.dot(b)), 0.0f, 1.0f)) * 57.295776f;
    }

    private static float ease(float u) {
        float x = Mth.m_14036_(u, 0.0f, 1.0f);
        // Smoothstep: flat at both ends, 0.5 at the midpoint; input is clamped to 0 to 1.
        return x * x * (3.0f - 2.0f * x);
    }
}
