package com.wellevo.linggango.linggango_tweaks.arts.client;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/*
 * GroundScars
 * ============================================================================
 * Cracked-ground decals drawn with the vanilla block-destruction overlay.
 * Each cracked block gets its own fake breaker id; its stage rises to a peak,
 * holds, then heals back down and is removed.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class GroundScars {

	// --- shapes --------------------------------------------------------------------------------------

	/*
	 * The coordinate frame every shape below draws in:
	 *      forward  fwd  = Vec3.m_82498_(0, yaw)
	 *      sideways side = (-fwd.z, 0, fwd.x)
	 */
	private static final int DISC = 0;   // filled disc, deepest at the centre

	private static final int LINE = 1;   // straight rend along the yaw

	private static final int ARC = 2;   // crescent at a fixed radius

	private static final int FAN = 3;   // rays spread around the yaw

	private static final int STAR = 4;   // rays all the way round

	// --- state ---------------------------------------------------------------------------------------

	private static final int MAX_SCARS = 600;   // cap on live scars
	private static final int HEAL_PER_STAGE = 5;   // ticks per stage while healing

	private static final Long2ObjectOpenHashMap<Scar> SCARS = new Long2ObjectOpenHashMap<>();

	private static final RandomSource RANDOM = RandomSource.m_216327_();

	private static int nextId = -2_000_000;   // far below any real entity id

	@Nullable
	private static ClientLevel lastLevel;

	private GroundScars() {
	}

	// --- api -----------------------------------------------------------------------------------------

	/*
	 * Cracks the ground in the given shape around a point. The delay is in
	 * ticks per block of distance from the origin.
	 */
	public static void shape(
			int shape,
			Vec3 at,
			float yaw,
			float reach,
			float width,
			int peak,
			float delay,
			int hold,
			int debris) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || peak <= 0) {
			return;
		}
		Vec3 fwd = Vec3.m_82498_(0.0f, yaw);
		Vec3 side = new Vec3(-fwd.f_82481_, 0.0, fwd.f_82479_);

		switch (shape) {
			case DISC -> {
				int r = Mth.m_14167_(reach);
				for (int dx = -r; dx <= r; dx++) {
					for (int dz = -r; dz <= r; dz++) {
						double d = Math.sqrt(dx * dx + dz * dz);
						// The 0.3 slack lets rim cells just past reach in, giving a rounder edge.
						if (d > reach + 0.3) {
							continue;
						}
						// deeper at the epicenter, a faint ring at the rim
						double fall = reach <= 0.5f ? 0.0 : d / reach;
						int stage = Math.max(1, Math.round(peak * (float) (1.0 - 0.65 * fall)) + jitter());
						add(mc.f_91073_, at.m_82520_(dx, 0.0, dz), stage, (int) (d * delay), hold, debris);
					}
				}
			}
			case LINE -> {
				int steps = Math.max(1, Mth.m_14167_(reach * 2.0f));
				// Example with width 3: half = 1, so shoulders are placed at 0.5 and 1 blocks each
				// side.
				float half = Math.max(0.0f, (width - 1.0f) * 0.5f);
				for (int i = 0; i <= steps; i++) {
					double along = reach * i / steps;
					double wiggle = width > 1.5f ? Math.sin(along * 1.7 + yaw) * 0.6 : 0.0;
					Vec3 p = at.m_82549_(fwd.m_82490_(along)).m_82549_(side.m_82490_(wiggle));
					add(mc.f_91073_, p, peak + jitter(), (int) (along * delay), hold, debris);
					// wider rends get shallower shoulders
					for (float w = 0.5f; w <= half; w += 0.5f) {
						int edge = Math.max(1, peak - 2 - (int) (w * 2.0f) + jitter());
						// Shoulders start one tick after the centre and never throw debris.
						add(mc.f_91073_, p.m_82549_(side.m_82490_(w)), edge, (int) (along * delay) + 1, hold, 0);
						add(mc.f_91073_, p.m_82546_(side.m_82490_(w)), edge, (int) (along * delay) + 1, hold, 0);
					}
				}
			}
			case ARC -> {
				float span = (float) Math.toRadians(width);
				int steps = Math.max(6, (int) (reach * span * 2.5f));
				for (int i = 0; i <= steps; i++) {
					float k = (float) i / steps;
					double ang = Math.toRadians(yaw) + span * (k - 0.5f);
					Vec3 dir = Vec3.m_82498_(0.0f, (float) Math.toDegrees(ang));
					// rings just inside and outside the radius are shallower
					for (float rr = reach - 0.5f; rr <= reach + 0.51f; rr += 0.5f) {
						int stage = Math.max(1, peak - (int) (Math.abs(rr - reach) * 4.0f) + jitter());
						add(
								mc.f_91073_,
								at.m_82549_(dir.m_82490_(rr)),
								stage,
								(int) ((1.0f - k) * delay),   // the arc is drawn over time
								hold,
								rr == reach ? debris : 0);
					}
				}
			}
			case FAN, STAR -> {
				int rays =
						Math.max(
								1,
								(int)(
										shape == FAN
												? Math.max(3.0f, width / 18.0f)           // "degrees" -> needle count
												: width));
				for (int ray = 0; ray < rays; ray++) {
					float ang =
							shape == FAN
									? yaw + (rays == 1 ? 0.0f : width * (2.0f * ray / (rays - 1) - 1.0f))
									: yaw + 360.0f * ray / rays;
					Vec3 dir = Vec3.m_82498_(0.0f, ang);
					// each ray kinks a little, so the rays aren't perfectly straight
					Vec3 bend = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
					int steps = Math.max(2, Mth.m_14167_(reach * 2.0f));
					double kink = (RANDOM.m_188500_() - 0.5) * 0.9;
					for (int i = 1; i <= steps; i++) {
						double along = reach * i / steps;
						Vec3 p =
								at.m_82549_(dir.m_82490_(along))
										.m_82549_(bend.m_82490_(Math.sin(along * 1.3) * kink));
						int stage = Math.max(1, peak - (int) (along / reach * 4.0) + jitter());
						// Only every second step throws debris, to halve the particle count.
						add(mc.f_91073_, p, stage, (int) (along * delay), hold, i % 2 == 0 ? debris : 0);
					}
				}
				// and the centre where it struck
				add(mc.f_91073_, at, peak, 0, hold, debris);
			}
		}
	}

	private static int jitter() {
		return RANDOM.m_188503_(3) - 1;
	}

	private static void add(
			ClientLevel level, Vec3 at, int peak, int delay, int hold, int debris) {
		BlockPos pos = surface(level, at);
		if (pos == null) {
			return;
		}
		// Destruction overlay stages run 0 to 9.
		peak = Mth.m_14045_(peak, 1, 9);
		// Scars are keyed by packed block position, so several shape points landing on one block
		// merge into a single scar.
		Scar scar = SCARS.get(pos.m_121878_());

		if (scar == null) {
			// At MAX_SCARS new blocks are ignored, but existing scars can still be deepened.
			if (SCARS.size() >= MAX_SCARS) {
				return;
			}
			scar = new Scar(nextId--, pos);
			// Ids count down from -2,000,000 and wrap back before reaching -1,000,000, so they
			// stay negative and apart from the entity ids used as breaker ids.
			if (nextId > -1_000_000) {
				nextId = -2_000_000;
			}
			scar.peak = peak;
			scar.start = delay;
			scar.hold = hold;
			scar.debris = debris;
			SCARS.put(pos.m_121878_(), scar);
			return;
		}

		// a second hit deepens the existing scar and restarts its timeline
		// near the current stage instead of from zero
		int now = scar.stage();
		scar.peak = Math.max(peak, now);
		// Backdating start by a third of the current stage puts the restarted rise about one tick
		// past that stage, so the overlay does not jump back to zero.
		scar.start = scar.age + delay - Math.max(0, now) / 3;
		scar.hold = Math.max(hold, 0);
		scar.debris = Math.max(scar.debris, debris);
	}

	/*
	 * Walks down from just above the target to find a model-rendered block
	 * with a collision shape whose block above has none.
	 */
	@Nullable
	private static BlockPos surface(ClientLevel level, Vec3 at) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int x = Mth.m_14107_(at.f_82479_);
		int z = Mth.m_14107_(at.f_82481_);
		int top = Mth.m_14107_(at.f_82480_ + 1.2);
		// Checks five blocks, from about one above the target height down to three below it.
		for (int y = top; y >= top - 4; y--) {
			pos.m_122178_(x, y, z);
			BlockState state = level.m_8055_(pos);
			if (state.m_60799_() != RenderShape.MODEL || state.m_60812_(level, pos).m_83281_()) {
				continue;
			}
			BlockPos above = pos.m_7494_();
			if (level.m_8055_(above).m_60812_(level, above).m_83281_()) {
				// Returns an immutable copy, since the mutable position is reused across the loop.
				return pos.m_7949_();
			}
		}
		return null;
	}

	// --- tick ----------------------------------------------------------------------------------------

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		// level changed: drop every scar so none leak into the next world
		if (mc.f_91073_ != lastLevel) {
			if (lastLevel != null) {
				clear(mc);
			}
			lastLevel = mc.f_91073_;
			return;
		}
		// While the game is paused scars do not age, so their timelines freeze.
		if (mc.f_91073_ == null || SCARS.isEmpty() || mc.m_91104_()) {
			return;
		}

		Iterator<Scar> it = SCARS.values().iterator();
		while (it.hasNext()) {
			Scar scar = it.next();
			scar.age++;
			int stage = scar.stage();
			// The overlay is only sent when the stage changes; shown starts at -1 so a scar
			// waiting to start sends nothing.
			if (stage == scar.shown) {
				continue;
			}

			// Debris pops once, on the first tick the stage goes from negative to zero or above.
			if (scar.shown < 0 && stage >= 0) {
				// the surface gives way: one burst of the block's own bits
				popDebris(mc.f_91073_, scar);
			}
			scar.shown = stage;

			// A scar that has not started also reports -1, so the age check keeps removal to scars
			// that have run past their start.
			if (stage < 0 && scar.age > scar.start) {
				mc.f_91060_.m_109774_(scar.id, scar.pos, -1);
				it.remove();
			} else if (stage >= 0) {
				mc.f_91060_.m_109774_(scar.id, scar.pos, stage);
			}
		}
	}

	/*
	 * Sprays block particles of the scarred block upwards, scaled by the
	 * debris amount and the scar's peak.
	 */
	private static void popDebris(ClientLevel level, Scar scar) {
		if (scar.debris <= 0) {
			return;
		}
		BlockState state = level.m_8055_(scar.pos);
		if (state.m_60795_()) {
			return;
		}
		BlockParticleOption particle = new BlockParticleOption(ParticleTypes.f_123794_, state);
		double x = scar.pos.m_123341_() + 0.5;
		double y = scar.pos.m_123342_() + 1.05;   // just above the block's top
		double z = scar.pos.m_123343_() + 0.5;
		// Example with debris 2 and peak 9: 2 * (2 + 3) = 10 particles.
		int count = scar.debris * (2 + scar.peak / 3);
		for (int i = 0; i < count; i++) {
			level.m_7106_(
					particle,
					x + (RANDOM.m_188500_() - 0.5) * 0.9,
					y,
					z + (RANDOM.m_188500_() - 0.5) * 0.9,
					(RANDOM.m_188500_() - 0.5) * 0.3,
					0.6 + RANDOM.m_188500_() * 0.6,   // up -- the dirt is flying
					(RANDOM.m_188500_() - 0.5) * 0.3);
		}
	}

	private static void clear(Minecraft mc) {
		for (Scar scar : SCARS.values()) {
			if (scar.shown >= 0) {
				// Only overlays that were actually sent need resetting with stage -1.
				mc.f_91060_.m_109774_(scar.id, scar.pos, -1);
			}
		}
		SCARS.clear();
	}

	// --- state machine -------------------------------------------------------------------------------

	private static final class Scar {

		final int id;
		final BlockPos pos;
		int peak;
		int start;   // age at which cracking begins
		int hold;
		int debris;
		int shown = -1;
		int age;

		Scar(int id, BlockPos pos) {
			this.id = id;
			this.pos = pos;
		}

		/*
		 * -1 = not started / 0..peak = cracking / peak down to below 0 = healing.
		 */
		int stage() {
			// Example with start 10, peak 6, hold 4: age 10 gives t 0 and stage 0, t 2 reaches 6,
			// stage 6 holds until t 7, then drops one stage every HEAL_PER_STAGE ticks and passes
			// below 0 at t 42.
			int t = age - start;
			if (t < 0) {
				return -1;
			}
			// Each tick of t adds three stages; the Math.max keeps rise at least 1 so the first
			// cracking tick shows stage 0.
			int rise = Math.min(peak + 1, Math.max(1, t * 3 + 1));
			if (t < hold + 3) {
				return Math.min(peak, rise - 1);
			}
			int healed = (t - hold - 3) / HEAL_PER_STAGE;
			return peak - healed;
		}
	}
}
