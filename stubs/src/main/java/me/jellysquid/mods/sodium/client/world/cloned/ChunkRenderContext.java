// Stand-in for Sodium/Embeddium's ChunkRenderContext: only what this project calls.
package me.jellysquid.mods.sodium.client.world.cloned;

import net.minecraft.core.SectionPos;

public class ChunkRenderContext {
    private final SectionPos origin;
    private final ClonedChunkSection[] sections;

    public ChunkRenderContext(SectionPos origin, ClonedChunkSection[] sections) {
        this.origin = origin;
        this.sections = sections;
    }

    public SectionPos getOrigin() {
        return origin;
    }

    public ClonedChunkSection[] getSections() {
        return sections;
    }
}
