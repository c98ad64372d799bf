/*
 * Carries out a Clawblade slam. It is called from onLeftClickEntity only after canSlam has
 * confirmed a server-side, airborne player with no cooldown. It reads the radius and fall power
 * before acting, damages and knocks back entities in a box, queues the visual wave, charges
 * durability, and then starts the cooldown that keeps canSlam false for the next 60 ticks.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.item;

import com.wellevo.linggango.linggango_tweaks.shrimple.AreaAttack;
import com.wellevo.linggango.linggango_tweaks.shrimple.SlamWaveHandler;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ClawbladeSlam {
	private ClawbladeSlam() {
	}

	public static void perform(ClawbladeItem source, Player player, ItemStack stack) {
		Level level = player.level();
		// The cast holds only because canSlam rejects client-side calls.
		ServerLevel serverLevel = (ServerLevel) level;
		double radius = source.getSlamRadius(player);
		double fallPower = source.getSlamFallPower(player);
		// The box uses the slam radius for both horizontal extents and 2.0 for the vertical one,
		// with 5 damage as a player attack and knockback 1.5.
		AreaAttack.box(player, ClawbladeItem.SLAM_OFFSET, radius, 2.0D, radius, serverLevel,
				ClawbladeItem.SLAM_DAMAGE, player.damageSources().playerAttack(player), 1.5D, false);
		SlamWaveHandler.queueSlamWave(serverLevel, player, player.position(), radius, fallPower);
		// Each slam costs 50 durability, and the break event fires on the hand the player is using
		// if the stack breaks.
		stack.hurtAndBreak(ClawbladeItem.SLAM_DURABILITY_COST, player, p -> p.broadcastBreakEvent(player.getUsedItemHand()));
		player.getCooldowns().addCooldown(ShrimpleItems.CLAWBLADE.get(), ClawbladeItem.SLAM_COOLDOWN);
	}
}
