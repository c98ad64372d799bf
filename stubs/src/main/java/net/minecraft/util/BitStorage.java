// Stand-in for net.minecraft.util.BitStorage: only what this project calls.
package net.minecraft.util;

public interface BitStorage {
    /** getRaw */
    long[] m_13513_();

    /** getBits */
    int m_144604_();
}
