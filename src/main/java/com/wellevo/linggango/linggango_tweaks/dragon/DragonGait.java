package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * Per-dragon gait state: grounded movement drives the leg cycle, flight
 * movement drives the wing counter, the hover blend and the body pitch.
 * Entries are weakly keyed by dragon.
 */
public final class DragonGait {

    /** Stride length at full pace. */
    public static final float STRIDE = 36.0F;
    public static final float STANCE = 0.65F;
    public static final float LIFT = 9.0F;
    public static final float TOE = 0.35F;
    /** Height of the walking bob. */
    public static final float BOB = 1.4F;

    /** Shortest stride, as a fraction of the full stride length. */
    private static final float SHORTEST = 0.35F;

    /** Movement per tick that counts as full pace. */
    private static final double FULL_SPEED = 0.2D;

    /** Turning in place counts as movement: radians turned times this radius, capped. */
    private static final double TURN_RADIUS = 2.5D;
    private static final double TURN_CAP = 0.06D;

    /** Per-leg cycle offsets, indexed by (front ? 0 : 1) + side * 2. */
    private static final float[] OFFSET = {0.25F, 0F, 0.75F, 0.5F};
    private static final float STROKE = 40.0F;

    /** Cycle distance per stride, walking and running. */
    public static float travel = 48.0F;
    public static float runTravel = 80.0F;

    /** Part of the wing cycle that runs faster when climbing or hovering. */
    private static final float GLIDE_FROM = 0.55F;
    private static final float GLIDE_TO = 0.85F;
    /** Wing phase offset returned by flap(). */
    private static final float FLAP_SOUND = 0.577F;

    /** Gait state per dragon, weakly keyed. */
    private static final Map<EnderDragon, DragonGait> STATES = new WeakHashMap<>();
    /** Fallback for dragons without a recent tick. */
    private static final DragonGait IDLE = new DragonGait();

    /** Leg cycle counter. */
    private double cycle, oCycle;
    /** Grounded pace blend, 0..1 over FULL_SPEED. */
    private float pace, oPace;
    /** Smoothed movement per tick. */
    private double move;
    /** Run blend, 0..1. */
    private float run, oRun;

    /** Grounded blend, 0..1: 1 while resting. */
    private float ground, oGround;

    /** Position and yaw at the last tick. */
    private double x, y, z;
    private float yaw;
    private int seen = Integer.MIN_VALUE;

    /** Wing cycle counter; the fraction is the wing phase. */
    private double wing, oWing;

    /** Smoothed horizontal and vertical movement per tick. */
    private float speed, climb;
    /** 1 = hovering, 0 = cruising. */
    private float hover = 1F, oHover = 1F;
    /** Flight pitch in degrees, faded out while hovering. */
    private float pitch, oPitch;
    /** Lagged follow of the pitch. */
    private float trail, oTrail;

    private DragonGait() {}

