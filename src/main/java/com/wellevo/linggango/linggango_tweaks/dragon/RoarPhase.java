package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * The roar. A windup where the dragon turns to the nearest fighter and the wings spread, then the blast:
 * slowness and grounding for everyone within the roar radius, and a ring of fire around the head that
 * damages and throws back anyone inside it.
 */
public class RoarPhase extends MovePhase {

    /**
     * Ticks the phase runs on after the blast before it finishes, so the full phase lasts windup +
     * 30 ticks.
     */
    private static final int AFTER = 30;

    public RoarPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<RoarPhase> m_7309_() {
        return DragonMoves.ROAR;
    }

    private int windup() {
        return DragonConfig.i(DragonConfig.ROAR_WINDUP);
    }

    @Override
    protected void serverTick() {
        int windup = windup();
        if (grounded()) stand();
        List<ServerPlayer> fighters = fighters();

        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 6f, 0.5f);
        }
        // The dragon only turns during the windup; at and after the blast it holds its heading.
        // With no fighters it keeps whatever facing it had.
        if (tick < windup && !fighters.isEmpty()) {
            // Nearest fighter by squared distance, which orders the same as true distance without
            // a square root.
            ServerPlayer whom = fighters.get(0);
            for (ServerPlayer p : fighters) {
                if (p.m_20280_(f_31176_) < whom.m_20280_(f_31176_)) whom = p;
            }
            DragonMoves.face(f_31176_, whom.m_20182_(), 8f);
        }
        // Fires exactly once, since tick passes the windup value only once. A windup of 0 or less
        // would never match a tick that starts at 1, so the roar would be skipped and the phase
        // would just end.
        if (tick == windup) roar(fighters);
        if (tick >= windup + AFTER) finish();
    }

    private void roar(List<ServerPlayer> fighters) {
        Vec3 maw = f_31176_.f_31080_.m_20182_();
        DragonMoves.sound(f_31176_, maw, SoundEvents.f_11894_, 12f, 0.6f);
        DragonMoves.sound(f_31176_, maw, SoundEvents.f_215771_, 8f, 0.6f);

        // Despite the name, this is the roar radius, compared against the full 3D distance to the
        // dragon's body.
        double rate = DragonConfig.d(DragonConfig.ROAR_RADIUS);
        int slowFor = DragonConfig.i(DragonConfig.ROAR_SLOWNESS);
        // Absolute game time, so grounding ends at the same moment for everyone hit regardless of
        // when each is checked.
        long groundedUntil = f_31176_.m_9236_().m_46467_() + DragonConfig.i(DragonConfig.ROAR_GROUNDED);
        DragonBrain brain = brain();

        double ring = DragonConfig.d(DragonConfig.ROAR_BLAST);
        float fire = DragonConfig.f(DragonConfig.ROAR_DAMAGE);
        if (ring > 0 && f_31176_.m_9236_() instanceof ServerLevel level) {
            // The ring sits on the floor under the head, so it lines up with the ground even when
            // the head is raised.
            Vec3 at = new Vec3(maw.f_82479_, DragonMoves.floor(level, maw.f_82479_, maw.f_82481_), maw.f_82481_);
            // A ring expanding out to the blast radius.
            DragonNetwork.ring(level, at, 2f, (float) ring, 1.6f);
            DragonMoves.bolt(level, maw.f_82479_ + 6, at.f_82480_, maw.f_82481_);
            DragonMoves.bolt(level, maw.f_82479_ - 6, at.f_82480_, maw.f_82481_);
            DragonNetwork.roar(f_31176_, DragonMoves.mouth(f_31176_), at.f_82480_);
        }

        for (ServerPlayer p : fighters) {
            double dist = p.m_20270_(f_31176_);
            if (dist > rate) continue; // Too far to feel.
            if (slowFor > 0) p.m_147207_(new MobEffectInstance(MobEffects.f_19597_, slowFor, 1), f_31176_);
            if (brain != null) brain.ground(p, groundedUntil);

            // The blast uses horizontal distance from the head, while the roar radius uses
            // distance to the body. A player can be inside the blast yet outside the roar and so
            // never reach this check.
            double dx = p.m_20185_() - maw.f_82479_;
            double dz = p.m_20189_() - maw.f_82481_;
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > ring) continue; // In the roar but not the blast: slowed and grounded, otherwise fine.

            // Launch strength runs from 1.6 right at the head down to 0.5 at the ring edge. For
            // example, at half the ring distance it is 0.5 + 1.1 * 0.5 = 1.05.
            if (fire > 0) p.m_6469_(DragonMoves.source(f_31176_), fire);
            // Throw them away, harder the closer they were to the head.
            DragonMoves.launch(p, dx, dz, 0.5 + 1.1 * (1 - len / ring), 0.45);
        }
    }

    @Override
    public void animate(float time, DragonAnim out) {
        // Clip time 0 to 20 is stretched over the windup, so the roar frame always lands on the
        // blast tick whatever the windup is configured to.
        out.play(grounded() ? "roar" : "roar_air", DragonAnim.map(time, 0, 0f, windup(), 20f));
    }

    @Override
    public void pose(float time, DragonPose out) {
        // Wings rise in the last 4 ticks of the windup and fold over ticks 22 to 30 after the
        // blast, matching AFTER.
        float windup = windup();
        // Wings spread just before the blast, then fold away at the end of the phase.
        float dim = 1f - DragonPose.ramp(time, windup + 22f, windup + 30f);
        float rise = DragonPose.ramp(time, windup - 4f, windup) * dim;
        // Head charges through the windup, then swings to the roar pose at the blast.
        float c = DragonPose.ease(DragonPose.ramp(time, 0f, windup));
        float flame = DragonPose.ease(DragonPose.ramp(time, windup, windup + 3f));
        // Before the blast, the head pitch and yaw scale with the charge c. Over the 3 ticks
        // after, they blend to the fixed roar pose.
        out.head(DragonPose.ramp(time, 0f, 4f) * dim, Mth.m_14179_(flame, 0.30f * c, 0.95f),
                Mth.m_14179_(flame, -0.55f * c, 0.2f));
        if (grounded()) out.stand(1f).unfold(rise, 0.35f, 0.15f, -0.5f);
        else out.wings(rise, 0.35f, 0.15f, -0.5f);
    }
}
