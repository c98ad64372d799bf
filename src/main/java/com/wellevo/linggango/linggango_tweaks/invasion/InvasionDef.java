/*
 * Holds one datapack invasion as immutable records and builds it from JSON. parse collects waves
 * of weighted mob entries, a finale, a boss bar color, a dimension and an optional erasure block.
 * It returns null when a required piece can't be resolved, and throws on an unknown tier. The
 * id-based helpers give the lang key, loot tables and advancement id. pick makes a weighted draw
 * over the entries of every wave already reached.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * One invasion, read from {@code data/<ns>/invasions/<name>.json}.
 */
public record InvasionDef(
		ResourceLocation id,
		ResourceLocation unlock,
		ResourceLocation dimension,
		boolean night,
		int points,
		int maxAlive,
		List<Wave> waves,
		Finale finale,
		BossEvent.BossBarColor color,
		@Nullable Erasure erasure) {

	/**
	 * tier is the DifficultyTier index that pick compares against its cap.
	 */
	public record Entry(EntityType<?> type, int weight, int points, int tier) {}

	/**
	 * A wave's mobs join the pool once progress is at or above at.
	 */
	public record Wave(float at, List<Entry> mobs) {}

	public record Finale(EntityType<?> type, double health, double damage, @Nullable String name) {}

	/**
	 * Parsed with warning and onset floored at 0 and max floored at 1200.
	 */
	public record Erasure(int warning, int onset, int max) {}

	/** Lang key for the display name, derived from the id. */
	public String key() {
		return "linggango_tweaks.invasion." + this.id.m_135815_();
	}

	/** Loot table for a normally spawned wave mob. */
	public ResourceLocation loot() {
		return new ResourceLocation(this.id.m_135827_(), "invasions/" + this.id.m_135815_());
	}

	/** Loot table for the finale mob. */
	public ResourceLocation finaleLoot() {
		return new ResourceLocation(this.id.m_135827_(), "invasions/" + this.id.m_135815_() + "_finale");
	}

	/** Advancement id for this invasion. */
	public ResourceLocation advancement() {
		return new ResourceLocation(this.id.m_135827_(), "invasions/" + this.id.m_135815_());
	}

	/** Pick a mob whose wave has been reached and whose tier fits the cap. */
	public @Nullable Entry pick(float progress, int cap, RandomSource random) {
		// The first pass sums the weights of eligible entries, meaning the wave is reached and the
		// tier is at or below cap. The second pass walks the same entries in the same order,
		// subtracting weights until the roll goes negative. With eligible weights 3 and 1, a roll
		// of 2 becomes -1 at the first entry and returns it; a roll of 3 becomes 0 there, then -1
		// at the second.
		int total = 0;
		for (Wave wave : this.waves) {
			if (progress < wave.at()) continue;

			for (Entry entry : wave.mobs()) {
				if (entry.tier() <= cap) total += entry.weight();
			}
		}

		// Nothing can be drawn if no wave is reached yet or every reached entry is above the cap.
		if (total <= 0) return null;

		int roll = random.m_188503_(total);
		for (Wave wave : this.waves) {
			if (progress < wave.at()) continue;

			for (Entry entry : wave.mobs()) {
				if (entry.tier() > cap) continue;

				roll -= entry.weight();
				if (roll < 0) return entry;
			}
		}

		return null;
	}

	/**
	 * Returns null when unlock, the finale entity or the dimension fails to resolve, or when no
	 * wave keeps any mob. An unknown tier throws instead, and the loader catches and logs it.
	 */
	public static @Nullable InvasionDef parse(ResourceLocation id, JsonObject root) {
		ResourceLocation unlock = ResourceLocation.m_135820_(GsonHelper.m_13906_(root, "unlock"));
		if (unlock == null) return null;

		List<Wave> waves = new ArrayList<>();
		for (JsonElement raw : GsonHelper.m_13933_(root, "waves")) {
			JsonObject waveJson = raw.getAsJsonObject();

			List<Entry> entries = new ArrayList<>();
			for (JsonElement mob : GsonHelper.m_13933_(waveJson, "mobs")) {
				JsonObject entryJson = mob.getAsJsonObject();

				EntityType<?> type = entity(GsonHelper.m_13906_(entryJson, "id"));
				// Mob ids missing from the entity registry are skipped without failing the whole
				// invasion.
				if (type == null) continue;

				String tierName = GsonHelper.m_13851_(entryJson, "tier", "normal");
				int tier = DifficultyTier.index(tierName);
				// Unlike a missing entity, a misspelled tier rejects the whole file.
				if (tier < 0) throw new JsonSyntaxException("Unknown tier " + tierName + ", expected one of " + DifficultyTier.NAMES);

				entries.add(new Entry(type, GsonHelper.m_13824_(entryJson, "weight", 1),
						GsonHelper.m_13824_(entryJson, "points", 1), tier));
			}

			// A wave whose mobs were all skipped is dropped, so a file listing only unknown
			// entities ends in a null result below.
			if (!entries.isEmpty()) waves.add(new Wave(GsonHelper.m_13820_(waveJson, "at", 0), List.copyOf(entries)));
		}

		JsonObject finaleJson = GsonHelper.m_13930_(root, "finale");
		EntityType<?> finaleType = entity(GsonHelper.m_13906_(finaleJson, "id"));

		if (waves.isEmpty() || finaleType == null) return null;

		Finale finale = new Finale(finaleType, GsonHelper.m_144742_(finaleJson, "health", 1.0D),
				GsonHelper.m_144742_(finaleJson, "damage", 1.0D),
				finaleJson.has("name") ? GsonHelper.m_13906_(finaleJson, "name") : null);

		BossEvent.BossBarColor color = BossEvent.BossBarColor
				.m_18884_(GsonHelper.m_13851_(root, "color", "red").toLowerCase(Locale.ROOT));

		ResourceLocation dimension = ResourceLocation.m_135820_(GsonHelper.m_13851_(root, "dimension", "minecraft:overworld"));
		if (dimension == null) return null;

		Erasure erasure = null;
		if (root.has("erasure")) {
			JsonObject e = GsonHelper.m_13930_(root, "erasure");
			// Example: a max of 600 is raised to 1200, and a negative warning becomes 0.
			erasure = new Erasure(Math.max(0, GsonHelper.m_13824_(e, "warning", 1800)),
					Math.max(0, GsonHelper.m_13824_(e, "onset", 1200)),
					Math.max(1200, GsonHelper.m_13824_(e, "max", 14400)));
		}

		// points and max_alive are floored at 1.
		return new InvasionDef(id, unlock, dimension, GsonHelper.m_13855_(root, "night", false),
				Math.max(1, GsonHelper.m_13824_(root, "points", 100)),
				Math.max(1, GsonHelper.m_13824_(root, "max_alive", 20)),
				List.copyOf(waves), finale, color, erasure);
	}

	private static @Nullable EntityType<?> entity(String raw) {
		ResourceLocation id = ResourceLocation.m_135820_(raw);

		// containsKey is checked first so an unregistered id gives null instead of depending on
		// getValue for an unknown key.
		return id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id) ? ForgeRegistries.ENTITY_TYPES.getValue(id) : null;
	}
}
