// Stand-in for net.minecraft.world.level.chunk.ChunkGeneratorStructureState: only what this project calls.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final long seed;
    private final List<Holder<StructureSet>> sets;

    public ChunkGeneratorStructureState(long seed, List<Holder<StructureSet>> sets) {
        this.seed = seed;
        this.sets = sets;
    }

    /** getLevelSeed */
    public long m_254887_() {
        return seed;
    }

    /** possibleStructureSets */
    public List<Holder<StructureSet>> m_255252_() {
        return sets;
    }
}
