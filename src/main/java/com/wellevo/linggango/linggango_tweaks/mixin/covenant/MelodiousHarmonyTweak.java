package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import net.llenzzz.covenant_of_the_seven.events.item.virtue.MelodiousHarmonyEvents;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MelodiousHarmonyEvents.class, remap = false)
public abstract class MelodiousHarmonyTweak {
	
	/**
	 * Cancelling at the head means none of the original handler runs, for any entity.
	 */
	@Inject(method = "onLivingTick", at = @At("HEAD"), cancellable = true)
	private static void linggango$handledBySummonBuffShare(LivingEvent.LivingTickEvent event, CallbackInfo ci) {
		// Melodious harmony is handled by the summon buff share, so the
		// original tick handler is always skipped.
		ci.cancel();
	}
}