    public static void tick(EnderDragon dragon) {
        DragonGait gait = STATES.computeIfAbsent(dragon, key -> new DragonGait());
        // After a gap, restart from the current pose instead of measuring a jump.
        if (dragon.f_19797_ - gait.seen > 2) {
            gait.x = dragon.m_20185_();
            gait.y = dragon.m_20186_();
            gait.z = dragon.m_20189_();
            gait.yaw = dragon.m_146908_();
        }
        gait.seen = dragon.f_19797_;
        // Previous values are saved before updating so the renderer can interpolate between the
        // last two ticks.
        gait.oCycle = gait.cycle;
        gait.oPace = gait.pace;
        gait.oRun = gait.run;
        gait.oGround = gait.ground;
        gait.oWing = gait.wing;
        gait.oHover = gait.hover;
        gait.oPitch = gait.pitch;
        gait.oTrail = gait.trail;

        boolean resting = DragonMoves.resting(dragon);
        double dx = dragon.m_20185_() - gait.x;
        double dy = dragon.m_20186_() - gait.y;
        double dz = dragon.m_20189_() - gait.z;
        // Yaw change is wrapped to -180..180 before turning to radians, so crossing the wrap line
        // counts as a small turn.
        double turn = Math.abs(Mth.m_14177_(dragon.m_146908_() - gait.yaw)) * 0.0174532925F;
        gait.x = dragon.m_20185_();
        gait.y = dragon.m_20186_();
        gait.z = dragon.m_20189_();
        gait.yaw = dragon.m_146908_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // A jump over 8 blocks in one tick counts as a teleport and adds no movement.
        if (flat > 8D || Math.abs(dy) > 8D) { // teleport guard
            flat = 0D;
            dy = 0D;
        }

        // Legs only move while resting on the ground.
        double travel = resting ? flat + Math.min(turn * TURN_RADIUS, TURN_CAP) : 0D;
        gait.move = Mth.m_14139_(0.3D, gait.move, travel);
        float paceTo = (float) Mth.m_14008_(gait.move / FULL_SPEED, 0D, 1D);
        gait.pace = Mth.m_14179_(0.2F, gait.pace, paceTo);
        gait.run = Mth.m_14179_(0.12F, gait.run, DragonPose.ramp((float) gait.move, 0.17F, 0.27F));
        // Ground eases in steps of at most 0.1 per tick, so landing or lifting off takes 10 ticks
        // to blend fully.
        gait.ground = Mth.m_14121_(gait.ground, resting ? 1F : 0F, 0.1F);
        // Cycle advance shrinks as run rises: at move 0.2, walking adds 3.2/48, about 0.067 per
        // tick, running 3.2/80, 0.04.
        gait.cycle += gait.move * 16D / Mth.m_14179_(gait.run, DragonGait.travel, runTravel);

        gait.speed = Mth.m_14179_(0.15F, gait.speed, (float) flat);
        gait.climb = Mth.m_14179_(0.15F, gait.climb, (float) dy);

        boolean hovering = dragon.m_31157_().m_31415_() instanceof MovePhase move && move.hovering();
        gait.hover = Mth.m_14179_(0.15F, gait.hover,
                hovering ? 1F : 1F - DragonPose.ease(DragonPose.ramp(gait.speed, 0.12F, 0.45F)));
        // Pitch follows the climb over horizontal speed; the floor keeps a hover finite.
        float path = (float) Math.toDegrees(Math.atan2(gait.climb,
                Math.max(gait.speed, 0.5F)));
        // Pitch is clamped to -70..35 degrees and scaled by 1 minus hover, so a full hover gives
        // zero pitch.
        gait.pitch = Mth.m_14036_(path, -70F, 35F) * (1F - gait.hover);
        gait.trail = Mth.m_14179_(0.08F, gait.trail, gait.pitch);

        // The wing counter advances steadily, faster through the glide part when climbing or hovering.
        double phase = gait.wing - Math.floor(gait.wing);
        double rate = 0.025D;
        if (phase >= GLIDE_FROM && phase < GLIDE_TO) {
            // Inside the glide window the rate scale is clamped to 0.2..4; a steep descent slows
            // the wingbeat there, a climb or hover speeds it.
            rate *= Mth.m_14036_(1F + gait.climb * 6F + gait.hover * 3F, 0.2F, 4F);
        }
        gait.wing += rate;
    }

    /** Interpolated wing phase, 0..1. */
    public static float wing(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        double wing = Mth.m_14139_(partialTick, gait.oWing, gait.wing);
        return (float) (wing - Math.floor(wing));
    }

    /** Interpolated hover blend: 1 = hovering, 0 = cruising. */
    public static float hover(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        return Mth.m_14179_(partialTick, gait.oHover, gait.hover);
    }

    /** Interpolated flight pitch in degrees. */
    public static float pitch(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        return Mth.m_14179_(partialTick, gait.oPitch, gait.pitch);
    }

