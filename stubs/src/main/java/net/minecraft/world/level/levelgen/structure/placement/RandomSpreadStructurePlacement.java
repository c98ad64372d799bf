// Stand-in for net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement extends net.minecraft.world.level.levelgen.structure.placement.StructurePlacement {
    private final int spacing;

    public RandomSpreadStructurePlacement(int spacing) {
        this.spacing = spacing;
    }

    /** spacing */
    public int m_205003_() {
        return spacing;
    }

    /** getPotentialStructureChunk(seed, x, z): the cell's own corner chunk in the stand-in */
    public net.minecraft.world.level.ChunkPos m_227008_(long seed, int x, int z) {
        return new net.minecraft.world.level.ChunkPos(x, z);
    }
}
