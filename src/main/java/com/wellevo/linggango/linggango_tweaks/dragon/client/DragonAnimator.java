package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.wellevo.linggango.linggango_tweaks.dragon.DragonAnim;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonConfig;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonGait;
import com.wellevo.linggango.linggango_tweaks.dragon.MovePhase;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;

import org.jetbrains.annotations.Nullable;

/**
 * Turns the dragon's state into a per-bone pose of six channels each
 * (three rotations, three offsets).
 *
 * <p>Plays the clip the current {@link MovePhase} asks for, or the death clip,
 * and otherwise falls back to a walk/run/fly locomotion blend driven by
 * {@link DragonGait}. Switching clips starts an inertial blend from the last
 * drawn pose, so a swap never snaps. While airborne the neck, head, tail and
 * body follow the dragon's heading history; on the ground the feet are planted.
 *
 * <p>Results are cached per dragon for the current tick and partial tick.
 */
public final class DragonAnimator {

    /**
     * WeakHashMap keys compare by identity here, so each dragon gets its own state, and the entry
     * is dropped once the dragon is no longer referenced elsewhere.
     */
    private static final Map<EnderDragon, DragonAnimator> STATES = new WeakHashMap<>();
    /**
     * A single shared request object is reset before each use, so the poses are built one after
     * another on one thread.
     */
    private static final DragonAnim ANIM = new DragonAnim();

    /** Duration (ticks) of the residual-offset blend after an animation swap. */
    private static final float BLEND = 8f;
    /** Shorter blend (ticks) when only the overlay changes. */
    private static final float OVERLAY_BLEND = 4f;
    /** A gap this long (ticks) means the pose stream went stale. */
    private static final float STALE = 4f;
    /** Limits on the carried-over velocity per tick: rotation channels and
     *  offset channels. */
    private static final float MAX_TURN = 45f;
    private static final float MAX_SHIFT = 8f;
    /** Number of wing phases tried when resyncing the flap. */
    private static final int PHASES = 40;
    /** Wing bones the flight sync matches. */
    private static final String[] WINGS =
            {"left_wing", "left_wing_tip", "right_wing", "right_wing_tip"};

    /** Root lift while fully airborne. */
    private static final float AIR_LIFT = 32f;
    /** Root offset on the last channel, applied to every pose. */
    private static final float FORWARD = -48f;

    /** Degrees of bank per degree of turn. */
    private static final float BANK = 1.5f;
    /** Bank limit in degrees either way. */
    private static final float MAX_BANK = 45f;

    /** Head counter-roll per unit of body bank. */
    private static final float HEAD_LEVEL = 0.6f;

    /** Share of the gait bend given to each neck and tail bone. */
    private static final float NECK_BEND = 0.25f;
    private static final float TAIL_BEND = 0.12f;

    @Nullable
    private float[] last;        // newest blended pose, [N*6]
    private float lastTime;
    @Nullable
    private float[] prev;        // the pose before last
    private float prevTime;
    @Nullable
    private float[] offset;      // residual offset at blend start
    @Nullable
    private float[] speed;       // ...and its velocity
    private float blendStart;
    private float blendLength;
    @Nullable
    private String key;
    private float keyTime;       // clip time of the previous pose — rewind detector
    @Nullable
    private String overlay;      // overlay named on the previous pose
    private float overlayTime;   // ...and at what clip time

    private int cacheTick = Integer.MIN_VALUE;
    private float cachePartial = Float.NaN;
    @Nullable
    private float[] cache;

    private DragonAnimator() {}

