// Stand-in for Forge's ModInfo: only what this project and the loader stand-in call (from mods.toml).
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModInfo implements IModInfo {
    private final String modId;
    private final String displayName;
    private final ModFileInfo owningFile;

    public ModInfo(String modId, String displayName, ModFileInfo owningFile) {
        this.modId = modId;
        this.displayName = displayName;
        this.owningFile = owningFile;
    }

    @Override
    public String getModId() { return modId; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public IModFileInfo getOwningFile() { return owningFile; }
}
