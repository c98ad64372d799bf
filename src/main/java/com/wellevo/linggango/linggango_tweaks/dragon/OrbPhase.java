package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Orb attack. After a short wind-up the dragon fires a chain of orbs at the
 * target and, when the field is dense, volleys of fanned darts. From stage one
 * on she also fires two rings of bolts in the middle of the window.
 * <p>
 * All of the firing is decided by the server tick counter alone; the client
 * only receives the window length for its animation.
 */
public class OrbPhase extends MovePhase {

    /**
     * Ticks of wind-up before the first orb. Shot times are counted from this tick, and the
     * animation holds its opening frames for this long.
     */
    private static final int WINDUP   = 15;
    /** Ticks between orbs. */
    private static final int INTERVAL = 5;
    /** Ticks between dart volleys. */
    private static final int BURST    = 6;
    /**
     * Ticks the move runs on after the firing window closes before it finishes. The animation's
     * closing section also starts at this time.
     */
    private static final int AFTER    = 20;
    /** Dart speed in blocks per tick. */
    private static final double DART_SPEED = 0.75;
    /** Angle between neighbouring darts. */
    private static final double DART_GAP   = Math.toRadians(8);
    /** Downward pitch of the bloom rings. */
    private static final double FALL       = Math.toRadians(38);

    @Nullable private UUID target;
    private int shots;
    private int bursts;
    private int window;
    private int stage;

    public OrbPhase(EnderDragon dragon) { super(dragon); }

    @Override
    public EnderDragonPhase<OrbPhase> m_7309_() { return DragonMoves.ORBS; }

    @Override
    public void m_7083_() {
        super.m_7083_();
        target = null;
        // The window is reset only when this level flag is unset, so a value already received
        // through sync is not cleared here.
        if (!f_31176_.m_9236_().f_46443_) window = 0;
    }

    /** Arm the attack against the given player and send the window length to the client. */
    public void setup(final UUID target) {
        this.target = target;

        final DragonBrain brain = brain();
        stage = brain == null ? 0 : brain.stage();
        // Each stage adds one orb to the configured count.
        shots = DragonConfig.i(DragonConfig.ORB_COUNT) + stage;
        /* Dart volleys only come when the field is dense. */
        bursts = DragonHazards.dense(1) > 0 ? 3 + 2 * stage : 0;
        // The window covers whichever lasts longer, the orb chain or the volleys. With 4
        // configured orbs at stage 1 that is 5 shots, or 25 ticks, and 5 volleys, or 30 ticks, so
        // the window is 30.
        window = Math.max(shots * INTERVAL, bursts * BURST);

        DragonNetwork.sync(f_31176_, DragonMoves.ORBS, window);
    }

    @Override
    public void sync(final int value) { window = value; }

    @Override
    public void animate(final float age, final DragonAnim anim) {
        // The animation time runs 0..15 through the wind-up, then loops WINDUP..WINDUP+5 once per
        // orb, then continues from AFTER once the window has closed.
        final float firing = WINDUP + window;
        float t = age < WINDUP ? age
                : age < firing ? WINDUP + (age - WINDUP) % INTERVAL
                : AFTER + (age - firing);
        anim.add("orbs", t, 1);
    }

