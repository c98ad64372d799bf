/*
 * Reads four config-directory text files into three lookup tables each, and resolves ids by
 * falling from an exact entry to a namespace entry to one catch-all entry. reload rereads one
 * file: it clears the tables, writes the embedded template if the file is absent, then parses each
 * line into an Entry and skips any malformed line. parseWeights turns a spec into six tier
 * weights. Its dimension presets read DIMENSION_WEIGHTS, so reloadAll refreshes that instance
 * first. get reads the same maps that reload clears and refills.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * File-backed data profiles, keyed by id with three layers of matching:
 *
 * <ol>
 *   <li>exact resource id (e.g. {@code armageddon_mod:fire_imp}, {@code minecraft:overworld})</li>
 *   <li>{@code modid:*} namespace wildcard</li>
 *   <li>{@code *} global wildcard</li>
 * </ol>
 *
 * One shared reader/matcher backs entity loot profiles, reforge-material loot weights,
 * treasure-bag profiles, and dimension weights — each Profiles instance is its own file,
 * but resolution behaves identically everywhere.
 *
 * <p>File format: one {@code key=value} line per input, {@code #} or {@code //} comments. Entry format is
 * either {@code weights} (dimension/preset files) or {@code chance|weights} (drop files).
 * A missing file is written with a documented template on reload.
 */
public final class Profiles {

    /**
     * The chance column is required here, and the template holds only comments, so a fresh file
     * yields no entries and get returns null for every id.
     */
    public static final Profiles ENTITY_DROPS = new Profiles(
            true,
            EchelonConfig::entityLootDropProfilesFile,
            "echelon/echelon-entity-drop-profiles.txt",
            """
                    # Echelon entity drop profiles
                    # entity_id=chance|weights
                    # weights: [Common,Uncommon,Rare,Epic,Legendary,Mythic] OR preset overworld|nether|end|global
                    # Wildcards:
                    #   *=chance|weights
                    #   modid:*=chance|weights
                    """);

    /**
     * There is no chance column, so every entry gets chance 1.0. A line such as
     * minecraft:overworld=0.5|[1,1,1,1,1,1] is skipped, because "0.5|[1" fails integer parsing.
     */
    public static final Profiles REFORGE_MATERIALS = new Profiles(
            false,
            EchelonConfig::reforgeMaterialLootProfilesFile,
            "echelon/echelon-reforge-material-profiles.txt",
            """
                    # Echelon reforge material loot profiles
                    # dimension_id=weights
                    # weights: [Common,Uncommon,Rare,Epic,Legendary,Mythic] OR preset overworld|nether|end|global
                    # Wildcards:
                    #   *=weights
                    #   modid:*=weights

                    minecraft:overworld=[100,10,1,0,0,0]
                    minecraft:the_nether=[10,100,10,3,1,0]
                    minecraft:the_end=[0,10,100,10,3,1]
                    """);

    /**
     * For example, the ender_dragon_treasurebag line parses to chance 0.5 with weights
     * [3,5,3,1,0,0].
     */
    public static final Profiles TREASURE_BAGS = new Profiles(
            true,
            EchelonConfig::treasureBagProfilesFile,
            "echelon/echelon-treasure-bag-profiles.txt",
            """
                    # Echelon treasure bag profiles
                    # item_id=chance|weights
                    # weights: [Common,Uncommon,Rare,Epic,Legendary,Mythic] OR preset overworld|nether|end|global
                    # Wildcards:
                    #   *=chance|weights
                    #   modid:*=chance|weights

                    armageddon_mod:iron_colossus_treasure_bag=1.0|[5,1,0,0,0,0]
                    armageddon_mod:arion_treasurebag=1.0|[5,1,0,0,0,0]
                    armageddon_mod:eldorath_treasure_bag=1.0|[5,1,0,0,0,0]
                    armageddon_mod:zoranth_treasure_bag=1.0|[3,5,1,0,0,0]
                    armageddon_mod:ender_dragon_treasurebag=0.5|[3,5,3,1,0,0]
                    armageddon_mod:elvenite_paladin_treasure_bag=1.0|[1,3,5,3,1,0]
                    armageddon_mod:vaedric_treasure_bag=1.0|[1,3,5,3,1,0]
                    armageddon_mod:zoranth_newborn_of_the_zenith_treasure_bag=1.0|[1,3,5,3,1,0]
                    armageddon_mod:nyxaris_the_veil_of_oblivion_treasure_bag=1.0|[3,5,7,5,3,1]
                    """);

