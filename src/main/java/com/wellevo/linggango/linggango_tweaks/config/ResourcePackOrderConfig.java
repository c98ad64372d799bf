/*
 * Holds the ordered list of resource pack ids, lowest priority first, as a Forge config list
 * stored under order.packs. order() returns the loaded config value once the spec is loaded.
 * Before that, it falls back to a one-time parse of the TOML file in the config directory. That
 * early result is cached in a static field and kept even after the spec loads. DEFAULT_ORDER
 * serves both as the spec default and as the fallback when the file is absent, lacks the key, or
 * cannot be read.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Which resource packs stack and in what order.
 *
 * Entries not mentioned here keep whatever position the player gave them under
 * Options -> Resource Packs.
 */
public final class ResourcePackOrderConfig {
    /**
     * Resolved against the Forge config directory by earlyOrder.
     */
    public static final String FILE_NAME = "linggango-resourcepacks.toml";

    public static final ForgeConfigSpec SPEC;

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Handle for order.packs; it is only read through order() once SPEC is loaded.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ORDER;

    /**
     * Read straight off the file before the config machinery has loaded.
     * Read at most once and kept.
     */
    private static List<String> early;

    /**
     * Immutable (List.of). It serves as the spec default and as the early fallback, so earlyOrder
     * may return this exact instance.
     */
    private static final List<String> DEFAULT_ORDER = List.of(
            "linggango_machinery_resources",
            "vanilla",
            "Moonlight Mods Dynamic Assets",
            "netherexp:jne_emissive",
            "netherexp:jne_retextures",
            "mod_resources",
            "file/Stay_True_1.20.zip",
            "file/NoBushyLeaves.zip",
            "file/\u00a76\u00a7lVanilla Experience+\u00a70.zip",
            "file/Brush and Juice.zip",
            "file/Terraria GUI 1.20-1.20.1.zip",
            "file/Fancy Crops v1.3.zip",
            "file/Traveloptics_Reimagined_v1.01.zip",
            "file/Create New Age Retexture 0.2.1.zip",
            "file/Mob Grinding Utils Vanillafied.zip",
            "file/Updated_Engineering_1.20.1_v1.8.zip",
            "file/sweety_items_20.zip",
            "file/Fresh mowzie mobs v. 1.2.1.zip",
            "file/BB'sBOMDTweaks0.7.zip",
            "file/Cataclysm Reimagined v1.3.5 for Forge.zip",
            "file/T.O Magic Reimagined v1.1.zip",
            "file/CoffeeGUI_1.20.1_release_v2.2.1.zip",
            "file/ModdedCoffeeGUI_Release_v1.16.0.zip",
            "file/Soot's MCGC.zip",
            "file/LinggangoTextures.zip",
            "file/Linggango FTB Quest Theme.zip",
            "prettier_water_rekindled",
            "file/ISS Reimagined v1.8 for Forge.zip",
            "file/fresh_waystones.zip",
            "builtin/create_repair_asset_overrides",
            "file/FA+Player-v1.1.zip",
            "file/Enhanced Audio r7.zip",
            "file/Lanterns with Candles.zip"
    );

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Together with the "packs" path below, this forms the key order.packs, which earlyOrder
        // looks up by that dotted string. Renaming either part means changing both places.
        builder.push("order");
        ORDER = builder
                .comment(
                        "Resource packs every client runs, lowest priority first.",
                        "file/ entries name a zip or folder in resourcepacks/ and become required packs that cannot be turned off.",
                        "Other ids only get their position enforced. Packs not listed keep the position the player gave them.")
                .defineListAllowEmpty(List.of("packs"), () -> DEFAULT_ORDER, entry -> entry instanceof String);
        builder.pop();
        SPEC = builder.build();
    }

    private ResourcePackOrderConfig() {
    }

    /**
     * The configured order, lowest priority first. Before the config has
     * loaded this falls back to reading the file itself.
     */
    public static List<String> order() {
        // The check picks the source: the loaded config value, or the file read done before
        // loading.
        if (SPEC.isLoaded()) {
            // Returns an unmodifiable copy, so callers cannot change the config's list through it.
            return List.copyOf(ORDER.get());
        }
        return earlyOrder();
    }

    /**
     * Synchronized so that concurrent first callers parse the file only once; later callers get
     * the cached list.
     */
    private static synchronized List<String> earlyOrder() {
        if (early != null) {
            return early;
        }
        // Set before any I/O, so a missing file, an absent key or a failed read all leave the
        // default in place. The read is also never retried.
        early = DEFAULT_ORDER;
        Path file = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        if (!Files.exists(file)) {
            return early;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            UnmodifiableConfig parsed = new TomlParser().parse(reader);
            // The dotted path walks the order table to its packs entry. A null result means the
            // key is absent.
            List<?> packs = parsed.get("order.packs");
            if (packs != null) {
                List<String> ids = new ArrayList<>(packs.size());
                for (Object entry : packs) {
                    // Entries that are not Strings are dropped silently instead of failing the
                    // whole list. For example, ["a", 3, "b"] yields ["a", "b"].
                    if (entry instanceof String id) {
                        ids.add(id);
                    }
                }
                // Only replaces the default after the whole loop finishes. An exception mid-read
                // therefore never leaves a partial list.
                early = List.copyOf(ids);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not pre-read " + FILE_NAME + ", using the default pack order: " + e);
        }
        return early;
    }
}