    /**
     * The pose for this frame, or null when the rig is not ready.
     */
    @Nullable
    public static float[] pose(EnderDragon d, float partialTick) {
        if (!DragonRig.ready()) {
            return null;
        }
        DragonAnimator s = STATES.computeIfAbsent(d, key -> new DragonAnimator());
        // The cache hits only when both the tick and the partial tick match exactly, so a second
        // call for the same dragon in one frame reuses the pose and does not advance the blend
        // history again.
        if (s.cache != null && s.cacheTick == d.f_19797_ && s.cachePartial == partialTick) {
            return s.cache;
        }

        int n = DragonRig.size() * 6;
        float now = d.f_19797_ + partialTick;
        boolean dying = d.f_31084_ > 0;
        float ground = dying ? 0f : DragonGait.ground(d, partialTick);
        // Smoothstep of the ground factor.
        float g = ground * ground * (3f - 2f * ground);

        // The death clip while dying, otherwise whatever a MovePhase declares.
        DragonPhaseInstance phase = d.m_31157_().m_31415_();
        ANIM.reset();
        float time = 0f;
        if (dying) {
            time = d.f_31084_ + partialTick;
            ANIM.play("death", time);
        } else if (phase instanceof MovePhase move) {
            time = move.time(partialTick);
            move.animate(time, ANIM);
        }

        // No clip or an unknown clip name falls back to locomotion.
        String clipName = ANIM.clip();
        DragonRig.Clip clip = clipName == null ? null : DragonRig.clip(clipName);
        // Locomotion has no clip clock, so the time is pinned to 0. That keeps the rewind test
        // from firing while the dragon stays in locomotion.
        if (clip == null) {
            time = 0f;
        }
        // The phase's identity hash is part of the key, so a new phase instance playing the same
        // clip name still counts as a switch.
        String key = clip == null ? "locomotion" : clipName + "@"
                + System.identityHashCode(phase);

        // A pose older than STALE ticks is not blended from, so a dragon that went unrendered for
        // a while snaps to its new target.
        boolean live = s.last != null && now - s.lastTime < STALE;
        // A new key, or the clock running backwards on the same key, is a switch.
        boolean switched = !key.equals(s.key) || time < s.keyTime - 0.5f;
        // Leaving a clip for airborne locomotion: pick the wing phase that
        // matches the last drawn pose.
        if (switched && live && clip == null
                && s.key != null && !"locomotion".equals(s.key) && g < 0.5f) {
            // This runs before the target is sampled, so the locomotion built just below already
            // uses the resynced wing phase.
            resync(d, partialTick, s.last);
        }

        float[] target = new float[n];
        float[] contact = new float[DragonRig.legs()];
        if (clip != null) {
            DragonRig.sample(clip, ANIM.seconds(), target);
            DragonRig.contact(clip, ANIM.seconds(), contact);
        } else {
            locomotion(d, partialTick, now, g, target, contact);
        }

        // The phase's overlay rides on top, already weighted; an unknown name
        // is skipped.
        String overName = ANIM.overlay();
        DragonRig.Clip over = overName == null ? null : DragonRig.clip(overName);
        if (over != null && ANIM.overlayWeight() > 0f) {
            DragonRig.add(over, ANIM.overlaySeconds(), ANIM.overlayWeight(), target);
        }

        // A changed or rewound overlay also starts a (shorter) blend.
        boolean overSwitched = !Objects.equals(overName, s.overlay)
                || (overName != null && ANIM.overlaySeconds()
                        < s.overlayTime - 0.025f);
        if (live && (switched || overSwitched)) {
            // With nothing live to blend from, the new target is drawn directly.
            s.start(target, now, switched ? BLEND : OVERLAY_BLEND);
        }
        s.key = key;
        s.keyTime = time;
        s.overlay = overName;
        s.overlayTime = ANIM.overlaySeconds();

        float[] rig = s.blend(target, now);

        // The undrawn blended pose is kept as history, without the follow, lift or foot layers, so
        // the residual velocity in start comes only from the animation.
        s.prev = s.last;
        s.prevTime = s.lastTime;
        s.last = rig;
        s.lastTime = now;

        // The history pose is cloned so the procedural layers below cannot change it.
        float[] out = rig.clone();
        // Procedural flight follow, faded out as the dragon lands.
        if (g < 1f && !dying) {
            follow(d, partialTick, out, 1f - g);
        }
        int root = DragonRig.index("root") * 6;
        // Lerps the root height from AIR_LIFT when airborne (g = 0) to the grounded height at g =
        // 1. With the default stance of 0.3, the stance term is 16 * 1.801 = 28.816.
        out[root + 4] += Mth.m_14179_(g, AIR_LIFT, 26f - DragonRig.floor() - 16f * (1.501f + stance()));
        out[root + 5] += FORWARD;
        if (!dying) {
            // Fade the clips' foot contacts with the ground factor, then
            // plant the feet.
            for (int i = 0; i < contact.length; i++) contact[i] *= g;
            DragonFeet.plant(d, partialTick, now, (float) d.m_31101_(7, partialTick)[0],
                    DragonGait.bodyPitch(d, partialTick), out, contact);
        }
        s.cache = out;
        s.cacheTick = d.f_19797_;
        s.cachePartial = partialTick;
        return out;
    }