    @Override
    protected void serverTick() {
        final ServerPlayer player = player(target);
        // A window of zero, which is what m_7083_ leaves when setup was never called, ends the
        // move at once, as does a missing target.
        if (player == null || window <= 0) {
            finish();
            return;
        }

        DragonMoves.face(f_31176_, player.m_20182_(), 6);

        if (tick == 1) {
            DragonNetwork.charge(f_31176_, 1.8F, WINDUP);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 6, 1.2F);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11867_, 5, 0.6F);
        }

        /* The regular chain: one orb every INTERVAL ticks through the window. */
        final int t = tick - WINDUP;
        // Orbs go out at t = 0, 5, 10 and so on. The sequence number runs 0..shots-1 and stops
        // there even if the window is longer.
        if (t >= 0 && t % INTERVAL == 0 && t / INTERVAL < shots)
            fire(player, t / INTERVAL);

        /* The volleys: one fan of darts every BURST ticks, offset by half a period. */
        if (t >= 0 && t % BURST == BURST / 2 && t / BURST < bursts)
            burst(player, t / BURST);

        /* Two rings in the middle of the window, the second turned by half a spacing. */
        if (stage >= 1 && (t == window / 2 || t == window / 2 + 8))
            bloom(t != window / 2);

        // The total length is WINDUP + window + AFTER, which is 65 ticks for a 30-tick window.
        if (tick >= WINDUP + window + AFTER) finish();
    }

    private void fire(final ServerPlayer player, final int seq) {
        final Vec3 origin = DragonMoves.mouth(f_31176_);
        final Vec3 fwd    = DragonMoves.facing(f_31176_);
        // This is the forward vector turned a quarter turn in the horizontal plane, so it points
        // sideways to the dragon.
        final Vec3 right  = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);

        /* Spread the chain sideways so each orb takes its own line. */
        final int   N    = shots;
        // Offsets are centred on zero. For 5 shots seg runs -2..2, so lat runs -0.36..0.36.
        final double seg = seq - (N - 1) / 2.0;
        final double lat = seg * 0.18;

        final Vec3 vel = fwd.m_82490_(0.3).m_82549_(right.m_82490_(lat)).m_82520_(0, 0.25, 0);
        DragonHazards.orb(f_31176_, origin, vel, player.m_20148_());
        DragonMoves.sound(f_31176_, origin, SoundEvents.f_12417_, 5, 0.5F);
    }

    /**
     * A fan of darts aimed at where the player will be when they arrive,
     * slightly above the aim point.
     */
    private void burst(final ServerPlayer player, final int seq) {
        final Vec3 origin = DragonMoves.mouth(f_31176_);
        final int  N      = 5 + 2 * stage;

        // The lead time is distance divided by dart speed. A player 30 blocks away is aimed at 40
        // ticks ahead.
        final Vec3 head = aim(player, origin.m_82554_(player.m_20182_()) / DART_SPEED).m_82520_(0, 0.9, 0);
        Vec3 at = head.m_82546_(origin);
        /* Every other volley is turned by half a gap so the lanes between darts shift. */
        if (seq % 2 == 1) {
            final double cs = Math.cos(DART_GAP * 0.5), sn = Math.sin(DART_GAP * 0.5);
            // This turns the aim about the vertical axis by half a gap, which is 4 degrees.
            at = new Vec3(at.f_82479_ * cs - at.f_82481_ * sn, at.f_82480_, at.f_82481_ * cs + at.f_82479_ * sn);
        }
        // The full fan width is DART_GAP*(N-1). For 5 darts that is 32 degrees.
        DragonHazards.fan(f_31176_, origin, origin.m_82549_(at), DART_SPEED,
                DART_GAP * (N - 1), N, 1, 80);

        DragonMoves.sound(f_31176_, origin, SoundEvents.f_12417_, 4, 1.2F + f_31176_.m_217043_().m_188501_() * 0.4F);
    }

    /**
     * A ring of bolts from the mouth, pitched down. The second call is turned by
     * half a spacing so its bolts fall between those of the first.
     */
    private void bloom(final boolean second) {
        final Vec3 origin = DragonMoves.mouth(f_31176_);
        // Each stage adds four bolts to the ring.
        final int   n     = 18 + 4 * stage;
        // The bolts are spaced 2π/n apart, so π/n is half a spacing. With 18 bolts that is 10
        // degrees.
        final double phase = second ? Math.PI / n : 0; // the half-spacing turn
        // The dragon's yaw in degrees is converted to radians to match the phase.
        final double yaw   = f_31176_.m_146908_() * Math.PI / 180 + phase;
        DragonHazards.ring(f_31176_, origin, 1.5, 0.55, yaw, FALL, n, 0, 90);
        DragonMoves.sound(f_31176_, origin, SoundEvents.f_12049_, 6, 0.6F);
    }

    @Override
    public void pose(final float age, final DragonPose pose) {
        final float gather = DragonPose.ramp(age, 0, 6);
        pose.wings(gather, 0.25F, 0, -0.3F);
        pose.head(gather, 0.75F, -0.2F);
    }
}
