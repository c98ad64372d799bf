// Stand-in for Forge's LoadingModList: only what this project calls. Knows the mod files the loader
// stand-in found; other mods only when the system property "standin.mods" lists them.
package net.minecraftforge.fml.loading;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    private final Map<String, ModFileInfo> files = new LinkedHashMap<>();

    public static LoadingModList get() { return INSTANCE; }

    public void add(String modId, ModFileInfo file) { files.put(modId, file); }

    public ModFileInfo getModFileById(String modId) {
        ModFileInfo f = files.get(modId);
        if (f != null) return f;
        String extra = System.getProperty("standin.mods", "");
        return Arrays.stream(extra.split(",")).map(String::trim).anyMatch(modId::equals) ? new ModFileInfo(null) : null;
    }
}
