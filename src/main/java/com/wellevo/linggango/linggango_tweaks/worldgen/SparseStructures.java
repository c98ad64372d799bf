package com.wellevo.linggango.linggango_tweaks.worldgen;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.mixin.structure.StructurePlacementAccessors;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

import org.slf4j.Logger;

/**
 * Stretches random-spread structure placement by a configurable factor and records
 * fair-share weight intervals for multi-entry structure sets.
 *
 * Placements that are not random-spread keep their settings.
 */
public final class SparseStructures {

	private static final Logger LOGGER = LogUtils.getLogger();

	/** Upper bound for a scaled spacing. */
	private static final long MAX_SPACING = 1_875_000L;

	/** Spacing at or below which the rare adjustment leaves the factor alone. */
	private static final double PIVOT_SPACING = 32.0;

	/** Per-entry (low, high, total) weight intervals of the registered multi-entry sets. */
	private static final Map<StructureSet.StructureSelectionEntry, int[]> FAIR_SHARE =
			Collections.synchronizedMap(new WeakHashMap<>());

	private SparseStructures() {}

	/**
	 * Registers the set for fair share when configured, then stretches its placement if it
	 * is random-spread.
	 */
	public static void apply(final ResourceLocation setId, final StructureSet set) {
		registerFairShare(setId, set);

		// Only random-spread placements are stretched; other placements return here after
		// fair-share registration, which runs first for every set.
		if (!(set.f_210004_() instanceof final RandomSpreadStructurePlacement rsp)) return;
		final StructurePlacementAccessors.RandomSpread rs = (StructurePlacementAccessors.RandomSpread) rsp;

		final double override = overrideFor(setId, set);
		// A configured override wins over the rare-adjusted global factor.
		final double factor = override > 0.0
				? override
				: rareAdjusted(TweaksConfig.SPARSE_SPREAD_FACTOR.get(), rs.getSpacing());

		// Rounding to nearest, then clamping keeps spacing at least 1, so a factor near zero
		// cannot leave a zero spacing; a spacing of 10 with factor 2.5 becomes 25.
		final int spacing = (int) clamp(Math.round(rs.getSpacing() * factor), 1L, MAX_SPACING);
		// Separation is capped at spacing - 1 because it has to stay strictly below spacing;
		// spacing 25 and a scaled separation of 30 ends up as 24.
		final int separation = (int) clamp(Math.round(rs.getSeparation() * factor), 0L, spacing - 1);
		rs.setSpacing(spacing);
		rs.setSeparation(separation);

		// Runs after the accessor writes so that subclass copies of the fields get the same factor
		// as the base fields.
		scaleShadowedSpacing(setId, rsp, factor);

		if (TweaksConfig.SPARSE_ID_BASED_SALT.get()) {
			// Derive the salt from the set id instead of the data-driven value.
			((StructurePlacementAccessors.Base) rsp).setSalt(setId.toString().hashCode() & 0x7FFF_FFFF);
		}
	}

	/**
	 * Subclasses that declare their own spacing and separation fields shadow the ones the
	 * accessors write, so those are scaled by the same factor.
	 */
	private static void scaleShadowedSpacing(final ResourceLocation setId,
			final RandomSpreadStructurePlacement rsp, final double factor) {
		Class<?> type = rsp.getClass();
		// Walks from the concrete class up to, but not including, the base class, so each subclass
		// that declares both fields is scaled once.
		while (type != RandomSpreadStructurePlacement.class) {
			final Field spacingField = ownIntField(type, "spacing");
			final Field separationField = ownIntField(type, "separation");
			// A class declaring only one of the two fields is left alone, so spacing and
			// separation are never scaled apart from each other.
			if (spacingField != null && separationField != null) {
				try {
					spacingField.setAccessible(true);
					separationField.setAccessible(true);
					final int spacing = (int) clamp(
							Math.round(spacingField.getInt(rsp) * factor), 1L, MAX_SPACING);
					final int separation = (int) clamp(
							Math.round(separationField.getInt(rsp) * factor), 0L, spacing - 1);
					spacingField.setInt(rsp, spacing);
					separationField.setInt(rsp, separation);
				} catch (final ReflectiveOperationException | RuntimeException e) {
					LOGGER.warn("Could not spread structure set {}, {} keeps its own spacing",
							setId, type.getName(), e);
				}
			}

			type = type.getSuperclass();
		}
	}

