// Stand-in for net.minecraft.world.level.levelgen.structure.placement.StructurePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
    /** isStructureChunk(state, chunkX, chunkZ) */
    public boolean m_255071_(net.minecraft.world.level.chunk.ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Always false here.
        return false;
    }
}
