package com.wellevo.linggango.linggango_tweaks.appleskin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.food.FoodData;

/** Applies saturation and exhaustion values synced from the server to the local player. */
public final class FoodSyncClient {

	/**
	 * Overwrites the local player's saturation and exhaustion, which the client would otherwise
	 * not hold accurately.
	 */
	public static void apply(float saturation, float exhaustion) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		// Packets can arrive before the player exists; those values are dropped.
		if (player == null) {
			return;
		}
		FoodData food = player.m_36324_();
		food.m_38717_(saturation);
		food.m_150378_(exhaustion);
	}

	private FoodSyncClient() {}
}
