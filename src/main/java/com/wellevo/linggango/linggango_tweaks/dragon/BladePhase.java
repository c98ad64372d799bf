/*
 * Runs a multi-volley blade attack timed entirely off the inherited tick counter. setup fixes the
 * target, whether the move is grounded, and the volley count, opens a hazard tally and sends the
 * count on through DragonNetwork.sync, which the other side stores via sync. serverTick plays the
 * opening sounds and charge effects on tick 1, a shorter warning charge before each later volley,
 * fires a volley on every tick launch returns, and calls done AFTER ticks past the last one.
 * animate and pose reuse the same launch and gap timing, so all three must agree on the volley
 * count. done closes the tally before finish, and volley does nothing while no tally is open.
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
 * Wing Blades. Grounded, the dragon plants and fans ground waves toward its target; in the air it
 * fans blades out from its mouth. One move, several staggered volleys.
 */
public class BladePhase extends MovePhase {
	/**
	 * Timings are in ticks; GROUND_REWIND is how many ticks before a later grounded volley animate
	 * restarts the slam clip.
	 */
	private static final int GROUND_WINDUP = 15, GROUND_GAP = 18, GROUND_REWIND = 7;
	private static final int AIR_WINDUP = 26, AIR_GAP = 20;
	private static final int AFTER = 22;
	private static final double GROUND_HALF = 2.2, AIR_HALF = 2.4;

	@Nullable
	private UUID target;
	@Nullable
	private DragonHazards.Tally tally;
	private boolean ground;
	/**
	 * Starts at 2, is reset to 2 by m_7083_ on one side only, raised by setup and overwritten by
	 * sync, so animate loops over the same count the server fires.
	 */
	private int volleys = 2;

	public BladePhase(EnderDragon dragon) { super(dragon); }

	@Override public EnderDragonPhase<BladePhase> m_7309_() { return DragonMoves.BLADES; }

	@Override public void m_7083_() {
		super.m_7083_();
		target = null;
		// The reset runs only when the level's f_46443_ flag is false, so on the other side the
		// last value delivered through sync survives.
		if (!f_31176_.m_9236_().f_46443_) volleys = 2;
	}

	public void setup(UUID target) {
		this.target = target;
		this.ground = DragonMoves.grounded(f_31176_);
		DragonBrain brain = brain();
		int stage = brain == null ? 0 : brain.stage();
		// For example, stage 2 while enraged gives 3 + 2 + 1 = 6 volleys; with no brain it is 3.
		this.volleys = 3 + stage + (brain != null && brain.enraged() ? 1 : 0);
		// One tally per use of the move; it is opened before any volley and closed in done.
		tally = new DragonHazards.Tally(f_31176_, target, DragonBrain.Move.BLADES);
		tally.open();
		DragonNetwork.sync(f_31176_, DragonMoves.BLADES, volleys);
	}

	@Override public void sync(int sub) { this.volleys = sub; }

	private int windup() { return grounded() ? GROUND_WINDUP : AIR_WINDUP; }
	/**
	 * Together with launch, grounded volleys fire on ticks 17, 35, 53 and so on (15 + 2 + 18i),
	 * airborne ones on 26, 46, 66 (26 + 20i).
	 */
	private int gap() { return grounded() ? GROUND_GAP : AIR_GAP; }
	/** The tick on which volley {@code i} fires. */
	private int launch(int i) { return (grounded() ? GROUND_WINDUP + 2 : AIR_WINDUP) + i * gap(); }

