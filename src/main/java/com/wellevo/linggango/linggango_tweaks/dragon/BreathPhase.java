/*
 * Drives a grounded fire-breath attack whose windup and duration come from config. Tick 1 plays
 * the charge and sounds; during the windup the dragon turns quickly toward a lead point, and
 * afterwards it tracks the target slowly. Within the breath window it sends the beam every tick, a
 * sound every 6 ticks, cone damage every 5 and a ground puddle every 8. burned collects every
 * player burn damages, and AFTER ticks past the window resolve is told whether the target was
 * among them before finish; burned and the target are cleared in m_7083_.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Fire Breath. Grounded, the dragon winds up, then breathes a cone of fire ahead of it, damaging
 * players inside every fifth tick and leaving puddles on the ground.
 */
public class BreathPhase extends MovePhase {
	private static final int AFTER = 12;
	/**
	 * A cosine, compared against a dot product, so the cone reaches 30 degrees either side of the
	 * facing.
	 */
	private static final double HALF_ANGLE = Math.cos(Math.toRadians(30));

	private final Set<UUID> burned = new HashSet<>();
	@Nullable
	private UUID target;

	public BreathPhase(EnderDragon dragon) { super(dragon); }

	@Override public EnderDragonPhase<BreathPhase> m_7309_() { return DragonMoves.BREATH; }

	@Override public void m_7083_() {
		super.m_7083_();
		burned.clear();
		target = null;
	}

	public void setup(UUID target) { this.target = target; }

	@Override protected void serverTick() {
		// Leaving the ground ends the move at once and skips resolve.
		if (!DragonMoves.grounded(f_31176_)) { finish(); return; }
		stand();
		int windup = DragonConfig.i(DragonConfig.BREATH_WINDUP);
		int length = DragonConfig.i(DragonConfig.BREATH_TICKS);
		ServerPlayer prey = player(target);
		if (tick == 1) {
			DragonNetwork.charge(f_31176_, 1.6f, windup);
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 5f, 0.9f);
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11924_, 5f, 0.5f);
		}

		// During the windup the lead passed to aim shrinks with the ticks left: windup 20 at tick
		// 5 passes 15.
		if (prey != null) DragonMoves.face(f_31176_, tick < windup ? aim(prey, windup - tick) : prey.m_20182_(),
			tick < windup ? 6f : 1.5f);

		if (tick >= windup && tick < windup + length) {
			DragonNetwork.beam(f_31176_, coneEnd(), 1f, 2, 30f);
			if ((tick - windup) % 6 == 0) DragonMoves.sound(f_31176_, DragonMoves.mouth(f_31176_),
				SoundEvents.f_11874_, 3f, 0.5f);
			// With windup 20, burns land on ticks 20, 25, 30 and puddles on 24, 32, 40.
			if ((tick - windup) % 5 == 0) burn();
			if ((tick - windup) % 8 == 4) splash();
		}
		if (tick >= windup + length + AFTER) {
			// Counts as a hit only if the target itself was damaged at least once; a missing
			// target reports false.
			resolve(prey, DragonBrain.Move.BREATH, prey != null && burned.contains(prey.m_20148_()));
			finish();
		}
	}

	/** The far end of the cone's axis, at the floor height under the dragon. */
	private Vec3 coneEnd() {
		Vec3 facing = DragonMoves.facing(f_31176_);
		// The end point reaches 0.9 of the breath range but takes the floor height under the
		// dragon, not under the end point.
		double reach = DragonConfig.d(DragonConfig.BREATH_RANGE) * 0.9;
		double x = f_31176_.m_20185_() + facing.f_82479_ * reach, z = f_31176_.m_20189_() + facing.f_82481_ * reach;
		return new Vec3(x, DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_()), z);
	}

	/** Damages every fighter inside the cone. */
	private void burn() {
		Vec3 mouth = DragonMoves.mouth(f_31176_), facing = DragonMoves.facing(f_31176_);
		double range = DragonConfig.d(DragonConfig.BREATH_RANGE);
		float damage = DragonConfig.f(DragonConfig.BREATH_DAMAGE);
		for (ServerPlayer p : fighters()) {
			Vec3 to = p.m_20182_().m_82520_(0, 0.9, 0).m_82546_(mouth);
			Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
			double distance = flat.m_82553_();
			// Measured from the mouth to a point 0.9 above the player's feet: too far
			// horizontally, closer than 0.5 (which also avoids normalizing a near-zero vector) or
			// more than 7 above or below are skipped.
			if (distance > range || distance < 0.5 || Math.abs(to.f_82480_) > 7) continue;
			if (flat.m_82541_().m_82526_(facing) < HALF_ANGLE) continue;
			// A player is recorded only when the damage call returns true; a configured damage of
			// zero or less hurts no one.
			if (damage > 0 && p.m_6469_(DragonMoves.breath(f_31176_), damage)) burned.add(p.m_20148_());
		}
	}

	/** Leaves a puddle at a random solid spot inside the cone. */
	private void splash() {
		RandomSource random = f_31176_.m_217043_();
		Vec3 facing = DragonMoves.facing(f_31176_);
		// reach is uniform between 4 and the range, and skew shifts sideways by up to 0.4 of
		// reach: range 16 and a roll of 0.5 give reach 10 and skew within ±4.
		double reach = 4 + random.m_188500_() * (DragonConfig.d(DragonConfig.BREATH_RANGE) - 4);
		double skew = (random.m_188500_() - 0.5) * reach * 0.8;
		double x = f_31176_.m_20185_() + facing.f_82479_ * reach - facing.f_82481_ * skew;
		double z = f_31176_.m_20189_() + facing.f_82481_ * reach + facing.f_82479_ * skew;
		// Spots without solid floor get no puddle, so some splashes leave nothing.
		if (!DragonMoves.solidFloor(f_31176_.m_9236_(), x, z)) return;
		DragonMoves.puddle(f_31176_, new Vec3(x, DragonMoves.floor(f_31176_.m_9236_(), x, z), z), 2f, 80, 0);
	}

	@Override public void animate(float tick, DragonAnim out) {
		float windup = DragonConfig.i(DragonConfig.BREATH_WINDUP);
		float length = DragonConfig.i(DragonConfig.BREATH_TICKS);
		// Clip time passes through 0 at tick 0, 12 at the end of the windup and 52 when the breath
		// stops.
		out.play("breath", DragonAnim.map(tick, 0, 0, windup, 12, windup + length, 52));
	}

	@Override public void pose(float tick, DragonPose out) {
		float windup = DragonConfig.i(DragonConfig.BREATH_WINDUP);
		float length = DragonConfig.i(DragonConfig.BREATH_TICKS);
		float draw = DragonPose.ease(DragonPose.ramp(tick, 0, windup));
		// release rises across the tick before and the two after the windup ends, then falls over
		// the 6 ticks after the breath stops; linger fades 4 to 12 ticks after it stops.
		float release = DragonPose.ramp(tick, windup - 1, windup + 2)
				* (1f - DragonPose.ramp(tick, windup + length, windup + length + 6));
		float linger = 1f - DragonPose.ramp(tick, windup + length + 4, windup + length + 12);
		out.stand(1f).unfold(0.4f * linger, 0.30f, 0f, -0.30f);
		out.head(linger, Mth.m_14179_(release, 0.30f * draw, 0.90f), Mth.m_14179_(release, -0.35f * draw, 0.25f));
	}
}
