// Stand-in for Forge's ModList: only what this project calls. Holds the mods the loader stand-in loaded;
// other mods count as loaded only when the system property "standin.mods" (comma separated ids) lists them.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) { mods.put(container.getModId(), container); }

    public boolean isLoaded(String modId) {
        if (mods.containsKey(modId) || "minecraft".equals(modId) || "forge".equals(modId)) return true;
        String extra = System.getProperty("standin.mods", "");
        return Arrays.stream(extra.split(",")).map(String::trim).anyMatch(modId::equals);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        // An id found only in standin.mods gives empty here, although isLoaded is true for it,
        // unlike Forge.
        return Optional.ofNullable(mods.get(modId));
    }
}
