// Stand-in for net.minecraft.server.packs.repository.Pack: only what this project calls.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.position = position;
        this.source = source;
    }

    /** readMetaAndCreate: the stand-in reads no metadata and always makes the pack. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position position, PackSource source) {
        // The game's version gives null when the pack's metadata cannot be read.
        return new Pack(id, title, required, resources, position, source);
    }

    /** getId */
    public String m_10446_() {
        return id;
    }

    public enum Position {
        TOP, BOTTOM
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }
}
