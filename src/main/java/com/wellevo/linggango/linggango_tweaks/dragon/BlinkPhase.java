/*
 * Performs a vanish-and-reappear attack on a fixed timeline. Until tick WINDUP it only plays
 * departure effects; on tick WINDUP destination picks a spot behind the target, the dragon is
 * moved there facing the target, and effects play at both ends. From then on it turns toward the
 * target each tick, and REVEAL ticks later a grounded dragon hands over to the bite phase while an
 * airborne one fires three fireballs and finishes. Losing the target on any tick, or finding no
 * destination, ends the move without attacking.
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
 * Blink Strike. Vanishes and reappears behind the target — grounded, it lands behind and bites;
 * airborne, it appears above and behind and fires a fireball volley.
 */
public class BlinkPhase extends MovePhase {
	/**
	 * The dragon reappears on tick 16 and attacks on tick 26.
	 */
	private static final int WINDUP = 16, REVEAL = 10;
	private static final double GROUND_BEHIND = 12, AIR_BEHIND = 16, AIR_ABOVE = 9;

	@Nullable
	private UUID target;
	private boolean ground;

	public BlinkPhase(EnderDragon dragon) { super(dragon); }

	@Override public EnderDragonPhase<BlinkPhase> m_7309_() { return DragonMoves.BLINK; }

	@Override public void m_7083_() { super.m_7083_(); target = null; }

	public void setup(UUID target) {
		this.target = target;
		this.ground = DragonMoves.grounded(f_31176_);
	}

	@Override protected void serverTick() {
		if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;
		ServerPlayer prey = player(target);
		if (prey == null) { finish(); return; }
		if (ground) stand();
		if (tick == 1) {
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11852_, 8f, 0.4f);
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 8f, 1.6f);
		}

		if (tick < WINDUP) {   // the spot to reappear is picked when the windup ends
			Vec3 here = f_31176_.m_20182_();
			// Tick 1 sends the blink effect at the starting spot with false; burst later sends it
			// with true at both departure and arrival.
			if (tick == 1) DragonNetwork.blink(level, here.m_82520_(0, 2, 0), DragonMoves.floor(level, here.f_82479_, here.f_82481_), false);
			return;
		}
		if (tick == WINDUP) {
			Vec3 spot = destination(level, prey);
			if (spot == null) { finish(); return; }                 // nowhere to reappear
			burst(level, f_31176_.m_20182_());
			f_31176_.m_20256_(Vec3.f_82478_);
			place(spot);
			f_31176_.m_146922_(DragonMoves.yawTo(f_31176_, prey.m_20182_()));
			f_31176_.f_31085_ = 0.0F;
			burst(level, spot);
			DragonMoves.sound(f_31176_, spot, SoundEvents.f_11894_, 10f, 1f);
			return;
		}
		DragonMoves.face(f_31176_, prey.m_20182_(), 12f);
		if (tick < WINDUP + REVEAL) return;
		// The grounded path ends by switching to the BITE phase with the same target rather than
		// calling finish here.
		if (ground) DragonMoves.go(f_31176_, DragonMoves.BITE).setup(prey.m_20148_(), 0, true);
		else { volley(prey); finish(); }
	}

	/** A spot behind the player, raised above it when airborne; null if none fits. */
	@Nullable private Vec3 destination(ServerLevel level, ServerPlayer prey) {
		Vec3 look = prey.m_20154_();   // flattened look direction
		Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
		flat = flat.m_82556_() < 1e-4 ? DragonMoves.facing(f_31176_) : flat.m_82541_();
		// base is the angle of the reversed look direction: a player looking along +x gives
		// atan2(-0, -1) = pi, putting the spot 12 blocks toward -x, behind them.
		double base = Math.atan2(-flat.f_82481_, -flat.f_82479_), reach = ground ? GROUND_BEHIND : AIR_BEHIND;
		// Candidates go straight behind first, then alternately 0.6, 1.2 and 1.8 radians to either
		// side; the first that passes every check wins.
		for (double off : new double[] {0, 0.6, -0.6, 1.2, -1.2, 1.8, -1.8}) {
			double a = base + off;
			double x = prey.m_20185_() + Math.cos(a) * reach, z = prey.m_20189_() + Math.sin(a) * reach;
			if (DragonMoves.nearSpike(level, x, z, 4)) continue;
			// Airborne spots are rejected only near spikes, and sit 9 above whichever is higher,
			// the player's feet or the floor there.
			if (!ground) return new Vec3(x, Math.max(prey.m_20186_(), DragonMoves.floor(level, x, z)) + AIR_ABOVE, z);
			Vec3 to = new Vec3(x, 0, z);
			// Grounded spots must lie at least 8 blocks inside the arena radius, stand on solid
			// floor, and have a floor height within 2 of the floor under the player.
			if (DragonMoves.fromOrigin(f_31176_, to) > DragonMoves.arenaRadius(f_31176_) - 8) continue;
			if (!DragonMoves.solidFloor(level, x, z)) continue;
			if (Math.abs(DragonMoves.floor(level, x, z) - DragonMoves.floor(level, prey.m_20185_(), prey.m_20189_())) > 2) continue;
			return new Vec3(x, DragonMoves.stanceY(level, x, z), z);
		}
		return null;
	}

	private void burst(ServerLevel level, Vec3 at) {
		DragonNetwork.blink(level, at.m_82520_(0, 2, 0), DragonMoves.floor(level, at.f_82479_, at.f_82481_), true);
		DragonMoves.sound(f_31176_, at, SoundEvents.f_11852_, 8f, 0.6f);
	}

	private void volley(ServerPlayer prey) {
		Vec3 mouth = DragonMoves.mouth(f_31176_);
		double speed = DragonConfig.d(DragonConfig.FIREBALL_SPEED);
		// distance / speed is passed as aim's second argument, and the aim point is raised 0.5
		// above the result.
		Vec3 dir = aim(prey, mouth.m_82554_(prey.m_20182_()) / speed).m_82520_(0, 0.5, 0).m_82546_(mouth);
		// A target sitting on the mouth gives no direction, so no fireballs are fired.
		if (dir.m_82556_() < 1e-4) return;
		dir = dir.m_82541_();
		// side is dir turned a quarter turn horizontally; the three fireballs use offsets of
		// -0.12, 0 and 0.12 along it, renormalized, and spawn 2 blocks out.
		Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
		for (int i = -1; i <= 1; i++) {
			Vec3 line = dir.m_82549_(side.m_82490_(i * 0.12)).m_82541_();
			f_31176_.m_9236_().m_7967_(new DragonFireball(f_31176_, mouth.m_82549_(line.m_82490_(2.0)),
					line.m_82490_(speed), prey.m_20148_()));
		}
		DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11923_, 8f, 0.5f);
	}

	@Override public void animate(float tick, DragonAnim out) {
		out.play(grounded() ? "blink" : "blink_air", tick);
	}

	@Override public void pose(float tick, DragonPose out) {
		// gathers through the windup, then lets go
		float gather = DragonPose.ease(DragonPose.ramp(tick, 0, WINDUP)) * (1f - DragonPose.ramp(tick, WINDUP, WINDUP + 2));
		float strain = 0.06f * Mth.m_14031_(tick * 2.3f) * gather;
		if (grounded()) out.stand(1f).unfold(0.9f * gather, 0.7f + strain, 0.30f, -0.60f);
		else out.wings(gather, 0.7f + strain, 0.30f, -0.60f);
		out.head(gather, 0.6f, -0.4f);
	}
}
