/*
 * Lets DefaultAttributes.validate run its body only once: the first call sets a static flag at its
 * head and proceeds, and every later call sees the flag and is cancelled.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DefaultAttributes.class)
public class DefaultAttributesValidateMixin {

	// Lets validate() run only once; every later call is cancelled at its head.
	@Unique
	private static volatile boolean linggango_tweaks$validated;

	@Inject(method = "validate", at = @At("HEAD"), cancellable = true)
	private static void linggango_tweaks$validateOnce(CallbackInfo ci) {
		if (linggango_tweaks$validated) {
			ci.cancel();
		} else {
			// Set before the body runs, so a first validate that throws is still never repeated.
			linggango_tweaks$validated = true;
		}
	}

}
