/*
 * Client tick handler that spawns WeatherParticle instances around the player. Providers created
 * through provider are kept in the static rain and snow fields, and nothing spawns until both
 * exist. On each END-phase tick intensity moves toward level.m_46722_(1.0F) by at most
 * INTENSITY_STEP. Every SPAWN_INTERVAL ticks, rain and snow counts scaled by intensity and the
 * particle setting go to spawn. spawn places each particle in a random column whose biome
 * precipitation matches its kind.
 */
package com.wellevo.linggango.linggango_tweaks.weather;

import com.wellevo.linggango.linggango_tweaks.config.WeatherClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WeatherParticles {
	/**
	 * At 0.02 per tick, a full swing from 0 to 1 takes 50 ticks.
	 */
	private static final float INTENSITY_STEP = 0.02F;
	private static final int NEAR_FADE_HEIGHT = 15;
	private static final int NEAR_FADE_TICKS = 10;

	// Reused for every spawn position to avoid allocating per particle.
	private static final BlockPos.MutableBlockPos CURSOR = new BlockPos.MutableBlockPos();

	private static WeatherParticle.Provider rain;
	private static WeatherParticle.Provider snow;
	/**
	 * Reset to 0 when there is no level or player, so a newly joined world ramps up from zero.
	 */
	private static float intensity;
	private static int cooldown;

	private WeatherParticles() {}

	// Creates a provider and remembers it so the spawner can create particles directly.
	public static WeatherParticle.Provider provider(SpriteSet sprites, boolean isRain) {
		WeatherParticle.Provider provider = new WeatherParticle.Provider(sprites, isRain);
		if (isRain) {
			rain = provider;
		} else {
			snow = provider;
		}
		return provider;
	}

	public static boolean enabled() {
		return WeatherClientConfig.ENABLED.get();
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !enabled() || rain == null || snow == null) {
			return;
		}

		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		LocalPlayer player = minecraft.f_91074_;
		if (level == null || player == null) {
			intensity = 0.0F;
			return;
		}
		// Returning before the ramp freezes intensity and cooldown while paused.
		if (minecraft.m_91104_()) {
			return;
		}

		float target = level.m_46722_(1.0F);
		intensity = intensity < target ? Math.min(target, intensity + INTENSITY_STEP) : Math.max(target, intensity - INTENSITY_STEP);
		if (intensity <= 0.0F || player.m_5842_()) {
			return;
		}

		// cooldown starts at 0, so the first decrement gives -1 and the first eligible tick
		// spawns.
		if (--cooldown > 0) {
			return;
		}
		cooldown = WeatherClientConfig.SPAWN_INTERVAL.get();

		ParticleStatus status = minecraft.f_91066_.m_231929_().m_231551_();
		if (status == ParticleStatus.MINIMAL) {
			return;
		}
		// Example: intensity 0.5 with DECREASED gives a budget of 0.25, so a RAIN_COUNT of 40
		// yields 10.
		float budget = intensity / (status == ParticleStatus.DECREASED ? 2 : 1);
		int rainCount = Math.round(WeatherClientConfig.RAIN_COUNT.get() * budget);
		int snowCount = Math.round(WeatherClientConfig.SNOW_COUNT.get() * budget);
		spawn(minecraft, level, player, rainCount, snowCount);
	}

	private static void spawn(Minecraft minecraft, ClientLevel level, LocalPlayer player, int rainCount, int snowCount) {
		RandomSource random = level.f_46441_;
		int range = WeatherClientConfig.RANGE.get();
		int baseX = Mth.m_14107_(player.m_20185_());
		int baseY = Mth.m_14107_(player.m_20186_());
		int baseZ = Mth.m_14107_(player.m_20189_());

		// The first rainCount iterations are rain and the rest are snow.
		for (int i = 0; i < rainCount + snowCount; i++) {
			boolean wantRain = i < rainCount;
			// Subtracting a second draw lets the offset fall on either side of the player.
			int x = baseX + random.m_188503_(range) - random.m_188503_(range);
			int z = baseZ + random.m_188503_(range) - random.m_188503_(range);
			if (!level.m_151577_(x, z)) {
				continue;
			}

			int floorY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
			CURSOR.m_122178_(x, floorY, z);
			Biome.Precipitation precipitation = level.m_204166_(CURSOR).m_203334_().m_264600_(CURSOR);
			// A column whose biome gives the other kind, or neither, is skipped, so fewer
			// particles than requested may spawn.
			if (precipitation != (wantRain ? Biome.Precipitation.RAIN : Biome.Precipitation.SNOW)) {
				continue;
			}

			int minHeight = wantRain ? WeatherClientConfig.RAIN_MIN_HEIGHT.get() : WeatherClientConfig.SNOW_MIN_HEIGHT.get();
			int maxHeight = wantRain ? WeatherClientConfig.RAIN_MAX_HEIGHT.get() : WeatherClientConfig.SNOW_MAX_HEIGHT.get();
			// low is at least floorY + 1, so the particle is not below floorY on its first tick;
			// high is at least low + 1, keeping the bound positive. Example: baseY 64, minHeight
			// 10, floorY 80 give low 81; maxHeight 20 gives high 84.
			int low = Math.max(baseY + minHeight, floorY + 1);
			int high = Math.max(baseY + maxHeight, low + 1);
			int y = low + random.m_188503_(high - low);

			// Rain spawning less than 15 blocks above the player fades in.
			int fadeIn = wantRain && y - baseY < NEAR_FADE_HEIGHT ? NEAR_FADE_TICKS : 0;
			// Goes through create so floorY and fadeIn reach the particle; the fractional offsets
			// spread particles within the chosen block.
			minecraft.f_91061_.m_107344_((wantRain ? rain : snow).create(level,
					x + random.m_188500_(),
					y + random.m_188500_(),
					z + random.m_188500_(),
					floorY, fadeIn));
		}
	}
}