    /**
     * Begin a blend from the last pose to the new target: the difference
     * {@code last - target} is kept as a residual offset, together with the
     * last pose's clamped velocity, and decays over {@code length} ticks.
     */
    private void start(float[] target, float now, float length) {
        if (last == null) {
            return;
        }
        // With no earlier pose, dt is 0 and the velocity stays zero.
        float dt = prev == null ? 0f : lastTime - prevTime;
        float[] off = new float[target.length];
        float[] vel = new float[target.length];
        for (int i = 0; i < target.length; i++) {
            boolean angle = i % 6 < 3;
            // Rotation channels (0 to 2 of each six) wrap the difference into -180..180 degrees,
            // so the blend takes the short way round.
            off[i] = angle ? Mth.m_14177_(last[i] - target[i]) : last[i] - target[i];
            if (dt > 0.01f && prev != null) {
                float motion = angle
                        ? Mth.m_14177_(last[i] - prev[i])
                        : last[i] - prev[i];
                float turn = angle ? MAX_TURN : MAX_SHIFT;
                // The carried velocity is clamped to MAX_TURN or MAX_SHIFT per tick, so one large
                // jump between frames cannot fling the residual.
                vel[i] = Mth.m_14036_(motion / dt, -turn, turn);
            }
        }
        offset = off;
        speed = vel;
        blendStart = now;
        blendLength = length;
    }

    /**
     * The pose to draw: the target plus each channel's decaying residual
     * offset. Clears the blend once it is over.
     */
    private float[] blend(float[] target, float now) {
        if (offset == null || speed == null) {
            return target;
        }
        float t = now - blendStart;
        // A negative t means the clock went backwards since the blend started, and the blend is
        // dropped rather than extrapolated.
        if (t >= blendLength || t < 0f) {
            offset = null;
            speed = null;
            return target;
        }

        float[] out = target.clone();
        for (int i = 0; i < out.length; i++) {
            out[i] += inertia(offset[i], speed[i], t, blendLength);
        }
        return out;
    }

    /**
     * Inertialization: a quintic decay of offset {@code x0} with initial
     * velocity {@code v0} to zero by the end of the blend.
     */
    private static float inertia(float x0, float v0, float t, float length) {
        // A channel that already matches stays put, even if it had velocity.
        if (x0 == 0f) {
            return 0f;
        }
        // Work with a positive offset; only velocity back toward zero is kept.
        float sign = Math.signum(x0);
        x0 *= sign;
        // Velocity moving away from zero is discarded, so the curve never overshoots away from the
        // target at the start.
        v0 = Math.min(0f, v0 * sign);
        // A fast return shortens the blend.
        float end = v0 < 0f ? Math.min(length, -5f * x0 / v0) : length;
        if (t >= end) {
            return 0f;
        }

        float end2 = end * end;
        float end3 = end2 * end;
        // The starting acceleration is chosen to avoid overshoot and is floored at 0.
        float a0 = Math.max(0f, (-8f * v0 * end - 20f * x0) / end2);
        float a = -(a0 * end2 + 6f * v0 * end + 12f * x0) / (2f * end3 * end2);
        float b = (3f * a0 * end2 + 16f * v0 * end + 30f * x0) / (2f * end3 * end);
        float c = -(3f * a0 * end2 + 12f * v0 * end + 20f * x0) / (2f * end3);
        float t2 = t * t;
        // At t = 0 this evaluates to x0 with slope v0. The coefficients make the value, slope and
        // acceleration all zero at t = end.
        return sign * (((a * t + b) * t + c) * t2 * t + 0.5f * a0 * t2 + v0 * t + x0);
    }