	private static Field ownIntField(final Class<?> type, final String name) {
		try {
			final Field field = type.getDeclaredField(name);
			// Only instance int fields count; a static or differently typed field of the same name
			// is not treated as a shadow.
			return field.getType() == int.class && !Modifier.isStatic(field.getModifiers())
					? field : null;
		} catch (final NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * The rare reading of the factor: above the pivot spacing the factor is scaled by
	 * (32 / spacing) to the power (1 - exponent), then divided by the square root of the
	 * configured rare density.
	 */
	static double rareAdjusted(final double factor, final int spacing) {
		// With a spacing of 32 or less the rare exponent and density are not applied at all.
		if (spacing <= PIVOT_SPACING) return factor;

		// A factor that stretches is never turned into one that compresses.
		final double stretch = factor * Math.pow(PIVOT_SPACING / spacing,
				1.0 - TweaksConfig.SPARSE_RARE_EXPONENT.get());
		// Example with exponent 0.5, factor 2 and spacing 128: stretch = 2 * (32/128)^0.5 = 1,
		// which is then divided by the square root of the density.
		final double pulled = factor >= 1.0 ? Math.max(1.0, stretch) : stretch;
		return pulled / Math.sqrt(TweaksConfig.SPARSE_RARE_DENSITY.get());
	}

	/**
	 * The first override line that names this set gives its factor, -1 when none does.
	 * A matching line with a bad factor logs a warning and ends the search.
	 */
	static double overrideFor(final ResourceLocation setId, final StructureSet set) {
		final String id = setId.toString();
		for (final String line : TweaksConfig.SPARSE_OVERRIDES.get()) {
			// The last '=' splits pattern from factor, so a pattern may itself contain '='.
			final int equals = line.lastIndexOf('=');
			if (equals < 0 || !matches(line.substring(0, equals).trim(), id, set)) continue;

			final double factor = parseFactor(line.substring(equals + 1).trim());
			// Zero, negatives, NaN and unparsable text all fail here, since NaN > 0 is false and a
			// parse failure returns -1.
			if (factor > 0.0) return factor;

			LOGGER.warn("Ignoring sparse structure override '{}', the factor has to be a number above 0", line);
			return -1.0;
		}

		return -1.0;
	}

	private static boolean matches(final String pattern, final String setId, final StructureSet set) {
		if (pattern.equals(setId)) return true;

		// A namespace glob such as "namespace:*" matches every id in that namespace.
		final String namespace = pattern.endsWith(":*") ? pattern.substring(0, pattern.length() - 1) : null;
		// The namespace keeps its colon, so "minecraft:*" matches ids starting with "minecraft:"
		// and not another namespace that merely starts with "minecraft".
		if (namespace != null && setId.startsWith(namespace)) return true;

		// A set also matches by the id of any structure it contains.
		for (final StructureSet.StructureSelectionEntry entry : set.f_210003_()) {
			// A structure with no key gives an empty id, which can only equal an empty pattern and
			// never matches a glob.
			final String structureId = entry.f_210026_().m_203543_()
					.map(key -> key.m_135782_().toString()).orElse("");
			if (structureId.equals(pattern)
					|| (namespace != null && !structureId.isEmpty() && structureId.startsWith(namespace))) {
				return true;
			}
		}

		return false;
	}

	private static double parseFactor(final String raw) {
		try {
			return Double.parseDouble(raw);
		} catch (final NumberFormatException e) {
			return -1.0;
		}
	}

	private static long clamp(final long value, final long min, final long max) {
		return Math.max(min, Math.min(max, value));
	}

	// -------- fair share --------

	private static void registerFairShare(final ResourceLocation setId, final StructureSet set) {
		final List<StructureSet.StructureSelectionEntry> entries = set.f_210003_();
		// A set with fewer than two entries has nothing to share and is never registered.
		if (entries.size() < 2) return;
		if (TweaksConfig.SPARSE_FAIR_SHARE.get().stream()
				.noneMatch(pattern -> matches(pattern.trim(), setId.toString(), set))) {
			return;
		}

		int total = 0;
		// The total is an int sum of the entry weights.
		for (final StructureSet.StructureSelectionEntry entry : entries) total += entry.f_210027_();

		int low = 0;
		for (final StructureSet.StructureSelectionEntry entry : entries) {
			// Intervals are half-open and laid end to end: weights 3, 1, 2 give [0,3), [3,4),
			// [4,6), each with total 6.
			FAIR_SHARE.put(entry, new int[] { low, low + entry.f_210027_(), total });
			low += entry.f_210027_();
		}
	}

	/**
	 * Rolls the set's total weight for the chunk from the given seed; a registered entry
	 * loses the attempt when the roll lands outside its own weight interval.
	 */
	public static boolean losesFairShare(final StructureSet.StructureSelectionEntry entry,
			final long seed, final ChunkPos chunkPos) {
		final int[] interval = FAIR_SHARE.get(entry);
		// Unregistered entries and sets whose weights sum to zero or less never lose, which also
		// keeps the bound passed to the roll positive.
		if (interval == null || interval[2] <= 0) return false;

		// The seed passed at construction is replaced by the call below, so the roll depends only
		// on seed and chunk coordinates.
		final WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
		random.m_190068_(seed, chunkPos.f_45578_, chunkPos.f_45579_);
		final int pick = random.m_188503_(interval[2]);
		// Every entry of a set rolls the same number for a chunk, so at most one entry's interval
		// holds it and only that entry keeps the attempt.
		return pick < interval[0] || pick >= interval[1];
	}
}
