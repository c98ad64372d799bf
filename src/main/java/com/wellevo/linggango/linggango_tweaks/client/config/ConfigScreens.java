/*
 * Collects every tracked config whose spec is a ForgeConfigSpec and groups them by mod id. For
 * each mod that has a container and no config screen factory yet, it registers a factory that
 * calls open. open then chooses between the direct editor and the picker, based on the config
 * count and the result of editable. The remaining static helpers supply locked-reason text, type
 * labels and humanized key labels to the screens.
 */
package com.wellevo.linggango.linggango_tweaks.client.config;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Registers config screens for mods that have Forge-spec configs but no screen
 * of their own. A mod with a single, editable config opens straight into its
 * editor; otherwise a picker lists all of the mod's configs, sorted by type.
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigScreens {

    private ConfigScreens() {}

    public static void register() {
        // TreeMap keeps mod ids in natural string order, so mods are visited sorted. Configs from
        // every config set are merged into one list per mod.
        Map<String, List<ModConfig>> byMod = new TreeMap<>();
        for (Set<ModConfig> set : ConfigTracker.INSTANCE.configSets().values()) {
            for (ModConfig config : set) {
                if (config.getSpec() instanceof ForgeConfigSpec) {
                    byMod.computeIfAbsent(config.getModId(), k -> new ArrayList<>()).add(config);
                }
            }
        }
        // A mod id with no matching container is skipped silently by ifPresent.
        byMod.forEach((modId, configs) -> ModList.get().getModContainerById(modId).ifPresent(container -> {
            if (container.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isPresent()) {
                return; // the mod already provides a screen; do not overwrite it
            }
            // Sorting mutates the same list the factory lambda captures, so the screens see
            // configs ordered by Type enum order, then by file name.
            configs.sort(Comparator.comparing(ModConfig::getType).thenComparing(ModConfig::getFileName));
            String name = container.getModInfo().getDisplayName();
            // Name and configs are captured once here; each factory call builds a fresh screen
            // through open with the caller's parent.
            container.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> open(parent, name, configs)));
        }));
    }

    static Screen open(Screen parent, String modName, List<ModConfig> configs) {
        List<ModConfig> editable = configs.stream().filter(ConfigScreens::editable).toList();
        // Both counts must be 1. For example, two configs with only one loaded give
        // editable.size()==1 but configs.size()==2, so the picker is shown. A single config that
        // is not editable also goes to the picker.
        if (configs.size() == 1 && editable.size() == 1) {
            return ConfigEditScreen.root(parent, modName, editable.get(0));
        }
        return new ConfigPickerScreen(parent, modName, configs);
    }

    /** A config is editable here iff it is a loaded, file-backed Forge config. */
    static boolean editable(ModConfig config) {
        // A config passes only if its spec is loaded and its data is a FileConfig; a loaded config
        // with other data fails.
        return config.getSpec() instanceof ForgeConfigSpec spec
                && spec.isLoaded() && config.getConfigData() instanceof FileConfig;
    }

    /** Why a non-editable config cannot be opened. */
    static Component lockedReason(ModConfig config) {
        // SERVER configs choose between two messages depending on whether m_91403_() returns null;
        // every other type gets the unloaded message.
        if (config.getType() == ModConfig.Type.SERVER) {
            return Minecraft.m_91087_().m_91403_() == null
                    ? Component.m_237115_("linggango_tweaks.config.locked.world")
                    : Component.m_237115_("linggango_tweaks.config.locked.remote");
        }
        return Component.m_237115_("linggango_tweaks.config.locked.unloaded");
    }

    static Component typeName(ModConfig config) {
        // The key comes from the lower-cased enum name using Locale.ROOT, e.g. COMMON gives
        // linggango_tweaks.config.type.common.
        return Component.m_237115_("linggango_tweaks.config.type."
                + config.getType().name().toLowerCase(Locale.ROOT));
    }

    /** camelCase / snake_case key to a spaced, capitalised label. */
    static String humanize(String key) {
        StringBuilder out = new StringBuilder();
        // upper marks that the next letter starts a word; prev holds the raw previous char, used
        // to spot lower-to-upper camelCase boundaries.
        boolean upper = true;
        char prev = ' ';
        for (char c : key.toCharArray()) {
            if (c == '_' || c == '-' || c == '.' || c == ' ') {
                // Separators collapse, so a run like __ adds at most one space, and no space is
                // added before the first letter.
                if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                    out.append(' ');
                }
                upper = true;
            } else {
                // Trace for maxHealth_regen: m becomes M, then a and x; H follows lowercase x, so
                // a space is added; _ adds a space and sets upper, so r becomes R, giving Max
                // Health Regen. Consecutive capitals never split, because prev must be lowercase.
                if (Character.isUpperCase(c) && Character.isLowerCase(prev) && out.length() > 0) {
                    out.append(' ');
                }
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
            prev = c;
        }
        // trim drops the trailing space left by a key that ends in a separator.
        return out.toString().trim();
    }
}
