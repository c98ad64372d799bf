// Stand-in for net.minecraft.core.QuartPos: only what this project calls.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    /** fromBlock */
    public static int m_175400_(int block) {
        return block >> 2;
    }
}