    public static final Profiles DIMENSION_WEIGHTS = new Profiles(
            false,
            EchelonConfig::dimensionTierProfilesFile,
            "echelon/echelon-dimension-tier-profiles.txt",
            """
                    # Echelon dimension tier weights
                    # One line = one dimension
                    # Format: dimension_id=[tier1,tier2,tier3,tier4,tier5,tier6]
                    # You can use: *=[...] or modid:*=[...]

                    minecraft:overworld=[100,10,1,0,0,0]
                    minecraft:the_nether=[10,100,10,1,0,0]
                    minecraft:the_end=[10,100,1000,100,10,1]
                    """);

    /**
     * A parsed entry. {@code chance} is 1.0F for files without a chance column; {@code weights}
     * is always six weights.
     */
    public record Entry(float chance, int[] weights) {
    }

    private final boolean hasChance;
    /**
     * Read on each reload, so a changed path takes effect at the next reload. A null or blank
     * value falls back to defaultPath, and both resolve under the config directory.
     */
    private final Supplier<String> pathSupplier;
    private final String defaultPath;
    private final String template;

    private final Map<ResourceLocation, Entry> exact = new HashMap<>();
    private final Map<String, Entry> namespaceWildcard = new HashMap<>();
    /**
     * Volatile, so a catch-all assigned by reload is seen by threads calling get.
     */
    private volatile Entry globalWildcard;

    private Profiles(boolean hasChance, Supplier<String> pathSupplier, String defaultPath, String template) {
        this.hasChance = hasChance;
        this.pathSupplier = pathSupplier;
        this.defaultPath = defaultPath;
        this.template = template;
    }

    /**
     * Order matters. If DIMENSION_WEIGHTS were refreshed last, presets in the other files would
     * resolve against its old contents, or on first load against empty tables, which fall back to
     * the configured entity weights.
     */
    public static void reloadAll() {
        // Dimension weights first, so the presets in the other files resolve against fresh data
        DIMENSION_WEIGHTS.reload();
        ENTITY_DROPS.reload();
        REFORGE_MATERIALS.reload();
        TREASURE_BAGS.reload();
    }

    /** Exact entry, then {@code modid:*}, then {@code *}. */
    public Entry get(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        Entry hit = exact.get(id);
        if (hit != null) {
            return hit;
        }
        // If armageddon_mod:fire_imp has no exact line but an armageddon_mod:* line exists, that
        // entry is returned. With neither, the * entry is returned, which is null if the file had
        // no * line.
        Entry byNamespace = namespaceWildcard.get(id.m_135827_());
        return byNamespace != null ? byNamespace : globalWildcard;
    }

