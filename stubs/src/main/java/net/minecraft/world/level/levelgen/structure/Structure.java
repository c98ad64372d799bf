// Stand-in for net.minecraft.world.level.levelgen.structure.Structure: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

/**
 * generate always gives the invalid start, biomes gives null and terrain adaptation is fixed at
 * NONE, where Minecraft reads these from the structure's settings.
 */
public abstract class Structure {
    /** biomes */
    public net.minecraft.core.HolderSet<net.minecraft.world.level.biome.Biome> m_226559_() {
        return null;
    }

    /** terrainAdaptation */
    public TerrainAdjustment m_226620_() {
        return TerrainAdjustment.NONE;
    }

    /** generate(access, generator, biomes, randomState, templates, seed, chunk, references, heightAccessor, validBiome) */
    public StructureStart m_226596_(net.minecraft.core.RegistryAccess access, net.minecraft.world.level.chunk.ChunkGenerator generator,
            net.minecraft.world.level.biome.BiomeSource biomes, net.minecraft.world.level.levelgen.RandomState randomState,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager templates, long seed,
            net.minecraft.world.level.ChunkPos chunk, int references, net.minecraft.world.level.LevelHeightAccessor heightAccessor,
            java.util.function.Predicate<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> validBiome) {
        return StructureStart.f_73561_;
    }
}
