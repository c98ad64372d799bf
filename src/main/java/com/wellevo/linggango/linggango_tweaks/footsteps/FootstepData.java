package com.wellevo.linggango.linggango_tweaks.footsteps;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SoundType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The loaded {@code linggango_tweaks:footsteps/} files that feed {@link Footsteps}.
 * <p>
 * The four map files are plain JSON objects of key to value strings:
 * <ul>
 *   <li>{@code blockmap.json} block or tag, blockstate and substrate to
 *   acoustic id (see {@link BlockMap})</li>
 *   <li>{@code primitivemap.json} sound event and optional @substrate to
 *   primitive</li>
 *   <li>{@code golemmap.json} entity and optional @substrate to
 *   acoustic id</li>
 *   <li>{@code locomotionmap.json} entity to locomotion style;
 *   unlisted entities fall back to {@link Locomotion#BIPED}</li>
 * </ul>
 * {@code acoustics.json} holds the acoustic definitions (see {@link Acoustic}).
 */
@OnlyIn(Dist.CLIENT)
final class FootstepData {

	/** The association for a block which is not an emitter of footsteps. */
	static final String NOT_EMITTER = "NOT_EMITTER";
	/**
	 * Compared by content, so associations read from JSON equal to this string are treated as the
	 * constant.
	 */
	static final String MESSY_GROUND = "MESSY_GROUND";

	/** How a creature moves its feet. */
	enum Locomotion {
		NONE,
		BIPED,
		QUADRUPED
	}

	final BlockMap blocks = new BlockMap();
	final Reference2ObjectOpenHashMap<EntityType<?>, String> golems = new Reference2ObjectOpenHashMap<>();
	final Reference2ObjectOpenHashMap<EntityType<?>, String> carpetGolems = new Reference2ObjectOpenHashMap<>();
	/**
	 * Players are never golems, even if their entity type is listed.
	 */
	final Predicate<Entity> isGolem = entity -> !(entity instanceof Player) && golems.containsKey(entity.m_6095_());
	final Predicate<Entity> isCarpetGolem = entity -> !(entity instanceof Player) && carpetGolems.containsKey(entity.m_6095_());
	private final Reference2ObjectOpenHashMap<EntityType<?>, Locomotion> locomotion = new Reference2ObjectOpenHashMap<>();

	private final Object2ObjectOpenHashMap<String, Object2ObjectOpenHashMap<ResourceLocation, String>> primitives = new Object2ObjectOpenHashMap<>();
	private final Reference2ObjectOpenHashMap<SoundType, String> primitiveCache = new Reference2ObjectOpenHashMap<>();
	private final Object2ObjectOpenHashMap<String, Acoustic> acoustics = new Object2ObjectOpenHashMap<>();

	private FootstepData() {
		// Entities absent from locomotionmap, or unknown names, read as BIPED rather than null.
		locomotion.defaultReturnValue(Locomotion.BIPED);
	}

	/** Reads every mapping file and the acoustic definitions in {@code manager}. */
	static FootstepData load(ResourceManager manager) {
		FootstepData data = new FootstepData();
		// Each file is read from every pack in stack order, so for equal keys the last pack read
		// overwrites earlier entries.
		read(manager, "blockmap", data.blocks::add);
		read(manager, "golemmap", data::addGolem);
		read(manager, "primitivemap", data::addPrimitive);
		read(manager, "locomotionmap", data::addLocomotion);

		Acoustic.Parser parser = new Acoustic.Parser(data.acoustics);
		// All packs feed one parser sharing the acoustics map, so later packs can redefine ids
		// from earlier ones.
		for (Resource resource : manager.m_213829_(file("acoustics"))) {
			try (Reader reader = resource.m_215508_()) {
				parser.parse(JsonParser.parseReader(reader).getAsJsonObject());
			} catch (IOException | RuntimeException e) {
				Footsteps.LOGGER.warn("Couldn't load footstep acoustics from {}: {}", resource.m_215506_(), e.getMessage());
			}
		}
		return data;
	}

	/** Whether an association names an emitter, rather than nothing or {@link #NOT_EMITTER}. */
	static boolean emitter(@Nullable String association) {
		// UNASSIGNED should not arrive here, since BlockMap and primitive turn it into null.
		return association != null && !NOT_EMITTER.equals(association);
	}

	boolean golem(EntityType<?> type) {
		return golems.containsKey(type) || carpetGolems.containsKey(type);
	}

	Locomotion locomotion(EntityType<?> type) {
		return locomotion.get(type);
	}

	/**
	 * The primitive for a sound type, or {@code null} when there was none.
	 * Tables are tried by the {@code volume_pitch} substrate, then by
	 * {@code break_} plus the break sound's path, then the default table.
	 */
	@Nullable
	String primitive(SoundType type) {
		String resolved = primitiveCache.get(type);
		if (resolved == null) {
			// Keep the cache bounded.
			if (primitiveCache.size() >= PRIMITIVE_CACHE_LIMIT) primitiveCache.clear();
			resolved = resolvePrimitive(type);
			primitiveCache.put(type, resolved);
		}
		// UNASSIGNED is cached instead of null so a sound type without a primitive is not resolved
		// again.
		return resolved == BlockMap.UNASSIGNED ? null : resolved;
	}
	/** Number of cached sound types at which the cache is dropped. */
	private static final int PRIMITIVE_CACHE_LIMIT = 1024;

	/** The definition behind an acoustic id, possibly the empty set. */
	Acoustic acoustic(String id) {
		Acoustic acoustic = acoustics.get(id);
		if (acoustic != null) return acoustic;
		// A comma separated id names the union of its members.
		if (id.indexOf(',') >= 0) {
			ObjectArrayList<Acoustic> members = new ObjectArrayList<>();
			for (String part : id.split(",")) {
				String trimmed = part.trim();
				if (trimmed.isEmpty()) continue;
				// Members go through this method, so each one is cached and a missing member is
				// warned about once.
				Acoustic member = acoustic(trimmed);
				// NONE members and duplicates are dropped: "a,a" gives just a, and "missing,a"
				// gives a.
				if (member != Acoustic.NONE && !members.contains(member)) members.add(member);
			}
			acoustic = members.isEmpty() ? Acoustic.NONE
			        : members.size() == 1 ? members.get(0)
			        : new Acoustic.All(members.toArray(new Acoustic[0]));
		} else {
			Footsteps.LOGGER.warn("Footstep data refers to a missing acoustic {}", id);
			acoustic = Acoustic.NONE;
		}
		// Both unions and NONE for missing ids are stored, so the warning and the splitting happen
		// only once per id.
		acoustics.put(id, acoustic);
		return acoustic;
	}

	private String resolvePrimitive(SoundType type) {
		SoundEvent event = type.m_56776_();
		if (event == null) return BlockMap.UNASSIGNED;
		ResourceLocation id = event.m_11660_();
		// The first table key is volume and pitch to two decimals, so volume 1 and pitch 0.8 look
		// up "1.00_0.80".
		Map<ResourceLocation, String> rules = primitives.get(String.format(Locale.ROOT, "%.2f_%.2f", type.m_56773_(), type.m_56774_()));
		// Only tried when no volume_pitch table exists; that table is then used even if it lacks
		// this sound.
		if (rules == null) rules = primitives.get("break_" + type.m_56775_().m_11660_().m_135815_());
		if (rules == null) rules = primitives.get("");
		// Whichever table is chosen, the lookup key is the step sound's id, not the break sound's.
		String found = rules == null ? null : rules.get(id);
		return found == null ? BlockMap.UNASSIGNED : found;
	}

	private void addGolem(String key, String value) {
		int at = key.indexOf('@');
		// Substrates other than "" and "carpet" are accepted but never stored.
		String substrate = at < 0 ? "" : key.substring(at + 1).trim();
		// Unknown entity types are ignored without a warning.
		BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.parse(at < 0 ? key.trim() : key.substring(0, at).trim())).ifPresent(type -> {
			if (substrate.isEmpty()) golems.put(type, value);
			else if ("carpet".equals(substrate)) carpetGolems.put(type, value);
		});
	}

	private void addPrimitive(String key, String value) {
		int at = key.indexOf('@');
		String substrate = at < 0 ? "" : key.substring(at + 1).trim();
		ResourceLocation id = ResourceLocation.parse(at < 0 ? key.trim() : key.substring(0, at).trim());
		primitives.computeIfAbsent(substrate, string -> new Object2ObjectOpenHashMap<>()).put(id, value);
	}

	private void addLocomotion(String key, String value) {
		Locomotion type;
		// Any value other than NONE or QUADRUPED, typos included, becomes BIPED.
		switch (value.trim().toUpperCase(Locale.ROOT)) {
			case "NONE" -> type = Locomotion.NONE;
			case "QUADRUPED" -> type = Locomotion.QUADRUPED;
			default -> type = Locomotion.BIPED;
		}
		BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.parse(key.trim())).ifPresent(entity -> locomotion.put(entity, type));
	}

	/** The location of a footstep data file. */
	private static ResourceLocation file(String name) {
		return ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "footsteps/" + name + ".json");
	}

	/**
	 * Reads {@code name.json} from every pack in the resource stack and passes
	 * each key/value entry to {@code into}.
	 * <p>
	 * A bad entry is skipped and logged without affecting the other entries; a
	 * file that fails to load is logged and skipped.
	 */
	private static void read(ResourceManager manager, String name, BiConsumer<String, String> into) {
		for (Resource resource : manager.m_213829_(file(name))) {
			try (Reader reader = resource.m_215508_()) {
				for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					try {
						// getAsString throws on objects and arrays, which lands in the per-entry
						// catch below and skips just that entry.
						into.accept(entry.getKey(), entry.getValue().getAsString());
					} catch (RuntimeException e) {
						Footsteps.LOGGER.warn("Skipped footstep {} entry {}: {}", name, entry.getKey(), e.getMessage());
					}
				}
			} catch (IOException | RuntimeException e) {
				Footsteps.LOGGER.warn("Couldn't load footstep {} from {}: {}", name, resource.m_215506_(), e.getMessage());
			}
		}
	}

}
