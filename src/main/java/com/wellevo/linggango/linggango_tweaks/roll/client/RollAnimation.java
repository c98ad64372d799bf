/*
 * Turns a travel direction into a yaw, measures it against the player's head yaw, and from that
 * angle and the move kind picks a combat-layer clip along with its turn, length, fade, face-follow
 * flag and kick values. Every call that gets past the early return first yields the guard, then
 * plays the clip. The class holds no mutable state, only constant clip tables and tick values.
 */
package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.wellevo.linggango.linggango_tweaks.client.anim.ClipSpec;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatClips;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatLayer;
import com.wellevo.linggango.linggango_tweaks.parry.ParryWeapon;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Picks and plays the combat-layer clip for a movement kind (roll, dash, flash, bash, air kick,
 * landings and related moves), turned toward the direction of travel relative to where the player looks.
 */
public final class RollAnimation {

    // Dash clips by sector: front, left, back, right.
    private static final ClipSpec[] DASH = {
            CombatClips.DASH_FRONT, CombatClips.DASH_LEFT, CombatClips.DASH_BACK, CombatClips.DASH_RIGHT
    };
    /**
     * Passed as the clipTicks value of every dash clip. The air-kick value below is used the same
     * way.
     */
    private static final int DASH_CLIP_STEP_TICKS = 5;
    private static final int AIR_KICK_STEP_TICKS = 6;
    /**
     * Passed to CombatLayer.yieldGuard before every clip this class plays.
     */
    private static final int GUARD_SNAP_TICKS = 4;

    private RollAnimation() {
    }

