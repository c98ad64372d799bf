/*
 * Loads every JSON file under the invasions data folder as an InvasionDef and publishes them as a
 * static, read-only map. Each reload parses the files one by one and logs and skips any that
 * return null or throw. It then replaces the whole map in one assignment, and get and all read
 * whichever map was last published.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Reads invasion definitions from datapacks.
 */
public final class InvasionLoader extends SimpleJsonResourceReloadListener {

	private static final Logger LOGGER = LogUtils.getLogger();

	private static final Gson GSON = new GsonBuilder().create();

	public static final InvasionLoader INSTANCE = new InvasionLoader();

	/**
	 * Empty until the first reload; it is replaced wholesale and never mutated.
	 */
	private static Map<ResourceLocation, InvasionDef> defs = Map.of();

	private InvasionLoader() {
		super(GSON, "invasions");
	}

	public static @Nullable InvasionDef get(ResourceLocation id) {
		return defs.get(id);
	}

	public static List<InvasionDef> all() {
		// Returns a new immutable copy whose order is unspecified.
		return List.copyOf(defs.values());
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, InvasionDef> out = new HashMap<>();

		files.forEach((id, element) -> {
			try {
				InvasionDef def = InvasionDef.parse(id, element.getAsJsonObject());

				if (def == null) {
					LOGGER.warn("Invasion {} has no usable mobs or finale, skipped", id);
				} else {
					out.put(id, def);
				}
			} catch (RuntimeException e) {
				LOGGER.warn("Invasion {} could not be read: {}", id, e.getMessage());
			}
		});

		defs = Map.copyOf(out);
	}
}
