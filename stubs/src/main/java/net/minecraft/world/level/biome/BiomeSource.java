// Stand-in for net.minecraft.world.level.biome.BiomeSource: only what this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource {
    /** getNoiseBiome(quartX, quartY, quartZ, sampler) */
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        // Null here; real biome sources return a biome.
        return null;
    }
}
