// Stand-in for net.minecraft.world.level.chunk.PalettedContainerRO: only what this project calls.
package net.minecraft.world.level.chunk;

public interface PalettedContainerRO<T> {
    /** get(x, y, z) */
    T m_63087_(int x, int y, int z);
}
