// Stand-in for Forge's IModInfo: only what this project calls.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    IModFileInfo getOwningFile();
}