	@Override protected void serverTick() {
		if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;
		ServerPlayer prey = player(target);
		// Losing the target only aborts before the first volley; after that the move plays out,
		// with volley aiming along the dragon's facing.
		if (prey == null && tick < launch(0)) { done(); return; }
		if (ground) {
			if (!DragonMoves.grounded(f_31176_)) { done(); return; }   // left the ground mid-move
			stand();
		}
		if (tick == 1) {
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 8f, 0.9f);
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11893_, 8f, 0.6f);
			DragonNetwork.charge(f_31176_, 2f, windup() + 2, 6);
			DragonNetwork.charge(f_31176_, 2f, windup() + 2, 7);
		}
		if (prey != null) DragonMoves.face(f_31176_, prey.m_20182_(), ground ? 6f : 8f);

		for (int i = 0; i < volleys; i++) {
			if (tick == launch(i)) volley(level, prey, i);
			// Each volley after the first gets a short warning charge 6 ticks ahead, e.g. grounded
			// volley 1 at tick 35 warns at tick 29.
			if (i + 1 < volleys && tick == launch(i + 1) - 6)
				{ DragonNetwork.charge(f_31176_, 1.6f, 8, 6); DragonNetwork.charge(f_31176_, 1.6f, 8, 7); }
		}
		// With three grounded volleys the last fires on tick 53, so the move ends on tick 75.
		if (tick >= launch(volleys - 1) + AFTER) done();
	}

	private void done() { if (tally != null) tally.close(); tally = null; finish(); }

	private void volley(ServerLevel level, @Nullable ServerPlayer prey, int index) {
		if (tally == null) return;
		DragonBrain brain = brain();
		// Always odd (7, 9, 11...), so the middle blade points exactly along dir and the rest
		// spread symmetrically.
		int fans = 7 + 2 * (brain == null ? 0 : brain.stage());
		// half is the angle between neighbouring blades: 7 grounded blades span -39 to +39
		// degrees, and odd volleys shift the whole fan by 6.5 degrees.
		double half = Math.toRadians(ground ? 13.0 : 9.0);
		double offset = index % 2 == 1 ? half * 0.5 : 0.0;   // odd volleys slide between their predecessor's seams
		Vec3 facing = DragonMoves.facing(f_31176_);

		DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11893_, 12f, 0.5f);
		DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12317_, 8f, 0.5f);
		DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12517_, 6f, 0.6f);

		if (ground) {
			Vec3 raw = f_31176_.m_20182_().m_82549_(facing.m_82490_(4.0));
			// Ground waves start 4 blocks ahead of the dragon, keeping that point's horizontal
			// position but taking its height from the floor there.
			Vec3 origin = new Vec3(raw.f_82479_, DragonMoves.floor(level, raw.f_82479_, raw.f_82481_), raw.f_82481_);
			Vec3 aim = prey == null ? origin.m_82549_(facing) : aim(prey, 12.0);
			// Only the horizontal part is kept, so waves run flat; if the aim lands within 0.01 of
			// the origin the dragon's facing is used instead.
			Vec3 dir = new Vec3(aim.f_82479_ - origin.f_82479_, 0, aim.f_82481_ - origin.f_82481_);
			dir = dir.m_82556_() < 1e-4 ? facing : dir.m_82541_();
			double speed = DragonConfig.d(DragonConfig.BLADE_SPEED);
			DragonNetwork.ring(level, origin, 2f, 9f, 1.2f);
			for (int i = 0; i < fans; i++) {
				Vec3 d = turn(dir, (i - (fans - 1) / 2.0) * half + offset);
				// Each wave is spawned one block out along its own direction and 0.75 above the
				// floor.
				DragonHazards.blade(f_31176_, origin.m_82549_(d).m_82520_(0, 0.75, 0), d.m_82490_(speed), 2.2, true, tally);
			}
		} else {
			Vec3 mouth = DragonMoves.mouth(f_31176_).m_82520_(0, -1, 0);
			// Without a target the air volley aims 10 blocks ahead and 6 below the mouth, so
			// blades angle downward.
			Vec3 aim = prey == null ? mouth.m_82549_(facing.m_82490_(10)).m_82520_(0, -6, 0) : aim(prey, 14.0).m_82520_(0, 0.9, 0);
			Vec3 dir = aim.m_82546_(mouth);
			dir = dir.m_82556_() < 1e-4 ? facing : dir.m_82541_();
			// Air blades travel 1.35 times the configured blade speed.
			double speed = DragonConfig.d(DragonConfig.BLADE_SPEED) * 1.35;
			for (int i = 0; i < fans; i++) {
				Vec3 d = turn(dir, (i - (fans - 1) / 2.0) * half + offset);
				DragonHazards.blade(f_31176_, mouth.m_82549_(d.m_82490_(2.0)), d.m_82490_(speed), 2.4, false, tally);
			}
		}
	}

	/** Yaw a direction about the vertical axis. */
	private static Vec3 turn(Vec3 dir, double radians) {
		// Rotates only x and z and keeps y, so a downward air aim fans sideways without changing
		// its pitch; e.g. (1, 0, 0) turned by 90 degrees gives (0, 0, 1).
		double cos = Math.cos(radians), sin = Math.sin(radians);
		return new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_, dir.f_82481_ * cos + dir.f_82479_ * sin);
	}

	@Override public void animate(float tick, DragonAnim out) {
		if (!grounded()) { out.play("summon", DragonAnim.loop(tick, 20, 40)); return; }
		// forward ends as the latest volley whose rewind point, GROUND_REWIND ticks before its
		// launch, has been reached.
		int forward = 0;
		while (forward + 1 < volleys && tick >= launch(forward + 1) - GROUND_REWIND) forward++;
		// Later volleys restart the clip at 10 and advance one per tick: volley 1 launches at 35,
		// rewinds at 28, so tick 30 plays clip 12.
		float clip = forward == 0 ? DragonAnim.map(tick, 0, 0, 15, 15) : 10 + tick - (launch(forward) - GROUND_REWIND);
		out.play("slam", clip);
	}

	@Override public void pose(float tick, DragonPose out) {
		float in = DragonPose.ramp(tick, 0, 5);
		// sweep oscillates between 0 and 1 once per volley gap, swinging the wings in time with
		// the volleys.
		float sweep = Mth.m_14031_(tick * (float) Math.PI * 2f / gap()) * 0.5f + 0.5f;
		if (grounded()) {
			out.stand(1f).unfold(in, Mth.m_14179_(sweep, -0.6f, 1.1f), -0.10f, Mth.m_14179_(sweep, 0.6f, -0.35f));
		} else {
			out.wings(in, Mth.m_14179_(sweep, -0.4f, 0.9f), 0.20f, -0.40f);
		}
		out.head(in * 0.6f, 0.5f, -0.2f);
	}
}
