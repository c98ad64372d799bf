/*
 * Sends the resource bar overlay's curio checks through ManaChoice, both while drawing the bar and
 * when deciding whether it shows, so drawing and visibility follow the same rule.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import com.wellevo.linggango.linggango_tweaks.ring.ManaChoice;

import net.llenzzz.covenant_of_the_seven.gui.ResourceBarOverlay;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ResourceBarOverlay.class)
public class ResourceBarOverlayMixin {
	/**
	 * This target descriptor is shared so both redirects catch the same hasCurio(LivingEntity,
	 * Item) call.
	 */
	private static final String HAS_CURIO = "Lcom/aizistral/enigmaticlegacy/handlers/SuperpositionHandler;hasCurio(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/Item;)Z";

	/**
	 * render is an instance method, so this handler is non-static, and a redirect handler must
	 * match its target's static-ness.
	 */
	@Redirect(
		method = "render",
		at = @At(
			value = "INVOKE",
			target = HAS_CURIO
		),
		remap = false
	)
	private boolean linggango$hideLosingRingInBar(LivingEntity entity, Item item) {
		return ManaChoice.hasCurioRespectingChoice(entity, item);
	}

	/**
	 * shouldShowManaBar is static, hence the static handler.
	 */
	@Redirect(
		method = "shouldShowManaBar",
		at = @At(
			value = "INVOKE",
			target = HAS_CURIO
		),
		remap = false
	)
	private static boolean linggango$hideLosingRingInVisibility(LivingEntity entity, Item item) {
		return ManaChoice.hasCurioRespectingChoice(entity, item);
	}
}
