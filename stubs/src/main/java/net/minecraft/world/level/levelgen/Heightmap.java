// Stand-in for net.minecraft.world.level.levelgen.Heightmap: only what this project calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }

    /** getFirstAvailable */
    public int m_64242_(int x, int z) {
        return 0;
    }
}