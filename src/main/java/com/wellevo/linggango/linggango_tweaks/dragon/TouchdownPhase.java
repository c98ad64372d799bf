/*
 * Brings f_31176_ down onto a given spot in three stages held in server-side tick stamps. While
 * descending is 0 it approaches a point HIGH blocks above the spot. Once close, descending stores
 * the tick and f_31176_ glides to the stance height until it is close enough or DESCENT ticks have
 * passed. Then touchdown lands it, and after SETTLE ticks it switches to the GROUND phase. Each
 * stage change is sent through DragonNetwork.sync, and sync stores the tick as descendAt or
 * landedAt, which drive grounded, hovering and the landing clip.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TouchdownPhase extends MovePhase {

    private static final double HIGH = 16.0;
    private static final int APPROACH = 140;
    private static final int DESCENT = 80;
    private static final int SETTLE = 18;
    private static final int DESCEND = 0;
    private static final int LAND = 1;

    @Nullable
    private Vec3 spot;
    @Nullable
    private UUID target;
    /**
     * These hold the tick at which descent began and the tick of landing, with 0 meaning not yet
     * reached.
     */
    private int descending;
    private int landed;
    /**
     * This is the tick at which the descend or land value was received, with -1 meaning not
     * received. It is reset in m_7083_.
     */
    private float descendAt = -1.0F;
    private float landedAt = -1.0F;

    public TouchdownPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<TouchdownPhase> m_7309_() {
        return DragonMoves.TOUCHDOWN;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        spot = null;
        target = null;
        descending = 0;
        landed = 0;
        descendAt = -1.0F;
        landedAt = -1.0F;
    }

    public void setup(@Nullable Vec3 spot, UUID target) {
        this.spot = spot;
        // A null spot is accepted but makes the first server tick finish the phase.
        this.target = target;
    }

    @Override
    public void sync(int value) {
        if (value == LAND) {
            landedAt = tick;
        } else {
            descendAt = tick;
        }
    }

    @Override
    public boolean grounded() {
        // This is true either from the server-side landing tick or from a received LAND value.
        return landed > 0 || landedAt >= 0.0F;
    }

    @Override
    public boolean hovering() {
        return descendAt >= 0.0F && landedAt < 0.0F;
    }

    @Override
    protected void serverTick() {
        if (spot == null) {
            finish();
            return;
        }
        ServerPlayer player = player(target);

        if (landed > 0) {
            stand();
            if (player != null) {
                DragonMoves.face(f_31176_, player.m_20182_(), 4.0F);
            }
            // Only after SETTLE ticks on the ground does control pass to the GROUND phase and the
            // director.
            if (tick - landed >= SETTLE) {
                DragonMoves.go(f_31176_, DragonMoves.GROUND);
                DragonDirector.moveEnded(f_31176_);
            }
            return;
        }

        if (descending == 0) {
            double dx = spot.f_82479_ - f_31176_.m_20185_();
            double dz = spot.f_82481_ - f_31176_.m_20189_();
            // Descent starts within 10 blocks horizontally, since 100 is 10 squared, and within 10
            // blocks of the height HIGH above the spot. If this is not reached by tick 140, the
            // phase finishes without landing.
            boolean over = dx * dx + dz * dz < 100.0
                    && Math.abs(f_31176_.m_20186_() - (spot.f_82480_ + HIGH)) < 10.0;
            if (over) {
                descending = tick;
                DragonNetwork.sync(f_31176_, DragonMoves.TOUCHDOWN, DESCEND);
            } else if (tick > APPROACH) {
                finish();
            }
            return;
        }

        Vec3 stance = new Vec3(spot.f_82479_,
                spot.f_82480_ + DragonConfig.d(DragonConfig.STANCE), spot.f_82481_);
        Vec3 offset = stance.m_82546_(f_31176_.m_20182_());
        double distance = offset.m_82553_();
        if (player != null) {
            DragonMoves.face(f_31176_, player.m_20182_(), 8.0F);
        }
        if (distance < 0.8 || tick - descending > DESCENT) {
            touchdown(stance);
            return;
        }
        // Speed is the smallest of 1.3, 0.25 + 0.12 per block, and the distance itself, so a step
        // never overshoots. At 5 blocks it is 0.85, at 10 blocks it is capped at 1.3, and at 0.5
        // blocks it is 0.5.
        double speed = Math.min(Math.min(1.3, 0.25 + distance * 0.12), distance);
        glide(offset.m_82490_(speed / distance));
    }

    private void touchdown(Vec3 stance) {
        // Placing at stance snaps f_31176_ to the exact landing point, including when the 80-tick
        // limit ends the descent early.
        place(stance);
        DragonMoves.ground(f_31176_, true);
        landed = tick;
        DragonNetwork.sync(f_31176_, DragonMoves.TOUCHDOWN, LAND);
        if (f_31176_.m_9236_() instanceof ServerLevel level) {
            Vec3 ground = new Vec3(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            DragonMoves.sound(f_31176_, ground, SoundEvents.f_11913_, 3.0F, 0.5F);
            DragonMoves.sound(f_31176_, ground, SoundEvents.f_11893_, 6.0F, 0.6F);
            DragonNetwork.ring(level, ground, 2.0F, 12.0F, 0.9F);
            DragonNetwork.scar(level, ground, 0, 4.0F, 0.0F, 0, 50);
            DragonNetwork.impact(level, ground, 4.0F, 2);
            // Players within 5 blocks of the spot are launched outward along their offset from it.
            for (ServerPlayer near : fighters()) {
                double dx = near.m_20185_() - ground.f_82479_;
                double dz = near.m_20189_() - ground.f_82481_;
                double distance = Math.sqrt(dx * dx + dz * dz);
                if (distance < 5.0) {
                    DragonMoves.launch(near, dx, dz, 0.8, 0.35);
                }
            }
        }
    }

    @Override
    @Nullable
    public Vec3 m_5535_() {
        // The approach target sits HIGH blocks above the spot and is withdrawn once descent
        // starts, when glide takes over movement.
        return spot == null || descending != 0 ? null : spot.m_82520_(0.0, HIGH, 0.0);
    }

    @Override
    public float m_7072_() {
        return 1.6F;
    }

    @Override
    public float m_7089_() {
        return 0.6F;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (landedAt >= 0.0F) {
            out.play("land", time - landedAt);
        }
    }

    @Override
    public void pose(float time, DragonPose out) {
        double above = f_31176_.m_20186_()
                - DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        // Flare is eased from one minus a ramp of the height above the floor between 4 and 22
        // blocks. It depends only on that height, not on the tick or the stage.
        float flare = DragonPose.ease(1.0F - DragonPose.ramp((float) above, 4.0F, 22.0F));
        out.wings(flare, 0.35F, 0.2F, -0.4F);
        out.stand(flare);
    }
}
