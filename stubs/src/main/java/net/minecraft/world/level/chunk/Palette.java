// Stand-in for net.minecraft.world.level.chunk.Palette: only what this project calls.
package net.minecraft.world.level.chunk;

public interface Palette<T> {

    /** idFor */
    default int m_6796_(T value) {
        // Always 0 here.
        return 0;
    }
}