    /**
     * Try {@link #PHASES} evenly spaced wing phases of the flight pose and
     * hand the one whose wing rotations best match {@code from} to the gait.
     */
    private static void resync(EnderDragon d, float partialTick, float[] from) {
        float hover = DragonGait.hover(d, partialTick);
        float[] pose = new float[from.length];
        float best = 0f;
        float error = Float.MAX_VALUE;
        for (int k = 0; k < PHASES; k++) {
            float phase = k / (float) PHASES;
            fly(phase, hover, pose);
            float e = 0f;
            for (String wing : WINGS) {
                int at = DragonRig.index(wing) * 6;
                // Because the index is multiplied by 6 first, a missing bone (index -1) gives -6
                // and is skipped.
                if (at < 0) continue;
                for (int c = 0; c < 3; c++) {
                    float dv = Mth.m_14177_(pose[at + c] - from[at + c]);
                    e += dv * dv;
                }
            }
            if (e < error) {
                error = e;
                best = phase;
            }
        }
        // Only the best-matching phase is handed on; ties keep the earliest phase tried.
        DragonGait.setWing(d, best);
    }

    /** The configured stance, or a default when the config is unavailable. */
    private static float stance() {
        try {
            return (float) DragonConfig.d(DragonConfig.STANCE);
        } catch (IllegalStateException e) {
            return 0.3f;
        }
    }

    /** The fallback blend: walking on the ground, flying in the air, and a
     *  crossfade by {@code g} in between. */
    private static void locomotion(EnderDragon d, float partialTick, float now, float g,
                                   float[] out, float[] contact) {
        if (g >= 1f) {
            walk(d, partialTick, now, out, contact);
            return;
        }
        fly(DragonGait.wing(d, partialTick), DragonGait.hover(d, partialTick), out);
        if (g <= 0f) {
            return;
        }
        float[] feet = new float[out.length];
        walk(d, partialTick, now, feet, contact);
        mix(out, feet, g);
    }

    /** The idle/walk/run ground blend into {@code out}, with foot contacts. */
    private static void walk(EnderDragon d, float partialTick, float now, float[] out, float[] contact) {
        DragonRig.Clip idle = DragonRig.clip("idle");
        DragonRig.Clip walk = DragonRig.clip("walk");

        if (idle != null) {
            // The idle clip runs on the entity clock at 20 ticks per second.
            DragonRig.sample(idle, now / 20f, out);
            DragonRig.contact(idle, now / 20f, contact);
        }
        // Without a walk clip the stride weight is 0, so walk is never dereferenced past this
        // point.
        float w = walk == null ? 0f : DragonGait.stride(d, partialTick);
        if (w <= 0f) {
            return;
        }
        if (idle == null) {
            // With no idle clip, out is still all zeros, so the walk is taken at full weight.
            w = 1f; // nothing at rest to blend with
        }
        float cycle = DragonGait.cycle(d, partialTick);
        // The walk and run share one normalized cycle, so their footfalls stay in phase while
        // crossfading.
        float seconds = cycle * walk.length();
        float[] step = new float[out.length];
        DragonRig.sample(walk, seconds, step);
        float[] steps = new float[contact.length];
        DragonRig.contact(walk, seconds, steps);
        // The walk crossfades into the run on the same gait cycle.
        DragonRig.Clip run = DragonRig.clip("run");
        float r = run == null ? 0f : DragonGait.run(d, partialTick);
        if (r > 0f) {
            float s = cycle * run.length();
            float[] lope = new float[out.length];
            DragonRig.sample(run, s, lope);
            mix(step, lope, r);
            float[] lopeSteps = new float[contact.length];
            DragonRig.contact(run, s, lopeSteps);
            for (int i = 0; i < contact.length; i++) {
                steps[i] += (lopeSteps[i] - steps[i]) * r;
            }
        }
        mix(out, step, w);
        for (int i = 0; i < contact.length; i++) {
            contact[i] += (steps[i] - contact[i]) * w;
        }
    }

