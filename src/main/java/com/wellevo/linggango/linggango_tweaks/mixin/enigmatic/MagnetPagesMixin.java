/*
 * Widens the magnet's room check to the paged inventory: after the original canPickStack returns,
 * only a false result is rechecked with BigInventory.fits, and the answer is replaced with that
 * recheck.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler", remap = false)
class MagnetPagesMixin {

	// When the original check finds no room, look for room across all
	// BigInventory pages before denying the magnet pickup.
	@Inject(method = "canPickStack", at = @At("RETURN"), cancellable = true)
	private static void linggango_tweaks$roomOnOtherPages(Player player, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
		if (!cir.getReturnValueZ()) {
			Inventory inv = player.m_150109_();
			// The slot count passed is the row count times 9, so 6 rows give 54; any positive
			// result from fits turns the answer to true.
			cir.setReturnValue(BigInventory.fits(inv, BigInventory.rows(inv) * 9, stack, 0, 0) > 0);
		}
	}

}
