/*
 * Runs a timed hop from the dragon's current position to a destination two phases apart. While the
 * tick counter is inside the crouch window, the dragon stands and turns toward the destination,
 * and its start point is recorded. Through the air window it is placed each tick on an arc, and
 * `land` fires on the last air tick. It then stands facing `target` until the settle window ends.
 * `setup` must supply `spot` before ticking, and `pose` reads the same window constants, so the
 * drawn arc matches the server motion.
 */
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
 * Repositioning move: a crouch, then a short hop onto the given spot. Landing
 * knocks back fighters close by and shakes the screen of those nearby.
 */
public class HopPhase extends MovePhase {
    /**
     * Windows in ticks: the crouch covers ticks up to 5, the air ticks 6 to 19, and the settle
     * runs until the finish at tick 25.
     */
    private static final int CROUCH = 5;
    private static final int AIR = 14;
    private static final int SETTLE = 6;
    /**
     * Peak of the arc, since 4 * HEIGHT * f * (1 - f) is largest at f = 0.5, where it equals 5.
     */
    private static final double HEIGHT = 5;

    private @Nullable Vec3 spot;
    private @Nullable UUID target;
    private @Nullable Vec3 from;

    public HopPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<HopPhase> m_7309_() {
        return DragonMoves.HOP;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        spot = null;
        target = null;
        from = null;
    }

    public void setup(@Nullable Vec3 spot, UUID target) {
        this.spot = spot;
        this.target = target;
    }

    @Override public boolean planted() { return true; }

    @Override
    protected void serverTick() {
        if (spot == null || !DragonMoves.grounded(f_31176_)) {
            finish();
            return;
        }
        // The destination is raised by the configured stance offset, so the dragon lands standing
        // rather than sunk to `spot`'s height.
        Vec3 dest = new Vec3(spot.f_82479_, spot.f_82480_ + DragonConfig.d(DragonConfig.STANCE), spot.f_82481_);
        if (tick <= CROUCH) {
            stand();
            DragonMoves.face(f_31176_, dest, 12);
            // Refreshed on every crouch tick, so the arc starts wherever the dragon ended the
            // crouch.
            from = f_31176_.m_20182_();
            return;
        }
        if (tick == CROUCH + 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11893_, 6, 0.7f);
        }
        if (tick <= CROUCH + AIR && from != null) {
            // `f` runs from 1/14 at tick 6 to exactly 1 at tick 19, so the final air tick sits on
            // `dest`; the lift is 0 at both ends and 5 at mid-flight.
            float f = (tick - CROUCH) / (float) AIR;
            Vec3 at = from.m_165921_(dest, f).m_82520_(0, 4 * HEIGHT * f * (1 - f), 0);
            place(at);
            DragonMoves.face(f_31176_, dest, 10);
            if (tick == CROUCH + AIR) land(dest);
            return;
        }
        stand();
        ServerPlayer player = player(target);
        if (player != null) DragonMoves.face(f_31176_, player.m_20182_(), 8);
        if (tick >= CROUCH + AIR + SETTLE) finish();
    }

    private void land(Vec3 dest) {
        if (f_31176_.m_9236_() instanceof ServerLevel level) {
            // Effects use the unraised `spot` height, so they sit on the floor rather than at
            // stance height.
            Vec3 ground = new Vec3(dest.f_82479_, spot.f_82480_, dest.f_82481_);
            DragonMoves.sound(f_31176_, ground, SoundEvents.f_11668_, 3, 0.4f);
            DragonNetwork.ring(level, ground, 2f, 7f, 0.7f);
            DragonNetwork.scar(level, ground, 0, 3f, 0, 0, 40);
            for (ServerPlayer player : fighters()) {
                double dx = player.m_20185_() - ground.f_82479_;
                double dz = player.m_20189_() - ground.f_82481_;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Fighters within 4.5 horizontal blocks are thrown away from the landing point.
                if (d < 4.5) DragonMoves.launch(player, dx, dz, 0.7, 0.3);
                // Shake strength falls linearly from 0.5 at the centre to 0.2 at 20 blocks; for
                // example, d = 10 gives 0.2 + 0.3 * 0.5 = 0.35.
                if (d < 20) DragonNetwork.shake(player, 6, (float) (0.2 + 0.3 * (1 - d / 20)));
            }
        }
    }

    @Override
    public void animate(float time, DragonAnim out) {
        out.play("hop", time);
    }

    @Override
    public void pose(float time, DragonPose out) {
        float air = DragonPose.ramp(time, CROUCH, CROUCH + AIR);
        // `air` ramps across the same window the server uses; `lift` peaks at mid-hop, and `flap`
        // completes one full sine cycle only while strictly airborne.
        float lift = Mth.m_14031_(air * 3.1415927f);
        float flap = air > 0 && air < 1 ? Mth.m_14031_(air * 3.1415927f * 2) : 0;
        out.stand(1 - 0.6f * lift);
        out.unfold(1.2f * lift, 0.3f + 0.6f * flap, 0, -0.4f - 0.3f * flap);
    }
}
