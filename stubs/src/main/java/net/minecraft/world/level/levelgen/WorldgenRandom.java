// Stand-in for net.minecraft.world.level.levelgen.WorldgenRandom: only what this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    public WorldgenRandom(RandomSource source) {
        super(source.m_188503_(Integer.MAX_VALUE));
    }

    /** setLargeFeatureWithSalt(seed, x, z): reseeds from the seed and chunk coordinates. */
    public void m_190068_(long seed, int x, int z) {
        // XOR here; Minecraft adds seed.
        m_188584_(seed ^ (x * 341873128712L + z * 132897987541L));
    }
}
