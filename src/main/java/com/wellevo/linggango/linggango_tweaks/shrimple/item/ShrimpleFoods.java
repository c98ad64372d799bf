/*
 * Food stats for raw and cooked prawns, each with an effect applied at probability 1.0. Saturation
 * works out to nutrition times modifier times 2: 3 × 0.3 × 2 = 1.8 for raw and 10 × 1.9 × 2 = 38
 * for cooked, capped by the food level.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;

public final class ShrimpleFoods {
	private ShrimpleFoods() {
	}

	public static final FoodProperties RAW_PRAWN = new FoodProperties.Builder()
			.nutrition(3)
			.saturationMod(0.3F)
			.effect(() -> new MobEffectInstance(MobEffects.HUNGER, 250, 1), 1.0F)
			.meat()
			.build();
	public static final FoodProperties COOKED_PRAWN = new FoodProperties.Builder()
			.nutrition(10)
			.saturationMod(1.9F)
			.effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 500, 1), 1.0F)
			.meat()
			.build();
}