    /** Flight pitch faded out while grounded. */
    public static float bodyPitch(EnderDragon dragon, float partialTick) {
        return pitch(dragon, partialTick) * (1F - ground(dragon, partialTick));
    }

    /** Sets the wing phase, keeping the counter's whole part. */
    public static void setWing(EnderDragon dragon, float phase) {
        DragonGait gait = STATES.get(dragon);
        if (gait == null) return;
        // Keeping the whole part keeps the counter from jumping back; oWing is set too so the jump
        // is not interpolated over a frame.
        gait.wing = Math.floor(gait.wing) + phase;
        gait.oWing = gait.wing;
    }

    /** Interpolated difference between the pitch and its lagged follow, in degrees. */
    public static float bend(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        return Mth.m_14179_(partialTick, gait.oPitch - gait.oTrail, gait.pitch - gait.trail);
    }

    /** Wing counter offset by FLAP_SOUND. */
    public static float flap(EnderDragon dragon) {
        return (float) (of(dragon).wing + FLAP_SOUND);
    }

    private static DragonGait of(EnderDragon dragon) {
        DragonGait gait = STATES.get(dragon);
        // A dragon unseen for more than 2 ticks reads the shared IDLE state, which starts fully
        // hovering with everything else at zero.
        return gait != null && dragon.f_19797_ - gait.seen <= 2 ? gait : IDLE;
    }

    /** Interpolated grounded blend, 0..1. */
    public static float ground(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        return Mth.m_14179_(partialTick, gait.oGround, gait.ground);
    }

    /** Interpolated grounded pace, 0..1. */
    public static float pace(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        return Mth.m_14179_(partialTick, gait.oPace, gait.pace);
    }

    /** Interpolated run blend, 0..1. */
    public static float run(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        return Mth.m_14179_(partialTick, gait.oRun, gait.run);
    }

    /** Stride amplitude, 0..1, eased in over low paces. */
    public static float stride(EnderDragon dragon, float partialTick) {
        float pace = pace(dragon, partialTick);
        // Amplitude reaches full at pace 0.15 and stays there above it.
        return DragonPose.ease(Mth.m_14036_(pace / 0.15F, 0F, 1F));
    }

    /** Phase of one leg's cycle, 0..1. */
    public static float phase(EnderDragon dragon, float partialTick, boolean front, int side) {
        DragonGait gait = of(dragon);
        double cycle = Mth.m_14139_(partialTick, gait.oCycle, gait.cycle)
                + OFFSET[(front ? 0 : 1) + side * 2];
        return (float) (cycle - Math.floor(cycle));
    }

    /** Shared leg cycle phase, 0..1, without per-leg offsets. */
    public static float cycle(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        double cycle = Mth.m_14139_(partialTick, gait.oCycle, gait.cycle);
        return (float) (cycle - Math.floor(cycle));
    }

    /** Body bob from the walk cycle, twice per cycle, scaled by stride and grounding. */
    public static float bob(EnderDragon dragon, float partialTick) {
        DragonGait gait = of(dragon);
        double cycle = Mth.m_14139_(partialTick, gait.oCycle, gait.cycle);
        float weight = stride(dragon, partialTick) * ground(dragon, partialTick);
        // The bob goes 0 to weight*BOB/16 and back twice per leg cycle; at full weight the peak is
        // 1.4/16, about 0.0875.
        return weight * BOB / 16F * (0.5F - 0.5F * Mth.m_14089_(
                (float) (cycle * Math.PI * 4D)));
    }

    /** Stride length scaled by pace, never below SHORTEST of the full length. */
    public static float length(EnderDragon dragon, float partialTick) {
        // At pace 0.2 the length is 36 times SHORTEST (0.35), 12.6, not 7.2.
        return STRIDE * Math.max(pace(dragon, partialTick), SHORTEST);
    }
}
