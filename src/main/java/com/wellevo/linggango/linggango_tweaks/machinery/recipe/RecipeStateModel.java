package com.wellevo.linggango.linggango_tweaks.machinery.recipe;

/**
 * Progress of the recipe a controller is running: the ticks done out of the recipe's duration.
 */
public record RecipeStateModel(String recipeId, int ticks, int duration) {
	/** Ticks done as a share of the duration, 0..100; a recipe with no duration counts as done. */
	public double getTickPercentage() {
		if (duration <= 0) return 100.0;
		// Ticks are clamped to 0..duration first, e.g. 30 of 40 gives 75.0 and 50 of 40 gives
		// 100.0.
		return Math.max(0, Math.min(ticks, duration)) * 100.0 / duration;
	}
}
