package com.wellevo.linggango.linggango_tweaks.client.anim;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;

import strm.emfcompat.core.EMFCompatConfig;
import strm.emfcompat.core.EMFCompatCore;

/**
 * Removes the vertical crouch lowering that is applied to a player's pose matrix between
 * {@link #before} and {@link #after}, leaving the rest of that change untouched.
 */
public final class CrouchNormalizer {

	/** How long after the player stops crouching the normalization stays armed. */
	private static final long LINGER_NANOS = 350_000_000L;

	/**
	 * Weak keys let an unloaded player's entry be dropped without explicit removal.
	 */
	private static final Map<Player, Long> LAST_CROUCH = new WeakHashMap<>();

	/**
	 * Shared scratch matrices: before and after must be called in pairs on one thread, with no
	 * other entity in between.
	 */
	private static final Matrix4f BEFORE = new Matrix4f();
	private static final Matrix4f DELTA = new Matrix4f();

	/** The frame's classified mode, carried between {@link #before} and {@link #after}. */
	private static Mode pending = Mode.NONE;

	private CrouchNormalizer() {}

	/** Classifies the entity and, if armed, snapshots the pose before the crouch is applied. */
	public static void before(LivingEntity entity, Matrix4f pose) {
		pending = modeOf(entity);

		if (pending != Mode.NONE) {
			BEFORE.set(pose);
		}
	}

	/**
	 * Removes the y-translation of the measured change between the snapshot and {@code pose},
	 * keeping the rest of that change.
	 */
	public static void after(Matrix4f pose) {
		Mode mode = pending;

		if (mode == Mode.NONE) {
			return;
		}

		// Cleared first so a second after call without a before call does nothing.
		pending = Mode.NONE;

		// DELTA is BEFORE⁻¹ · pose, the local-space change applied between the two calls, so pose
		// equals BEFORE · DELTA.
		DELTA.set(BEFORE)
				.invert()
				.mul(pose);

		float dy = DELTA.m31();

		if (dy == 0f) {
			return;
		}

		// While only lingering after a crouch, an upward shift is left untouched.
		if (mode == Mode.DOWNWARD_ONLY && dy > 0f) {
			return;
		}

		// Zeroing only the y translation of the change, then recomposing, keeps the rotation and
		// the horizontal shift.
		DELTA.m31(0f);

		pose.set(BEFORE)
				.mul(DELTA);
	}

	/**
	 * How to normalize this frame: every shift while the player crouches, only downward
	 * shifts for a short while after, nothing otherwise. Only active when the compat and its
	 * {@code core.crouchFix} option are enabled.
	 */
	private static Mode modeOf(LivingEntity entity) {
		if (entity instanceof Player player
				&& EMFCompatCore.isCompatEnabled()
				&& EMFCompatConfig.getBoolean("core.crouchFix", true)) {
			long now = System.nanoTime();

			if (player.m_6047_()) {
				LAST_CROUCH.put(player, now);

				return Mode.ALL;
			}

			Long last = LAST_CROUCH.get(player);

			if (last == null) {
				return Mode.NONE;
			}

			// Past 350 ms the entry is dropped, so the lingering window ends until the player
			// crouches again.
			if (now - last > LINGER_NANOS) {
				LAST_CROUCH.remove(player);

				return Mode.NONE;
			}

			return Mode.DOWNWARD_ONLY;
		}

		return Mode.NONE;
	}

	/**
	 * How to normalize a frame. {@link #NONE} leaves it untouched; {@link #ALL} removes any
	 * vertical shift; {@link #DOWNWARD_ONLY} removes a downward shift but leaves an upward one.
	 */
	private enum Mode { NONE, ALL, DOWNWARD_ONLY }
}
