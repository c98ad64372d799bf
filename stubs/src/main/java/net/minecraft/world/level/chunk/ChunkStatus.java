// Stand-in for net.minecraft.world.level.chunk.ChunkStatus: only what this project calls.
package net.minecraft.world.level.chunk;

import java.util.List;

public class ChunkStatus {
    /** getIndex */
    public int m_62445_() {
        return STATUSES.indexOf(this);
    }
    /** EMPTY */
    public static final ChunkStatus f_62314_ = new ChunkStatus("empty");
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");
    /**
     * Only EMPTY and FULL here; Minecraft lists the generation steps between.
     */
    private static final List<ChunkStatus> STATUSES = List.of(f_62314_, f_62326_);

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    /** getStatusList */
    public static List<ChunkStatus> m_62349_() {
        return STATUSES;
    }

    @Override
    public String toString() {
        return name;
    }
}
