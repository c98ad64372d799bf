// Stand-in for net.minecraft.world.level.biome.BiomeManager: only what this project calls.
package net.minecraft.world.level.biome;

public class BiomeManager {
}
