/*
 * Maps tier names to indices and reads the active tier through three reflective calls: the active
 * modifier set, its weight, then Tier.of(weight), returning that enum's ordinal. current reads the
 * server-side state and client reads the client-side state.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

// Reads difficulty_enhancement's tier by reflection, so neither mod needs the other at compile time;
// any failure falls back to normal.
public final class DifficultyTier {
	public static final List<String> NAMES = List.of("normal", "hard", "veteran", "chaos");

	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String CORE = "com.wellevo.linggango.difficulty_enhancement.core.";

	private DifficultyTier() {
	}

	// -1 if the name is not recognized.
	public static int index(String name) {
		// Lowercased with Locale.ROOT, so "Veteran" gives 2.
		return NAMES.indexOf(name.toLowerCase(Locale.ROOT));
	}

	public static int current(MinecraftServer server) {
		return read(server.m_206579_(), "DifficultyState", "serverActive");
	}

	public static int client(RegistryAccess access) {
		return read(access, "DifficultyState$Client", "active");
	}

	private static int read(RegistryAccess access, String holder, String method) {
		// Without the mod loaded, the result is 0 and no reflection is attempted.
		if (!ModList.get().isLoaded("difficulty_enhancement")) {
			return 0;
		}
		try {
			Object active = Class.forName(CORE + holder).getMethod(method).invoke(null);
			Object weight = Class.forName(CORE + "Modifiers").getMethod("weight",
					RegistryAccess.class, Set.class).invoke(null, access, active);
			return ((Enum<?>) Class.forName(CORE + "Tier").getMethod("of", int.class).invoke(null, weight)).ordinal();
		} catch (ReflectiveOperationException | ClassCastException e) {
			LOGGER.warn("Could not read the difficulty tier, using normal: {}", e.toString());
			return 0;
		}
	}
}
