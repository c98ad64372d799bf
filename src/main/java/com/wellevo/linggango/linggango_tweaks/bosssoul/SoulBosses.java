/*
 * Loads JSON files from the soul_bosses data folder on each reload and answers lookups by entity
 * type from them. Each file names a soul item, a tier and a hex color, plus an entities object
 * that maps entity ids to tuning values. BossSouls registers INSTANCE as a reload listener and
 * queries tuning and soul on join, hurt and death. Both maps are rebuilt in full by apply and
 * replaced together.
 */
package com.wellevo.linggango.linggango_tweaks.bosssoul;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 *The soul_bosses resource: tuning applied to eligible entities on join, plus which entity
 * types drop a soul on death.
 */
public final class SoulBosses extends SimpleJsonResourceReloadListener {

	public record Tuning(float health, float armor, float damage) {
	}

	public record Soul(ResourceLocation boss, String tier, int color) {
	}

	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Gson GSON = new GsonBuilder().create();
	public static final SoulBosses INSTANCE = new SoulBosses();

	/**
	 * These stay empty until the first reload, so every lookup returns null before then.
	 */
	private static Map<EntityType<?>, Tuning> tunings = Map.of();
	private static Map<EntityType<?>, Soul> souls = Map.of();

	private SoulBosses() {
		super(GSON, "soul_bosses");
	}

	@Nullable
	public static Tuning tuning(EntityType<?> type) {
		return tunings.get(type);
	}

	@Nullable
	public static Soul soul(EntityType<?> type) {
		return souls.get(type);
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
		Map<EntityType<?>, Tuning> outTunings = new HashMap<>();
		Map<EntityType<?>, Soul> outSouls = new HashMap<>();
		files.forEach((id, json) -> {
			try {
				JsonObject root = json.getAsJsonObject();
				// Color is parsed as base 16 with no prefix, so "ff0000" gives 16711680; a "#" or
				// a value above 7fffffff throws, and the whole file is skipped.
				Soul soul = new Soul(
						new ResourceLocation(GsonHelper.m_13906_(root, "soul")),
						GsonHelper.m_13906_(root, "tier"),
						Integer.parseInt(GsonHelper.m_13906_(root, "color"), 16));
				for (Map.Entry<String, JsonElement> entry : GsonHelper.m_13930_(root, "entities").entrySet()) {
					EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entry.getKey()));
					if (type == null || !ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(entry.getKey()))) {
						continue;
					}
					JsonObject t = entry.getValue().getAsJsonObject();
					// The defaults make BossSouls change nothing: health 0 and armor -1 fail its
					// tune checks, and damage 1 skips the hurt scaling.
					outTunings.put(type, new Tuning(
							GsonHelper.m_13820_(t, "health", 0.0F),
							GsonHelper.m_13820_(t, "armor", -1.0F),
							GsonHelper.m_13820_(t, "damage", 1.0F)));
					// Every listed type gets tuning, but only types with drops set to true give a
					// soul.
					if (GsonHelper.m_13855_(t, "drops", false)) {
						outSouls.put(type, soul);
					}
				}
			} catch (RuntimeException e) {
				//a bad file is skipped; the other files still load
				LOGGER.warn("Soul boss {} could not be read: {}", id, e.getMessage());
			}
		});
		// A type listed in two files keeps the values from whichever file was read last.
		tunings = Map.copyOf(outTunings);
		souls = Map.copyOf(outSouls);
	}
}
