// Stand-in for net.minecraft.world.level.chunk.LevelChunkSection: only what this project calls.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
}
