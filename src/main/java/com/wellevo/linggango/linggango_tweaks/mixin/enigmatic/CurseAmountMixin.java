package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

import com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler;
import com.aizistral.enigmaticlegacy.registries.EnigmaticItems;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler", remap = false)
class CurseAmountMixin {

	/**
	 * Counts each distinct curse enchantment across the player's equipment
	 * once, counts the cursed ring only once, and adds whatever curse amount a
	 * stack has beyond its curse enchantments. The total is capped at 20.
	 */
	@Inject(method = "getCurseAmount(Lnet/minecraft/world/entity/player/Player;)I", at = @At("HEAD"), cancellable = true, remap = false)
	private static void linggango_tweaks$distinctCurseAmount(Player player, @NonNull CallbackInfoReturnable<Integer> cir) {
		// The set removes duplicates across stacks, so two items carrying the same curse add only
		// 1.
		Set<Enchantment> distinctCurses = new HashSet<>();
		int nonEnchantmentCurses = 0;
		boolean ringCounted = false;

		for (ItemStack stack : SuperpositionHandler.getFullEquipment(player)) {
			if (stack == null || stack.m_41619_())
				continue;

			// The first cursed ring is counted normally. Any later cursed ring is skipped
			// entirely, including its enchantments.
			if (stack.m_150930_(EnigmaticItems.CURSED_RING)) {
				if (ringCounted)
					continue;

				ringCounted = true;
			}

			int stackCurses = 0;

			for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(stack).entrySet()) {
				// Only curses with a level above zero count toward the distinct set or the
				// per-stack tally.
				if (entry.getKey().m_6589_() && entry.getValue() > 0) {
					distinctCurses.add(entry.getKey());
					stackCurses++;
				}
			}

			// Curses the stack carries beyond its curse enchantments
			nonEnchantmentCurses += Math.max(0, SuperpositionHandler.getCurseAmount(stack) - stackCurses);
		}

		// For example, 2 distinct curses plus 1 extra from a stack returns 3. No total ever
		// exceeds 20.
		cir.setReturnValue(Math.min(distinctCurses.size() + nonEnchantmentCurses, 20));
	}

}
