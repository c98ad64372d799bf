/*
 * A movement phase that, on each server tick, recomputes a point DIVE_HEIGHT above the tracked
 * player and steers the dragon toward it. It ends early if the player is gone or not exposed. The
 * phase reset clears both the target and the destination, so setup must be called after the phase
 * starts.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// Carries the dragon above its target, then hands the maneuver to DROP, which owns the dive.
public class ApproachPhase extends MovePhase {

    /**
     * Compared with tick > TIMEOUT, so the dive begins by tick 71 at the latest.
     */
    private static final int TIMEOUT = 70;

    @Nullable
    private UUID target;
    @Nullable
    private Vec3 destination;

    public ApproachPhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<ApproachPhase> m_7309_() {
        return DragonMoves.APPROACH;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        target = null;
        destination = null;
    }

    public void setup(UUID target) {
        this.target = target;
    }

    // Climb toward a point above the player; dive once roughly overhead or after TIMEOUT ticks.
    @Override
    protected void serverTick() {
        ServerPlayer player = player(target);
        if (player == null || !DragonMoves.exposed(player)) {
            finish();
            return;
        }
        double height = DragonConfig.d(DragonConfig.DIVE_HEIGHT);
        destination = player.m_20182_().m_82520_(0, height, 0);
        // X and z offsets from the dragon to the point. The dragon counts as overhead when their
        // squared sum is under 64 (8 blocks) and it is more than half the dive height above the
        // player's feet. For example, a DIVE_HEIGHT of 20 needs more than 10 blocks of height.
        double distance = destination.f_82479_ - f_31176_.m_20185_();
        double off = destination.f_82481_ - f_31176_.m_20189_();
        boolean above = distance * distance + off * off < 8 * 8 && f_31176_.m_20186_() > player.m_20186_() + height * 0.5;
        if (above || tick > TIMEOUT) {
            DragonMoves.go(f_31176_, DragonMoves.DROP).setup(player.m_20148_());
        }
    }

    @Override
    @Nullable
    public Vec3 m_5535_() {
        // Until the first server tick sets destination, targeting falls back to the base phase.
        return destination != null ? destination : super.m_5535_();
    }

    @Override
    public float m_7072_() {
        return 1.5f;
    }

    @Override
    public float m_7089_() {
        return 0.35f;
    }
}
