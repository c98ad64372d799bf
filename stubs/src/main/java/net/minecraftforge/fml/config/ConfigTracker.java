// Stand-in for Forge's ConfigTracker: only what this project and the loader stand-in call (the configs
// registered, by type).
package net.minecraftforge.fml.config;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final EnumMap<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) configSets.put(t, Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /**
     * As in Forge, a repeated file name throws, but this stub keeps no record of configs by mod or
     * by file.
     */
    public void trackConfig(ModConfig config) {
        for (Set<ModConfig> set : configSets.values()) {
            for (ModConfig c : set) {
                if (c.getFileName().equals(config.getFileName())) {
                    throw new RuntimeException("Config conflict: " + config.getFileName() + " registered twice");
                }
            }
        }
        configSets.get(config.getType()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() { return configSets; }
}
