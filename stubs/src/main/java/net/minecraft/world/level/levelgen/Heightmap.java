// Stand-in for net.minecraft.world.level.levelgen.Heightmap: only what this project calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
        ;
        /** isOpaque: the blocks this map counts */
        public java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> m_64299_() {
            return state -> false;
        }
    }

    /** getFirstAvailable */
    public int m_64242_(int x, int z) {
        // Always 0; Minecraft stores heights.
        return 0;
    }
}