    /**
     * The tables are cleared first, so if the file can't be read the instance stays empty rather
     * than keeping the old entries.
     */
    public void reload() {
        exact.clear();
        namespaceWildcard.clear();
        globalWildcard = null;

        String configured = pathSupplier.get();
        Path path = FMLPaths.CONFIGDIR.get().resolve(configured == null || configured.isBlank()
                ? defaultPath : configured);
        // A failed template write is ignored. The read below then fails too, and reload returns
        // with empty tables.
        if (!Files.exists(path)) {
            try {
                Files.createDirectories(path.getParent());
                Files.writeString(path, template, StandardCharsets.UTF_8);
            } catch (IOException ignored) {
            }
        }

        List<String> lines;
        try {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            return;
        }

        for (String raw : lines) {
            String line = stripComments(raw).trim();
            int split = line.indexOf('=');
            // The split uses the first '='. Lines without '=', with an empty key such as "=x", or
            // with an empty value such as "foo=" are skipped.
            if (split <= 0 || split >= line.length() - 1) {
                continue;
            }
            String key = line.substring(0, split).trim();
            String value = line.substring(split + 1).trim();

            float chance = 1.0F;
            if (hasChance) {
                // The limit of 2 splits only at the first '|': "0.5|[1,2,3,4,5,6]" gives "0.5" and
                // "[1,2,3,4,5,6]". A value without '|' is skipped.
                String[] halves = value.split("\\|", 2);
                if (halves.length != 2) {
                    continue;
                }
                // An unparsable chance drops the line. A parsable one is clamped to 0..1, so "1.5"
                // becomes 1.0 and "-2" becomes 0.0.
                Float parsed = parseChance(halves[0].trim());
                if (parsed == null) {
                    continue;
                }
                chance = parsed;
                value = halves[1].trim();
            }

            int[] weights = parseWeights(value);
            // Lists and dimension presets yield six values. The global preset and the fallback
            // return EchelonConfig.entityTierWeights(), whose length isn't fixed here, so this
            // check keeps every Entry at six weights.
            if (weights == null || weights.length != 6) {
                continue;
            }
            Entry entry = new Entry(chance, weights);

            // For a duplicate key the later line wins, because both put and the assignment replace
            // the earlier value.
            if (key.equals("*")) {
                globalWildcard = entry;
            } else if (key.endsWith(":*")) {
                // "modid:*" gives "modid". A bare ":*" gives an empty namespace and is dropped.
                String namespace = key.substring(0, key.length() - 2);
                if (!namespace.isEmpty()) {
                    namespaceWildcard.put(namespace, entry);
                }
            } else {
                ResourceLocation id = ResourceLocation.m_135820_(key);
                if (id != null) {
                    exact.put(id, entry);
                }
            }
        }
    }

    /**
     * Parse a weight spec: a preset ({@code overworld}, {@code nether}, {@code end}, {@code global})
     * or a {@code [w1,w2,...,w6]} bracketed (or bare comma/space separated) list of six weights,
     * tier 1 (common) to tier 6 (mythic). Dimension presets resolve against the dimension profiles,
     * {@code global} uses the configured entity tier weights.
     */
    public static int[] parseWeights(String profile) {
        if (profile == null) {
            return null;
        }
        String value = profile.trim();
        if (value.isEmpty()) {
            return null;
        }
        // Presets match without regard to case, so "Nether" works. A dimension preset returns the
        // stored entry's own array, not a copy.
        switch (value.toLowerCase(Locale.ROOT)) {
            case "overworld":
                return presetOr(Level.f_46428_.m_135782_());
            case "nether":
                return presetOr(Level.f_46429_.m_135782_());
            case "end":
                return presetOr(Level.f_46430_.m_135782_());
            case "global":
                return EchelonConfig.entityTierWeights();
            default:
                break;
        }
        // Brackets are removed only as a pair. "[1,2,3,4,5,6" keeps its "[", fails integer parsing
        // and returns null.
        if (value.length() >= 2 && value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1).trim();
        }
        String[] parts = value.split("[,\\s]+");
        if (parts.length != 6) {
            return null;
        }
        int[] out = new int[6];
        try {
            for (int i = 0; i < 6; i++) {
                // Negative weights are raised to 0, so "-5" becomes 0.
                out[i] = Math.max(0, Integer.parseInt(parts[i].trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    /**
     * Lookup goes through get, so a dimension file's modid:* or * line also feeds presets. Only
     * when nothing matches are the configured entity tier weights used.
     */
    private static int[] presetOr(ResourceLocation dimension) {
        Entry entry = DIMENSION_WEIGHTS.get(dimension);
        return entry != null ? entry.weights() : EchelonConfig.entityTierWeights();
    }

    private static Float parseChance(String value) {
        try {
            return Math.max(0.0F, Math.min(1.0F, Float.parseFloat(value)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** '#' and "//" both start comments, cut at whichever appears first. */
    private static String stripComments(String line) {
        int hash = line.indexOf('#');
        int slashes = line.indexOf("//");
        // In "a=[1,2,3,4,5,6] // x # y" the cut falls at "//", the earlier marker. Any '#' or "//"
        // inside a value is also treated as a comment.
        int cut = hash < 0 ? slashes : slashes < 0 ? hash : Math.min(hash, slashes);
        return cut < 0 ? line : line.substring(0, cut);
    }
}
