/*
 * Short-circuits the addon's abyss-boost check: at the head of isAbyssBoost it forces a true
 * result while the stew's abyss tick for that player is above zero.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

import auviotre.enigmatic.addon.handlers.SuperAddonHandler;
import auviotre.enigmatic.delicacy.contents.items.AbyssalStew;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Treat the abyss boost as active while the Abyssal Stew's abyss tick is positive.
@Mixin(value = SuperAddonHandler.class, remap = false)
abstract class AbyssBoostMixin {

	@Inject(method = "isAbyssBoost", at = @At("HEAD"), cancellable = true)
	private static void linggango$abyssBoost(Player player, CallbackInfoReturnable<Boolean> cir) {
		// A null player, or a tick of zero or less, leaves the return value unset, so the original
		// method body still decides.
		if (player != null && AbyssalStew.getAbyssTick(player) > 0)
			cir.setReturnValue(true);
	}

}
