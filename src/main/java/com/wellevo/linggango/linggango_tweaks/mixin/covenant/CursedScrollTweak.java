/*
 * Swaps the attribute modifier that the target mod's cursed scroll handler adds for a rebuilt one
 * whose strength depends on how many curses the ticking player carries. The redirect catches the
 * addPermanentModifier call inside that handler and adds the rebuilt modifier in its place.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.llenzzz.covenant_of_the_seven.events.ELItemModifierEvents", remap = false)
abstract class CursedScrollTweak {

	@Redirect(
			method      = "cursedScrollAdditionalAttributeModifier",
			at          = @At(
					value  = "INVOKE",
					target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
							+ "addPermanentModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V",
					remap  = true
			),
			remap       = false
	)
	private static void linggango$scaleCursedScrollAttack(
			AttributeInstance inst, AttributeModifier original,
			TickEvent.PlayerTickEvent event
	) {
		// The tick event is the target method's own parameter, which the redirect receives after
		// the call's arguments. For example, 10 curses give min(0.15, 0.30) = 0.15, and 25 curses
		// give 0.375, capped to 0.30.
		int curses = SuperpositionHandler.getCurseAmount(event.player);
		// Rebuild from the original modifier's UUID and name with a
		// MULTIPLY_BASE bonus that grows 1.5% per curse, capped at +30%.
		double bonus = Math.min(curses * 0.015, 0.30D);

		// Only the rebuilt modifier is added, so the original modifier's amount and operation are
		// dropped, and zero curses still add a modifier with amount 0.
		inst.m_22118_(new AttributeModifier(
				original.m_22209_(),
				original.m_22214_(),
				bonus,
				AttributeModifier.Operation.MULTIPLY_BASE
		));
	}

}
