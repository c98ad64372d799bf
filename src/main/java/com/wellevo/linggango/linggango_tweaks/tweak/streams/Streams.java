/*
 * Forge event hook that plans streams for each player position in the server overworld every 40
 * game ticks and clears StreamPlans when the server stops.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Streams {

	private Streams() {
	}

	/**
	 * Every 40 ticks, plans streams around each player in the overworld.
	 */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Acts only at the end of a tick, and only for a server-side overworld level.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) {
			return;
		}
		// Game time must be a multiple of 40, so planning runs at most once per 40 ticks.
		if (level.m_46467_() % 40L != 0L) {
			return;
		}
		for (ServerPlayer player : level.m_6907_()) {
			StreamPlans.around(level, player.m_20185_(), player.m_20189_());
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Drops the state held by StreamPlans once the server has stopped.
		StreamPlans.clear();
	}

}
