package com.wellevo.linggango.linggango_tweaks.beryl;

import java.util.HashMap;
import java.util.Map;

import snownee.jade.util.SmoothChasingValue;

/**
 * Keeps a separate chasing value for every key, so each bar eases on its own.
 */
public final class BerylValues {

	public static final String HEALTH = "health";
	public static final String ARMOR = "armor";

	/**
	 * Entries are created lazily in smooth(), one per key, and live until reset().
	 */
	private static final Map<String, SmoothChasingValue> VALUES = new HashMap<>(4);

	private BerylValues() {}


	/**
	 * Drops every running value. A new one starts at the next sample instead of
	 * easing up from 0.
	 */
	public static void reset() {
		VALUES.clear();
	}

	/** Advances all values by {@code deltaTicks}. */
	public static void tick(float deltaTicks) {
		if (VALUES.isEmpty()) {
			return;
		}
		for (SmoothChasingValue value : VALUES.values()) {
			value.tick(deltaTicks);
		}
	}

	/**
	 * Returns the value to draw, slewing towards {@code target}, or {@code target}
	 * itself when smoothing is off.
	 */
	public static float smooth(String key, float target) {
		BerylOptions options = BerylAnimator.options();
		// With smoothing off no entry is created or updated, so turning it back on starts each key
		// fresh at its current target.
		if (!options.smoothValues) {
			return target;
		}
		SmoothChasingValue value = VALUES.get(key);
		if (value == null) {
			// A new key starts at its target, so the first frame draws the real value instead of
			// easing up from 0.
			value = new SmoothChasingValue().start(target);
			VALUES.put(key, value);
		}
		// The speed is reapplied on every call, so a changed option takes effect without a reset.
		value.withSpeed(options.smoothValuesSpeed).target(target);
		return value.value;
	}

}
