// Stand-in for net.minecraft.server.packs.metadata.pack.PackMetadataSection: only what this project calls.
package net.minecraft.server.packs.metadata.pack;

import net.minecraft.network.chat.Component;

public class PackMetadataSection {

    /**
     * No getters here, unlike the game's class.
     */
    private final Component description;
    private final int packFormat;

    public PackMetadataSection(Component description, int packFormat) {
        this.description = description;
        this.packFormat = packFormat;
    }

}
