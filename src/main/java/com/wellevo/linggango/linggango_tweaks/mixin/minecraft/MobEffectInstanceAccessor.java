/*
 * Adds a setter for MobEffectInstance's duration field, letting other code change an effect's
 * duration in place.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface MobEffectInstanceAccessor {

	@Accessor("duration")
	void linggango$setDuration(int duration);
}
