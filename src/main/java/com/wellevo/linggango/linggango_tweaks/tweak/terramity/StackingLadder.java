package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

/**
 * Diminishing returns for stacked effects: the strongest source applies in full, the next two
 * apply by configured factors, and anything beyond that has no effect.
 */
public final class StackingLadder {
	private StackingLadder() {
	}

	/** Factor for a source outranked by the given number of stronger ones: full, second, third, then none. */
	public static float factor(int outranked, double second, double third) {
		// Values of zero or less both count as the strongest source.
		if (outranked <= 0) return 1.0F;
		if (outranked == 1) return (float) second;
		if (outranked == 2) return (float) third;

		return 0.0F;
	}

	/** Interpolates from the amount before the change to the amount after it by the given factor. */
	public static float damp(float before, float after, float factor) {
		// Factors are clamped to the 0..1 range, so a factor of 0.5 with before 10 and after 20
		// gives 15.
		if (factor >= 1.0F) return after;
		if (factor <= 0.0F) return before;

		return before + (after - before) * factor;
	}
}
