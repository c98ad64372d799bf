package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

import auviotre.enigmatic.addon.handlers.AddonEventHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

// The addon's curio drop handler iterates over the handler's slot count;
// report one more than the equipped curios so the last slot is visited too.
@Mixin(value = AddonEventHandler.class, remap = false)
abstract class BlessStoneLastCurioSlotMixin {

	/**
	 * require = 0 lets the mixin load even when this lambda is not found, in which case the
	 * redirect simply never applies.
	 */
	@Redirect(method = "lambda$onCurioDrops$6", at = @At(value = "INVOKE", target = "Ltop/theillusivec4/curios/api/type/capability/ICuriosItemHandler;getSlots()I"), require = 0)
	private static int linggango$includeLastSlot(ICuriosItemHandler handler) {
		// With 3 equipped curio slots this returns 4, one past the equipped count.
		return handler.getEquippedCurios().getSlots() + 1;
	}

}
