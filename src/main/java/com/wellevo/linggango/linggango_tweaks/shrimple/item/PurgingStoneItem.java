/*
 * Consuming one stone removes a single non-beneficial effect from the player. use finds the first
 * non-beneficial effect and passes without consuming anything if there is none. On the server it
 * removes that effect, fires the consume trigger and stat, shrinks the stack, and plays a drink
 * sound. Both sides then start a one-tick use.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.item;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class PurgingStoneItem extends Item {
	public PurgingStoneItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getUseDuration(ItemStack stack) {
		// A one-tick use duration makes the item act almost instantly after starting.
		return 1;
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.CUSTOM;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		MobEffectInstance effectToRemove = null;

		// Only one effect is removed per use, chosen by the iteration order of the player's active
		// effects.
		for (MobEffectInstance effect : player.getActiveEffects()) {
			// isBeneficial is false for both harmful and neutral effects, so either kind can be
			// removed.
			if (!effect.getEffect().isBeneficial()) {
				effectToRemove = effect;
				break;
			}
		}

		if (effectToRemove == null) {
			return InteractionResultHolder.pass(stack);
		}

		if (!level.isClientSide) {
			player.removeEffect(effectToRemove.getEffect());
			if (player instanceof ServerPlayer serverPlayer) {
				CriteriaTriggers.CONSUME_ITEM.trigger(serverPlayer, stack);
				serverPlayer.awardStat(Stats.ITEM_USED.get(this));
			}
			stack.shrink(1);
			level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_DRINK,
					player.getSoundSource(), 1.0F, 1.0F);
		}

		// Both sides start using the item, so the client and server agree on the outcome.
		return ItemUtils.startUsingInstantly(level, player, hand);
	}
}
