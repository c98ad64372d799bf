package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DropPhase extends MovePhase {

	private static final double STOP = 1.5;
	private static final int MAX_FALL = 50;
	private static final int LOCK = 8;

	@Nullable private UUID target;
	@Nullable private Vec3 mark;

	public DropPhase(EnderDragon dragon) {
		super(dragon);
	}

	@Override
	public EnderDragonPhase<DropPhase> m_7309_() {
		return DragonMoves.DROP;
	}

	@Override
	public void m_7083_() {
		super.m_7083_();
		target = null;
		mark = null;
	}

	public void setup(UUID target) {
		this.target = target;
	}

	private int markTicks() {
		return DragonConfig.i(DragonConfig.DIVE_MARK);
	}

	@Override
	protected void serverTick() {
		if (!(f_31176_.m_9236_() instanceof ServerLevel server)) {
			return;
		}
		int mark = markTicks();
		// The mark tracks the player up to the lock tick, LOCK ticks before marking ends; with a
		// DIVE_MARK of 20 that is tick 12.
		int lock = mark - LOCK;

		if (tick <= lock) {
			ServerPlayer player = player(target);
			// A missing or no longer exposed player ends the phase before the lock, so no dive
			// starts without a valid mark.
			if (player == null || !DragonMoves.exposed(player)) {
				finish();
				return;
			}
			this.mark = spot(server, player);
			if (tick == 1) {
				DragonMoves.sound(f_31176_, this.mark, SoundEvents.f_12376_, 4F, 0.6F);
				DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 6F, 1.2F);
			}
			// the mark follows the player until the lock; the warning is sent every other tick, and once more locked at the lock
			float lead = (float) DragonConfig.d(DragonConfig.DIVE_RADIUS);
			if (tick == lock) {
				double speed = DragonConfig.d(DragonConfig.DIVE_SPEED);
				// Estimated ticks to reach the stop point, at least 1, so the locked warning lasts
				// through the remaining marking and the whole fall.
				double fall = Math.max(1, f_31176_.m_20182_().m_82554_(this.mark.m_82520_(0, STOP, 0)) / speed);
				DragonNetwork.track(f_31176_, 0, this.mark, lead, true, LOCK + (int) Math.ceil(fall));
				DragonMoves.sound(f_31176_, this.mark, SoundEvents.f_12210_.m_203334_(), 4F, 0.5F);
			} else if (tick % 2 == 1) {
				DragonNetwork.track(f_31176_, 0, this.mark, lead, false, 4);
			}
			DragonMoves.face(f_31176_, this.mark, 10);
			return;
		}

		// Past the lock the stored mark is used; it stays null only when tracking never ran, so
		// the phase ends.
		if (this.mark == null) {
			finish();
			return;
		}
		Vec3 stop = this.mark.m_82520_(0, STOP, 0);

		if (tick <= mark) {
			// between the lock and the dive the dragon only turns toward the mark
			DragonMoves.face(f_31176_, this.mark, 10);
			return;
		}
		if (tick == mark + 1) {
			// sound as the dive begins
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11886_, 6F, 0.6F);
		}
		Vec3 dive = stop.m_82546_(f_31176_.m_20182_());
		double range = dive.m_82553_();
		double speed = DragonConfig.d(DragonConfig.DIVE_SPEED);
		// The dive stops when within 1.2 ticks of travel, at or below the stop height, or after
		// MAX_FALL ticks, whichever comes first.
		if (range < speed * 1.2 || f_31176_.m_20186_() <= stop.f_82480_ || tick > mark + MAX_FALL) {
			f_31176_.m_20256_(Vec3.f_82478_);
			double radius = DragonConfig.d(DragonConfig.DIVE_RADIUS) + STOP;
			// Ending too far out sideways or too high counts as a failed dive and no landing
			// follows.
			if (dive.m_165925_() > radius * radius || f_31176_.m_20186_() > stop.f_82480_ + radius) {
				resolve(player(target), DragonBrain.Move.DIVE, false);
				finish();
				return;
			}
			// commit to the landing only when the dive actually put the dragon on the drop point
			DragonMoves.go(f_31176_, DragonMoves.LAND).setup(this.mark, target);
			return;
		}
		// The step is scaled to exactly DIVE_SPEED blocks per tick; range is nonzero here because
		// short ranges were handled above.
		f_31176_.m_20256_(dive.m_82490_(speed / range));
		DragonMoves.face(f_31176_, this.mark, 30);
	}

	// ground height at the player's predicted position, or at the player when that spot has no solid floor
	private Vec3 spot(ServerLevel level, ServerPlayer player) {
		Vec3 aim = aim(player, 8);
		double x = aim.f_82479_;
		double z = aim.f_82481_;
		if (!DragonMoves.solidFloor(level, x, z)) {
			x = player.m_20185_();
			z = player.m_20189_();
		}
		// The heightmap lookup only uses the column, so the mark sits on the top motion-blocking
		// block there, ignoring leaves.
		BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274561_(x, player.m_20186_(), z));
		return new Vec3(x, top.m_123342_(), z);
	}

	// once marking is over the dragon heads for the point just above the mark
	@Override
	@Nullable
	public Vec3 m_5535_() {
		// This must match the dive start in serverTick, which also begins after markTicks.
		if (this.mark != null && tick > markTicks()) {
			return this.mark.m_82520_(0, STOP, 0);
		}
		return super.m_5535_();
	}

	@Override
	public float m_7072_() {
		return 1.5F;
	}

	// glare while marking, then the dive clip
	@Override
	public void animate(float time, DragonAnim anim) {
		float dive = markTicks();
		if (time > dive) {
			anim.play("dive", time - dive);
		} else {
			anim.add("glare", time, DragonPose.ramp(time, 0, 6F));
		}
	}

	// wings tuck in over the marking ticks
	@Override
	public void pose(float time, DragonPose pose) {
		float strike = DragonPose.ease(DragonPose.ramp(time, 0, markTicks()));
		pose.wings(strike, 0.15F, -0.25F - 0.85F * strike, 0.9F * strike);
		pose.head(strike, 0.15F, 0.35F * strike);
	}
}