    /**
     * Uses atan2(-x, z) in degrees, so +z gives 0 and -x gives 90: direction (-1, 0, 0) gives
     * atan2(1, 0) = 90.
     */
    private static float yawOf(final Vec3 direction) {
        return (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
    }

    /** Facing-relative angle -> 0 front, 1 or 3 sides (by sign), 2 back. */
    private static int sector(final float relative) {
        // The boundaries are inclusive: exactly 45 counts as front and exactly 135 as back. The
        // input is already wrapped, so relative 60 gives sector 1 and -60 gives sector 3.
        final float abs = Math.abs(relative);
        if (abs <= 45.0F) return 0;
        if (abs >= 135.0F) return 2;
        return relative > 0.0F ? 1 : 3;
    }

    public static void stop(final AbstractClientPlayer player) {
        CombatLayer.stop(player, false);
    }

    /** Plays the clip matching a move kind. Kinds 17 and 19 and a zero direction play nothing. */
    public static void play(final AbstractClientPlayer player, final int kind, final Vec3 direction,
                            final int moveTicks) {
        // The squared length is checked before normalizing, so a near-zero vector never reaches
        // normalization.
        if (direction.m_82556_() < 1.0e-6 || kind == 17 || kind == 19) return;
        // The angle is wrapped to ±180. For example, head yaw 0 while moving toward +x (yaw -90)
        // gives relative 90, which is sector 1 for dashes.
        final float relative = Mth.m_14177_(player.f_20885_ - yawOf(direction.m_82541_()));
        // The kick values are the cosine and negated sine of the relative angle. Facing the travel
        // direction gives pitch 1 and roll 0; relative 90 gives pitch 0 and roll -1. Several
        // branches below replace them with fixed values.
        float kickPitch = Mth.m_14089_(relative * 0.017453292F);
        float kickRoll = -Mth.m_14031_(relative * 0.017453292F);
        boolean mirror = false;
        ClipSpec clip;
        float clipTurn;
        int ticks;
        float clipTicks;
        int fade;
        boolean faceFollow;
        if (kind == 1 || kind == 6) {
            // Roll: forward or backward clip for the held weapon's style.
            final boolean backwards = Math.abs(relative) > 90.0F;
            final ParryWeapon.Stance weaponStance = ParryWeapon.Stance.of(player);
            clip = CombatClips.roll(weaponStance.style(), backwards);
            mirror = weaponStance.style().hands > 0 && weaponStance.mirrored();
            // A backward roll is turned by what remains after 180: relative 150 gives clipTurn
            // -30.
            clipTurn = Mth.m_14177_(relative - (backwards ? 180.0F : 0.0F));
            // Kind 6 uses a fixed 6 ticks with fade 1; kind 1 uses the tuned roll length with fade
            // 3.
            ticks = kind == 6 ? 6 : RollTuning.rollTicks();
            clipTicks = 0.0F;
            fade = kind == 6 ? 1 : 3;
            faceFollow = false;
        } else if (kind == 5) {
            clip = CombatClips.AIR_READY;
            clipTurn = 0.0F;
            ticks = 0;
            clipTicks = 0.0F;
            fade = 3;
            faceFollow = true;
        } else if (kind == 13) {
            clip = CombatClips.SLIDE;
            clipTurn = relative;
            ticks = 0;
            clipTicks = 0.0F;
            fade = 2;
            faceFollow = true;
            kickPitch = 1.0F;
            kickRoll = 0.0F;
        } else if (kind == 15) {
            clip = CombatClips.LAND_STICK;
            clipTurn = 0.0F;
            ticks = 0;
            clipTicks = 0.0F;
            fade = 1;
            faceFollow = true;
            kickPitch = 1.0F;
            kickRoll = 0.0F;
        } else if (kind == 20) {
            clip = CombatClips.HARD_LANDING;
            clipTurn = 0.0F;
            ticks = moveTicks;
            clipTicks = 0.0F;
            fade = 1;
            faceFollow = true;
            kickPitch = 1.0F;
            kickRoll = 1.0F;
        } else if (kind == 16) {
            clip = CombatClips.FLASH_CHARGE;
            clipTurn = 0.0F;
            ticks = 0;
            clipTicks = 0.0F;
            fade = 3;
            faceFollow = true;
            kickPitch = 1.0F;
            kickRoll = 0.0F;
        } else if (kind == 11) {
            clip = CombatClips.FLASH;
            clipTurn = relative;
            ticks = 0;
            clipTicks = 0.0F;
            fade = 1;
            faceFollow = false;
            kickPitch = 1.0F;
            kickRoll = 1.0F;
        } else if (kind == 4 || kind == 18) {
            clip = CombatClips.AIR_KICK;
            // The clip is turned only by the angle left after the sector's multiple of 90.
            // Relative 100 gives sector 1 and turn 10; relative -100 gives sector 3, and -370
            // wraps to -10.
            clipTurn = Mth.m_14177_(relative - sector(relative) * 90.0F);
            // A move length of zero or less falls back to 5 ticks.
            ticks = moveTicks > 0 ? moveTicks : 5;
            clipTicks = AIR_KICK_STEP_TICKS;
            fade = 1;
            faceFollow = true;
        } else if (kind == 2 || kind == 3) {
            // Bash: wind-up, or the charge itself when kind is 3.
            final boolean charge = kind == 3;
            clip = charge ? CombatClips.BASH_CHARGE : CombatClips.BASH_WINDUP;
            clipTurn = 0.0F;
            // A charge always runs at least 1 tick, even when moveTicks is zero or negative, while
            // the wind-up passes 0.
            ticks = charge ? Math.max(1, moveTicks) : 0;
            clipTicks = 0.0F;
            fade = 2;
            faceFollow = true;
            kickPitch = 1.0F;
            kickRoll = 0.0F;
        } else {
            // Dash: directional clip for the sector, turned by the remaining angle.
            final int sector = sector(relative);
            clip = DASH[sector];
            clipTurn = Mth.m_14177_(relative - sector * 90.0F);
            // A move length of zero or less falls back to the tuned dash length.
            ticks = moveTicks > 0 ? moveTicks : RollTuning.dashTicks();
            clipTicks = DASH_CLIP_STEP_TICKS;
            fade = 2;
            faceFollow = true;
        }
        CombatLayer.yieldGuard(player, GUARD_SNAP_TICKS);
        CombatLayer.play(player, clip, new CombatLayer.Play(clipTurn, faceFollow, fade, ticks, clipTicks,
                kickPitch, kickRoll, mirror, 0));
        // Only the bash charge also calls faceTravel, and it does so after the clip has started.
        if (kind == 3) CombatLayer.faceTravel(player);
    }
}
