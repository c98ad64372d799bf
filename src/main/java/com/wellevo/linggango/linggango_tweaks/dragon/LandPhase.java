/*
 * Resolves a dive landing around `mark`. On tick 1, `impact` damages and launches fighters within
 * the configured dive radius and within 5 blocks vertically, and records them in `struck`. From
 * tick 2, a ring grows outward from that radius by the wave speed each tick until it passes the
 * reach, and `wave` hits grounded fighters it crosses who are not yet struck. After LINGER ticks
 * the dragon is pushed up toward a point 24 blocks above `mark`. Once the wave has run out,
 * `resolve` reports whether the target was struck, and the phase finishes no earlier than tick 50.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The dragon after a dive lands: the impact hits and throws fighters under it,
 * a shock wave rolls outward and hits each grounded fighter at most once, and
 * after a short pause the dragon climbs back above the crater.
 */
public class LandPhase extends MovePhase {
    private static final int LINGER = 20;
    private static final int RISE = 30;
    private static final int HIT = 24;
    private static final double RISE_HEIGHT = 24.0;

    private @Nullable Vec3 mark;
    private @Nullable UUID target;
    /**
     * Shared by `impact` and `wave`, so each fighter takes at most one hit per landing; it is
     * cleared when the phase restarts.
     */
    private final Set<UUID> struck = new HashSet<>();

    public LandPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<LandPhase> m_7309_() {
        return DragonMoves.LAND;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        mark = null;
        target = null;
        struck.clear();
    }

    public void setup(Vec3 mark, @Nullable UUID target) {
        this.mark = mark;
        this.target = target;
    }

    @Override
    protected void serverTick() {
        if (mark == null || !(f_31176_.m_9236_() instanceof ServerLevel level)) {
            finish();
            return;
        }
        List<ServerPlayer> fighters = fighters();
        double radius = DragonConfig.d(DragonConfig.DIVE_RADIUS);
        double reach = DragonConfig.d(DragonConfig.WAVE_REACH);
        double speed = DragonConfig.d(DragonConfig.WAVE_SPEED);

        if (tick == 1) impact(level, fighters, radius, reach, speed);

        // Forces an upward speed of at least 0.5 until the dragon is within 2 blocks of the rise
        // height.
        if (tick > LINGER && f_31176_.m_20186_() < mark.f_82480_ + RISE_HEIGHT - 2) {
            Vec3 motion = f_31176_.m_20184_();
            f_31176_.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.5), motion.f_82481_);
        }

        // The ring starts at the dive radius on tick 2; for example, with radius 6 and speed 0.5
        // it reaches 10 on tick 10.
        double ring = radius + (tick - 2) * speed;
        if (tick > 1 && ring <= reach) wave(fighters, ring);

        // With radius 6, reach 20 and speed 0.5, waveTicks = 28 + 1 = 29, so resolve runs on tick
        // 30. That is also the last tick whose ring (20) fits within reach, and `wave` has already
        // run on that tick.
        int waveTicks = (int) Math.ceil((reach - radius) / speed) + 1;
        if (tick == waveTicks + 1) {
            ServerPlayer victim = player(target);
            // Counts as a success only if the target's id landed in `struck`, from either the
            // impact or the wave.
            resolve(victim, DragonBrain.Move.DIVE, victim != null && struck.contains(victim.m_20148_()));
        }
        // LINGER + 30 keeps the phase alive through tick 50, giving the climb time even when the
        // wave ends early.
        if (tick >= Math.max(waveTicks + 1, LINGER + 30)) finish();
    }

    private void impact(ServerLevel level, List<ServerPlayer> fighters,
                        double radius, double reach, double speed) {
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_11913_, 5, 0.6f);
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_11668_, 4, 0.5f);
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_11894_, 6, 0.8f);
        DragonNetwork.impact(level, mark, 6f, 0);
        DragonNetwork.wave(level, mark, (float) radius, (float) reach, (float) speed);
        DragonNetwork.scar(level, mark, 0, (float) radius, 0, 0, 80);
        float damage = DragonConfig.f(DragonConfig.DIVE_DAMAGE);
        for (ServerPlayer player : fighters) {
            double dx = player.m_20185_() - mark.f_82479_;
            double dz = player.m_20189_() - mark.f_82481_;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Only fighters inside the radius horizontally and under 5 blocks above or below
            // `mark` are hit by the impact.
            if (d <= radius && Math.abs(player.m_20186_() - mark.f_82480_) < 5) {
                struck.add(player.m_20148_());
                if (damage > 0) player.m_6469_(DragonMoves.source(f_31176_), damage);
                DragonMoves.launch(player, dx, dz, 0.4, 0.7);
            }
        }
    }

    private void wave(List<ServerPlayer> fighters, double ring) {
        float damage = DragonConfig.f(DragonConfig.WAVE_DAMAGE);
        for (ServerPlayer player : fighters) {
            // Fighters failing `m_20096_`, or more than 3 blocks above or below `mark`, are passed
            // over this tick but can still be hit on a later one.
            if (!player.m_20096_() || Math.abs(player.m_20186_() - mark.f_82480_) > 3) continue;
            double dx = player.m_20185_() - mark.f_82479_;
            double dz = player.m_20189_() - mark.f_82481_;
            double d = Math.sqrt(dx * dx + dz * dz);
            // A fighter must be within 1.2 blocks of the ring; `struck.add` returns false for
            // anyone already hit, including by the impact.
            if (Math.abs(d - ring) > 1.2 || !struck.add(player.m_20148_())) continue;
            if (damage > 0) player.m_6469_(DragonMoves.source(f_31176_), damage);
            DragonMoves.launch(player, dx, dz, 0.6, 0.4);
        }
    }

    @Override
    public @Nullable Vec3 m_5535_() {
        // Before LINGER ends, the parent's target point is kept, so the dragon stays on the
        // crater.
        if (mark != null && tick > LINGER) return mark.m_82520_(0, RISE_HEIGHT, 0);
        return super.m_5535_();
    }

    @Override
    public float m_7072_() {
        return tick > LINGER ? 1.2f : 1.0f;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (time < HIT) out.play("dive_hit", time);
    }

    @Override
    public void pose(float time, DragonPose out) {
        // The wing and head flare holds at full until tick 6 and fades to nothing by tick 16.
        float flare = 1 - DragonPose.ramp(time, 6f, 16f);
        out.wings(flare, 0.35f, 0.2f, -0.4f);
        out.head(flare, 0.6f, 0.3f);
    }

}
