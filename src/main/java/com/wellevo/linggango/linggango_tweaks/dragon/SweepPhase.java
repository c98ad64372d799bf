/*
 * Runs a grounded flame sweep: after a windup that turns f_31176_ to one edge of a 140 degree arc,
 * the yaw is eased across the arc while a beam is drawn and players along it are burned. At tick 1
 * the arc is centred on the aimed target or on the current yaw. During the sweep, sound, damage
 * and puddles fire on separate tick cadences. Twelve ticks after the sweep ends, the move resolves
 * on whether the target was burned. The animate and pose methods derive their timing from the same
 * windup and sweep-length settings.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SweepPhase extends MovePhase {

    private static final int AFTER = 12;
    private static final float ARC = 140.0F;
    private static final double SAFE = 5.0;
    private static final double WIDTH = 2.0;

    /**
     * Holds the UUIDs of players whose damage call returned true in this run. It is emptied by
     * m_7083_ and read only when the move resolves.
     */
    private final Set<UUID> burned = new HashSet<>();
    @Nullable
    private UUID target;
    private int side = 1;
    private float start;
    private boolean locked;

    public SweepPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<SweepPhase> m_7309_() {
        return DragonMoves.SWEEP;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        // This reset also nulls target, so setup has to run after it for the sweep to aim at a
        // player.
        burned.clear();
        target = null;
        locked = false;
    }

    public void setup(UUID target, int side) {
        this.target = target;
        // Zero and any positive value give 1 and any negative value gives -1, so side only mirrors
        // the arc and never scales it.
        this.side = side >= 0 ? 1 : -1;
    }

    @Override
    protected void serverTick() {
        if (!DragonMoves.grounded(f_31176_)) {
            finish();
            return;
        }
        stand();

        int windup = DragonConfig.i(DragonConfig.SWEEP_WINDUP);
        int duration = DragonConfig.i(DragonConfig.SWEEP_TICKS);
        ServerPlayer player = player(target);

        if (tick == 1) {
            DragonNetwork.charge(f_31176_, 1.4F, windup);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 6.0F, 0.75F);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11739_, 6.0F, 0.5F);
            // Centre is the bearing to aim(player, windup); when player is null it is the current
            // yaw.
            float centre = player == null ? f_31176_.m_146908_() : DragonMoves.yawTo(f_31176_, aim(player, windup));
            // Start is the arc's first edge, half the arc back from the centre. With a centre of 0
            // and side 1, start is -70 and the sweep ends at +70.
            start = Mth.m_14177_(centre - side * ARC * 0.5F);
        }

        if (tick < windup) {
            f_31176_.m_146922_(Mth.m_14148_(f_31176_.m_146908_(), start, 9.0F));
            f_31176_.f_31085_ = 0.0F;
            return;
        }

        if (tick < windup + duration) {
            // The fraction runs from 0 on the first sweep tick toward 1 on the last, and ease
            // shapes it before it is scaled by the arc.
            float s = DragonPose.ease((tick - windup) / (float) duration);
            f_31176_.m_146922_(Mth.m_14177_(start + side * ARC * s));
            f_31176_.f_31085_ = 0.0F;
            DragonNetwork.beam(f_31176_, beamEnd(), 1.0F, 1, 0.0F);

            if ((tick - windup) % 5 == 0) {
                DragonMoves.sound(f_31176_, DragonMoves.mouth(f_31176_), SoundEvents.f_11874_, 3.0F, 0.6F);
            }
            if ((tick - windup) % 4 == 0) {
                burn();
            }
            if ((tick - windup) % 6 == 3) {
                DragonMoves.puddle(f_31176_, beamEnd(), 1.8F, 70, 1);
            }
        }

        // This check sits outside the sweep branch, so the AFTER ticks only call stand before the
        // move resolves.
        if (tick >= windup + duration + AFTER) {
            resolve(player, DragonBrain.Move.SWEEP, player != null && burned.contains(player.m_20148_()));
            finish();
        }
    }

    private Vec3 beamEnd() {
        Vec3 ahead = DragonMoves.facing(f_31176_);
        double range = DragonConfig.d(DragonConfig.SWEEP_RANGE);
        double x = f_31176_.m_20185_() + ahead.f_82479_ * range;
        double z = f_31176_.m_20189_() + ahead.f_82481_ * range;
        // The height comes from the floor under f_31176_'s own x and z, not from the floor under
        // the beam end.
        return new Vec3(x, DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_()), z);
    }

    private void burn() {
        Vec3 mouth = DragonMoves.mouth(f_31176_);
        // The end is raised half a block so the segment test measures against a point above the
        // floor.
        Vec3 end = beamEnd().m_82520_(0.0, 0.5, 0.0);
        float damage = DragonConfig.f(DragonConfig.SWEEP_DAMAGE);

        for (ServerPlayer player : fighters()) {
            double dx = player.m_20185_() - f_31176_.m_20185_();
            double dz = player.m_20189_() - f_31176_.m_20189_();
            // Players within 5 blocks horizontally are inside the safe zone and are never burned.
            if (dx * dx + dz * dz < SAFE * SAFE) {
                continue;
            }
            // The test point is 0.9 above the player's position. It counts as hit when its
            // distance to the mouth-to-end segment is at most WIDTH.
            Vec3 body = player.m_20182_().m_82520_(0.0, 0.9, 0.0);
            if (DragonMoves.segment(body, mouth, end) <= WIDTH) {
                // A player is recorded as burned only when the damage call returns true, so zero
                // damage or a refused hit never counts toward resolve.
                if (damage > 0.0F && player.m_6469_(DragonMoves.breath(f_31176_), damage)) {
                    burned.add(player.m_20148_());
                    player.m_20254_(2);
                }
            }
        }
    }

    @Override
    public void animate(float time, DragonAnim out) {
        float windup = DragonConfig.i(DragonConfig.SWEEP_WINDUP);
        float duration = DragonConfig.i(DragonConfig.SWEEP_TICKS);
        // The windup and the sweep end are passed as breakpoints, which keeps the clip in step
        // with the server timing.
        out.play("sweep", DragonAnim.map(time, 0.0F, 0.0F, windup, 14.0F, windup + duration, 50.0F));
    }

    @Override
    public void pose(float time, DragonPose out) {
        float windup = DragonConfig.i(DragonConfig.SWEEP_WINDUP);
        float duration = DragonConfig.i(DragonConfig.SWEEP_TICKS);

        float draw = DragonPose.ease(DragonPose.ramp(time, 0.0F, windup));
        // Blow is a rising ramp around the windup times the complement of a ramp over the 6 ticks
        // after the sweep. The head lerps by it from a windup pose scaled by draw to a fixed
        // breathing pose.
        float blow = DragonPose.ramp(time, windup - 1.0F, windup + 2.0F)
                * (1.0F - DragonPose.ramp(time, windup + duration, windup + duration + 6.0F));
        float fade = 1.0F - DragonPose.ramp(time, windup + duration + 4.0F, windup + duration + 12.0F);

        out.stand(1.0F).unfold(0.6F * fade, 0.45F, 0.1F, -0.4F);
        out.head(fade, Mth.m_14179_(blow, 0.4F * draw, 0.85F), Mth.m_14179_(blow, -0.6F * draw, 0.35F));
    }
}
