/*
 * Makes three of the target mod's spell-casting handlers test ring curios through ManaChoice
 * rather than the direct curio lookup, so they follow ManaChoice's rule.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import com.wellevo.linggango.linggango_tweaks.ring.ManaChoice;

import net.llenzzz.covenant_of_the_seven.events.ISSSpellEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ISSSpellEvents.class)
public class ISSSpellEventsMixin {
	
	/**
	 * One redirect covers the hasCurio call in each of the three listed methods.
	 */
	@Redirect(
		method = {"manaCostModifier", "cursedRingCastingEvent", "virtueRingCastingEvent"},
		at = @At(
			value = "INVOKE",
			target = "Lcom/aizistral/enigmaticlegacy/handlers/SuperpositionHandler;hasCurio(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/Item;)Z"
		),
		remap = false
	)
	private static boolean linggango$hideLosingRing(LivingEntity entity, Item item) {
		// It gets the same entity and item as the original call.
		return ManaChoice.hasCurioRespectingChoice(entity, item);
	}
	
}
