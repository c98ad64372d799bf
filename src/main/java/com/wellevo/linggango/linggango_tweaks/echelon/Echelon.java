/*
 * Holds the mod namespace, the item NBT key names and the startup sequence for the tier system. At
 * startup, bundled default config and profile files are copied into the config folder wherever
 * they are missing. The common and client configs are then registered, followed by the registry,
 * network, apex effect and compat setup. Loading or reloading the common config reloads all
 * profiles, while client config events are ignored.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexEffects;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/** Shared IDs, tag keys and bootstrap entrypoints for Echelon. */
public final class Echelon {
    /**
     * Namespace for ids built by id() and the root literal of the admin command tree.
     */
    public static final String ID = "tiered";

    /**
     * Keys under which tier data is stored in item NBT; renaming one leaves data already saved on
     * items under the old key unread by code that uses these constants.
     */
    public static final String TAG_ROOT          = "Tiered";
    public static final String TAG_TIER          = "Tier";
    public static final String TAG_TIER_UUID     = "TierUUID";
    public static final String TAG_PERFECT       = "Perfect";
    public static final String TAG_EXTRA         = "TierifyExtra";
    public static final String TAG_STARS         = "Stars";
    public static final String TAG_APEX          = "Apex";
    public static final String TAG_STORED_NAME   = "StoredCustomName";

    public static final String TAG_DURABLE           = "durable";
    public static final String TAG_DURABLE_SET_BONUS = "durable_set_bonus";

    /**
     * Each name is copied from the echelon-defaults resource folder to an echelon subfolder of the
     * config directory.
     */
    private static final String[] DEFAULT_FILES = {
            "echelon-common.toml",
            "echelon-client.toml",
            "echelon-entity-drop-profiles.txt",
            "echelon-reforge-material-profiles.txt",
            "echelon-treasure-bag-profiles.txt",
            "echelon-dimension-tier-profiles.txt",
    };

    private Echelon() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    public static void init(IEventBus modBus) {
        // Defaults are copied before the configs are registered, so the two registered toml paths
        // already hold the bundled files when the config system first opens them.
        for (String file : DEFAULT_FILES) {
            copyDefault("echelon/" + file, "echelon-defaults/" + file);
        }

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, EchelonConfig.SPEC, "echelon/echelon-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, EchelonConfig.CLIENT_SPEC, "echelon/echelon-client.toml");

        EchelonRegistry.register(modBus);
        EchelonNetwork.init();
        ApexEffects.bootstrap();
        ApexRuntime.initCompat();

        // Both listeners share the mod bus, where load and reload events arrive for every
        // registered config, hence the spec check inside each.
        modBus.addListener(Echelon::onConfigLoad);
        modBus.addListener(Echelon::onConfigReload);
    }

    private static void onConfigLoad(ModConfigEvent.Loading event) {
        // Only the common spec triggers a profile reload; client config events pass through with
        // no effect.
        if (event.getConfig().getSpec() == EchelonConfig.SPEC) {
            Profiles.reloadAll();
        }
    }

    private static void onConfigReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == EchelonConfig.SPEC) {
            Profiles.reloadAll();
        }
    }

    /**
     * Copies one bundled resource into the config directory only when the target is absent, so a
     * file a user has edited is never overwritten. A missing resource returns without creating
     * anything, and any I/O error is swallowed so startup continues without the file.
     */
    private static void copyDefault(String relativePath, String resourcePath) {
        Path target = FMLPaths.CONFIGDIR.get().resolve(relativePath);
        if (Files.exists(target)) {
            return;
        }

        try (InputStream in = Echelon.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                return;
            }

            Path parent = target.getParent();
            // Creates the echelon subfolder on first run; the fallback to the config directory
            // covers a target with no parent.
            Files.createDirectories(parent != null ? parent : FMLPaths.CONFIGDIR.get());
            Files.copy(in, target);
        } catch (IOException ignored) {
        }
    }
}
