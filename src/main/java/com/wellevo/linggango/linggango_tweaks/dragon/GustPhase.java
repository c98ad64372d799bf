/*
 * A grounded slam on a fixed tick schedule. Each server tick holds the dragon at its stance height
 * and turns it toward the brain's target during the windup. At tick windup + 2 `blast` flings
 * every fighter within the gust radius, hurts those within the damage radius, and reports one
 * hit-or-miss result for the target. The phase ends at windup + AFTER. `pose` and `animate` use
 * the same windup timings, so the client motion lines up with the server strike.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * A grounded slam. The dragon winds up while facing its target, then strikes: a shockwave ring
 * goes out from where it stands. Players within the radius are flung outward and those close in
 * are hurt; a player crouching on the ground braces and is pushed far less.
 */
public class GustPhase extends MovePhase {

    /**
     * Ticks after the windup before the phase finishes. Because it exceeds 2, the blast at windup
     * + 2 always happens first.
     */
    private static final int AFTER = 20;
    private static final double REAR = 0;

    public GustPhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<GustPhase> m_7309_() {
        return DragonMoves.GUST;
    }

    private int windup() {
        return DragonConfig.i(DragonConfig.GUST_WINDUP);
    }

    @Override
    protected void serverTick() {
        if (!DragonMoves.grounded(f_31176_)) { finish(); return; }
        int windup = windup();

        // With REAR at 0 the surge is zero, so the dragon is held exactly at stance height through
        // the windup and the strike.
        double base = DragonMoves.stanceY(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        double surge = tick <= windup
                ? REAR * DragonPose.ease(DragonPose.ramp(tick, 0f, windup))
                : REAR * (1 - DragonPose.ramp(tick, windup, windup + 2f));
        place(new Vec3(f_31176_.m_20185_(), base + surge, f_31176_.m_20189_()));

        // On the first tick, the ground marker and both charges last windup + 2 ticks, so they run
        // out on the blast tick.
        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11893_, 5, 0.5f);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_215769_, 5, 1.3f);
            Vec3 ground = new Vec3(f_31176_.m_20185_(), DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_()), f_31176_.m_20189_());
            DragonNetwork.track(f_31176_, 2, ground, (float) DragonConfig.d(DragonConfig.GUST_DAMAGE_RADIUS), true, windup + 2);
            DragonNetwork.charge(f_31176_, 2.2f, windup + 2, 6);
            DragonNetwork.charge(f_31176_, 2.2f, windup + 2, 7);
        }

        ServerPlayer target = brain() == null ? null : brain().target();
        if (tick < windup && target != null) DragonMoves.face(f_31176_, target.m_20182_(), 6);
        // The exact-equality check makes the blast fire once. For example, a windup of 30 blasts
        // at tick 32 and finishes at tick 50.
        if (tick == windup + 2) blast(fighters(), target);
        if (tick >= windup + AFTER) finish();
    }

    private void blast(List<ServerPlayer> fighters, ServerPlayer target) {
        // Outside a server level, nothing is pushed and no result is resolved.
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11893_, 10, 0.4f);
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11913_, 4, 0.7f);
        double radius = DragonConfig.d(DragonConfig.GUST_RADIUS);
        double push = DragonConfig.d(DragonConfig.GUST_PUSH);
        double brace = DragonConfig.d(DragonConfig.GUST_BRACE);
        double hurtRadius = DragonConfig.d(DragonConfig.GUST_DAMAGE_RADIUS);
        float damage = DragonConfig.f(DragonConfig.GUST_DAMAGE);
        int floor = DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_());
        Vec3 ground = new Vec3(f_31176_.m_20185_(), floor, f_31176_.m_20189_());
        DragonNetwork.ring(level, ground, 3, (float) radius, 1.6f);
        DragonNetwork.scar(level, ground, 0, 5, 0, 0, 60);
        DragonNetwork.scar(level, ground, 4, (float) hurtRadius, f_31176_.m_146908_(), 9, 60);
        DragonNetwork.impact(level, ground, 6, 2);
        boolean hitTarget = false;

        for (ServerPlayer player : fighters) {
            double dx = player.m_20185_() - f_31176_.m_20185_();
            double dz = player.m_20189_() - f_31176_.m_20189_();
            // Distance is measured horizontally only, so height above or below the dragon does not
            // matter.
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d > radius) continue;
            // `near` is 1 at the dragon and 0 at the edge. With radius 10 and d = 5, near is 0.5
            // and the push factor is 0.8 × push.
            double near = 1 - d / radius;
            // This is true only inside the damage radius, with positive damage, and when the
            // damage call succeeds.
            boolean hurt = d <= hurtRadius && damage > 0 && player.m_6469_(DragonMoves.source(f_31176_), damage);
            boolean braced = player.m_6047_() && player.m_20096_();
            double speed = push * (0.6 + 0.4 * near) * (braced ? brace : 1);
            // Braced players also get almost no lift, 0.05 instead of 0.45.
            DragonMoves.launch(player, dx, dz, speed, braced ? 0.05 : 0.45);
            // The target counts as hit if it was hurt or caught unbraced. A target out of range,
            // or a null target, resolves as a miss.
            if (player == target) hitTarget = hurt || !braced;
        }
        resolve(target, DragonBrain.Move.SLAM, hitTarget);
    }

    @Override
    public void animate(float time, DragonAnim out) {
        out.play("slam", DragonAnim.map(time, 0f, 0f, windup(), 15));
    }

    @Override
    public void pose(float time, DragonPose out) {
        float windup = windup();
        // Fades in over 5 ticks and out between windup + 12 and windup + 20, which matches when
        // the phase finishes.
        float opacity = DragonPose.ramp(time, 0f, 5f) * (1 - DragonPose.ramp(time, windup + 12f, windup + 20f));
        float rear = DragonPose.ease(DragonPose.ramp(time, 0f, windup));
        float drive = DragonPose.ease(DragonPose.ramp(time, windup, windup + 2f));
        // The wing angle rises from 0.4 to 1.15 as the dragon rears, then the 2-tick drive swings
        // it down to -0.85.
        out.stand(1f).unfold(opacity, Mth.m_14179_(drive, Mth.m_14179_(rear, 0.4f, 1.15f), -0.85f), -0.1f, Mth.m_14179_(drive, -0.35f, 0.7f));
        out.head(opacity * 0.8f, Mth.m_14179_(drive, 0.6f * rear, 0.3f), Mth.m_14179_(drive, -0.45f * rear, 0.35f));
    }
}