    /**
     * The flight pose at a 0–1 wing phase: the fly clip, blended toward the
     * hover clip by {@code hover}.
     */
    private static void fly(float wing, float hover, float[] out) {
        DragonRig.Clip fly = DragonRig.clip("fly");
        DragonRig.Clip still = DragonRig.clip("hover");

        if (fly != null) {
            DragonRig.sample(fly, wing * fly.length(), out);
        }
        if (still == null) {
            return;
        }
        // With no fly clip, out is never sampled, so hover replaces it completely.
        float h = fly == null ? 1f : hover;
        if (h <= 0f) {
            return;
        }
        float[] pose = new float[out.length];
        DragonRig.sample(still, wing * still.length(), pose);
        mix(out, pose, h);
    }

    /** Blend {@code out} toward {@code to} by {@code w}; rotation channels
     *  take the short way round. */
    private static void mix(float[] out, float[] to, float w) {
        for (int i = 0; i < out.length; i++) {
            float d = i % 6 < 3 ? Mth.m_14177_(to[i] - out[i]) : to[i] - out[i];
            out[i] += d * w;
        }
    }

    /**
     * The procedural flight layer: body bank from the turn rate, neck and
     * tail bent along the dragon's heading history, and a counter-rolled
     * head — all scaled by {@code blend}.
     */
    private static void follow(EnderDragon d, float a, float[] out, float blend) {
        double[] lat6 = d.m_31101_(6, a);

        // Bank from the heading difference between two history samples.
        float turn = Mth.m_14177_((float) (d.m_31101_(5, a)[0] - d.m_31101_(10, a)[0]));
        float bank = Mth.m_14036_(-turn * BANK, -MAX_BANK, MAX_BANK);

        add(out, "body", 0f, 0f, bank * blend);

        // Each neck bone gets the yaw step between its history sample and
        // the previous bone's.
        float bend = DragonGait.bend(d, a);
        float yaw = 0f;
        for (int i = 0; i < 5; i++) {
            float y = -Mth.m_14177_(
                    (float) (d.m_31101_(5 - i, a)[0] - lat6[0])) * BANK;
            // Each bone gets only the step from the previous bone, because the rotations build up
            // down the chain.
            add(out, "neck" + (i + 1), bend * NECK_BEND * blend, (y - yaw) * blend, 0f);
            yaw = y;
        }
        float head = -Mth.m_14177_((float) (d.m_31101_(0, a)[0] - lat6[0]));
        add(out, "head", 0f, (head - yaw) * blend, -bank * HEAD_LEVEL * blend);

        // The tail follows the same way, relative to history sample 11.
        double[] lat11 = d.m_31101_(11, a);
        yaw = 0f;
        // The tail reads history samples 12 to 23 for bones tail1 to tail12.
        for (int i = 0; i < 12; i++) {
            float y = -Mth.m_14177_(
                    (float) (d.m_31101_(12 + i, a)[0] - lat11[0])) * BANK;
            add(out, "tail" + (i + 1), bend * TAIL_BEND * blend, (y - yaw) * blend, 0f);
            yaw = y;
        }
    }

    private static void add(float[] out, String bone, float x, float y, float z) {
        int i = DragonRig.index(bone);
        if (i < 0) {
            return;
        }
        out[i * 6] += x;
        out[i * 6 + 1] += y;
        out[i * 6 + 2] += z;
    }
}
