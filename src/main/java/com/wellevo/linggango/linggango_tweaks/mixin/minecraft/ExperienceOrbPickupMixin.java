package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.OrbPickup;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ExperienceOrb.class)
public class ExperienceOrbPickupMixin {

	// XP given while a player touches an orb counts as an orb pickup (see OrbPickup); server side only,
	// since the counter is shared between the client and server threads.
	@Inject(method = "playerTouch", at = @At("HEAD"))
	private void linggango_tweaks$enterPickup(Player player, CallbackInfo ci) {
		if (!player.m_9236_().f_46443_) OrbPickup.enter();
	}

	/**
	 * RETURN pairs with the HEAD enter, and both use the same side test, so each server-side enter
	 * gets its exit on every return path.
	 */
	@Inject(method = "playerTouch", at = @At("RETURN"))
	private void linggango_tweaks$exitPickup(Player player, CallbackInfo ci) {
		if (!player.m_9236_().f_46443_) OrbPickup.exit();
	}
}
