/*
 * Decides which non-vanilla leaf blocks get foliage treatment, using two configured string lists:
 * an allow list and an exclusion list. readRules parses both lists into a Rules value held in a
 * Caches.Lazy, so edits to the config only take effect after Caches.invalidateAll. isAllowed then
 * checks a block key against those cached rules. configuredEntries and snapshot expose the same
 * raw lists as a sorted list with a sign prefix on each entry.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.texture;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jspecify.annotations.NonNull;

public final class ModdedLeaves {
    /**
     * Wildcard token: on its own it allows every leaf-named modded block, and after a ':' it
     * allows one namespace.
     */
    private static final String ALL = "*";

    /**
     * everything is set by a bare '*', namespaces holds the text before ':*', blocks holds the
     * other non-empty exact ids, and excluded holds trimmed ids that override even exact matches.
     */
    private record Rules(boolean everything,
                          @NonNull Set<String> namespaces,
                          @NonNull Set<String> blocks,
                          @NonNull Set<String> excluded) {}

    /**
     * Built on the first get and rebuilt after Caches.invalidateAll; if the config is not loaded
     * at that moment, empty rules stay cached until the next invalidation.
     */
    private static final Caches.Lazy<Rules> RULES = Caches.lazy(ModdedLeaves::readRules);

    private ModdedLeaves() {}

    private static @NonNull Rules readRules() {
        Set<String> namespaces = new HashSet<>();
        Set<String> blocks = new HashSet<>();
        boolean everything = false;
        if (FoliageClientConfig.loaded()) {
            for (String entry : FoliageClientConfig.LEAVES_MODDED.get()) {
                String trimmed = entry.trim();
                // Example: " mymod:* " trims to "mymod:*", which ends with ":*", and dropping its
                // last two characters stores "mymod"; "mymod:oak_leaves" falls through to blocks,
                // and blank entries are dropped.
                if (trimmed.equals(ALL)) everything = true;
                else if (trimmed.endsWith(":" + ALL)) namespaces.add(trimmed.substring(0, trimmed.length() - 2));
                else if (!trimmed.isEmpty()) blocks.add(trimmed);
            }
        }
        Set<String> excluded = new HashSet<>();
        if (FoliageClientConfig.loaded()) {
            // Excluded entries are only trimmed, not classified, so a wildcard here matches
            // nothing in isAllowed, which compares whole ids.
            for (String entry : FoliageClientConfig.LEAVES_EXCLUDED.get()) excluded.add(entry.trim());
        }
        return new Rules(everything, namespaces, blocks, excluded);
    }

    // Sorted '+id'/'-id' entries of the configured rules.
    public static @NonNull List<String> configuredEntries() {
        if (!FoliageClientConfig.loaded()) return List.of();
        return snapshot(FoliageClientConfig.LEAVES_MODDED.get(), FoliageClientConfig.LEAVES_EXCLUDED.get());
    }

    // Order-insensitive view of the modded and excluded lists.
    public static @NonNull List<String> snapshot(@NonNull List<? extends String> modded,
                                                  @NonNull List<? extends String> excluded) {
        // Each entry is trimmed and gets a '+' or '-' prefix; sort(null) uses natural String
        // order, and '+' sorts before '-', so modded [b, a] and excluded [c] give [+a, +b, -c].
        List<String> entries = new ArrayList<>(modded.size() + excluded.size());
        for (String entry : modded) entries.add("+" + entry.trim());
        for (String entry : excluded) entries.add("-" + entry.trim());
        entries.sort(null);
        return List.copyOf(entries);
    }

    /**
     * Plain substring test, so "fallen_leaflet" also counts while "foliage" does not.
     */
    public static boolean isLeafNamedPath(@NonNull String path) {
        return path.contains("leaf") || path.contains("leaves");
    }

    public static boolean isAllowed(@NonNull ResourceLocation blockKey) {
        // The checks run in a fixed order: a "minecraft" m_135827_ value is rejected first, an
        // excluded id beats an exact block id, an exact id passes even without a leaf-named path,
        // and only after that do the wildcards apply, to leaf-named paths only.
        if (blockKey.m_135827_().equals("minecraft")) return false;
        Rules rules = RULES.get();
        String id = blockKey.toString();
        if (rules.excluded().contains(id)) return false;
        if (rules.blocks().contains(id)) return true;
        if (!isLeafNamedPath(blockKey.m_135815_())) return false;
        return rules.everything() || rules.namespaces().contains(blockKey.m_135827_());
    }
}
