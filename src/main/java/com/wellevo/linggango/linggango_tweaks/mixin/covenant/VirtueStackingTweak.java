/*
 * Skips the target mod's effect-stacking handler when the incoming effect, or the entity's
 * existing effect of the same kind, is infinite.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.living.MobEffectEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.llenzzz.covenant_of_the_seven.events.item.virtue.VirtueRingEvents", remap = false)
abstract class VirtueStackingTweak {

	@Inject(
			method      = "stackingEffects",
			at          = @At("HEAD"),
			cancellable = true,
			remap       = false
	)
	private static void linggango$keepInfinite(
			MobEffectEvent.Applicable event, CallbackInfo ci
	) {
		MobEffectInstance incoming = event.getEffectInstance();
		// This is null when the entity has no such effect, and the null check below then leaves
		// the decision to the incoming effect alone.
		MobEffectInstance existing = event.getEntity().m_21124_(incoming.m_19544_());

		// If either effect is infinite, skip the stacking entirely.
		if (incoming.m_267577_() || (existing != null && existing.m_267577_())) {
			// Cancelling at HEAD only skips the handler body; this code does not touch the event
			// itself.
			ci.cancel();
		}
	}

}
