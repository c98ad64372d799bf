/*
 * Runs the dragon's take-off as a timed sequence driven by the base class's tick counter. For
 * ticks 1 to 7 the body is held at standing height. On tick 8 a ground shockwave throws fighters
 * within 10 horizontal blocks. The dragon then glides forward and upward until tick 31, when
 * finish hands it on. pose and animate give the client matching wing, stance and head blending
 * along the same timeline.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * Take-off: the dragon crouches on the floor, launches with a shockwave that throws nearby fighters,
 * then climbs forward into the air.
 */
public class LiftPhase extends MovePhase {
    private static final int CROUCH = 7;
    private static final int CLIMB = 24;

    public LiftPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<LiftPhase> m_7309_() {
        return DragonMoves.LIFT;
    }

    @Override
    public boolean grounded() {
        // True only during the crouch, ticks 1 to 7, so finish at tick 31 always picks circling
        // rather than the ground phase.
        return tick <= CROUCH && DragonMoves.grounded(f_31176_);
    }

    @Override
    protected void serverTick() {
        if (tick <= CROUCH) {
            stand();
            // The base resets tick to 0 on start and increments it before serverTick, so the first
            // server tick sees 1 and the roar plays once.
            if (tick == 1) {
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 5.0F, 0.9F);
            }
            return;
        }
        // Runs on tick 8 only, in the same tick as the first climbing glide.
        if (tick == CROUCH + 1) {
            launch();
        }

        float s = DragonPose.ramp(tick, CROUCH, CROUCH + CLIMB);
        Vec3 ahead = DragonMoves.facing(f_31176_);
        double rise = Mth.m_14179_(s, 1.1F, 0.4F);
        glide(new Vec3(ahead.f_82479_ * (0.2 + 0.6 * s), rise, ahead.f_82481_ * (0.2 + 0.6 * s)));

        if (tick >= CROUCH + CLIMB) {
            finish();
        }
    }

    private void launch() {
        DragonMoves.ground(f_31176_, false);
        // On a non-server level the ground flag is still cleared, but no shockwave happens.
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        int floor = DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_());
        Vec3 ground = new Vec3(f_31176_.m_20185_(), floor, f_31176_.m_20189_());

        DragonMoves.sound(f_31176_, ground, SoundEvents.f_11893_, 10.0F, 0.5F);
        DragonNetwork.ring(level, ground, 2.0F, 14.0F, 1.0F);

        for (ServerPlayer player : fighters()) {
            double dx = player.m_20185_() - f_31176_.m_20185_();
            double dz = player.m_20189_() - f_31176_.m_20189_();
            // Strictly under 10 horizontal blocks: a player 6 east and 8 south sums to exactly 100
            // and is not thrown.
            if (dx * dx + dz * dz < 100) {
                DragonMoves.launch(player, dx, dz, 0.9, 0.3);
            }
        }
    }

    @Override
    public void animate(float time, DragonAnim out) {
        out.play("takeoff", time);
    }

    @Override
    public void pose(float time, DragonPose out) {
        float crouch = DragonPose.ease(DragonPose.ramp(time, 0, CROUCH));
        float beat = DragonPose.ease(DragonPose.ramp(time, CROUCH, CROUCH + 3));
        float fade = 1 - DragonPose.ramp(time, CROUCH + 10, CROUCH + CLIMB);
        out.wings(fade,
                Mth.m_14179_(beat, Mth.m_14179_(crouch, -0.15F, 1.1F), -0.8F),
                Mth.m_14179_(crouch, -0.75F, 0.0F),
                Mth.m_14179_(beat, -0.4F, 0.6F));
        out.stand(fade);
        out.head(fade * 0.7F, 0.4F * crouch, -0.3F * crouch);
    }
}
