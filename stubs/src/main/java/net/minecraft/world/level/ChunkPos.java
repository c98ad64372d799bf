// Stand-in for net.minecraft.world.level.ChunkPos: only what this project calls.
package net.minecraft.world.level;
import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public int m_45604_() {
        return f_45578_ << 4;
    }

    public int m_45605_() {
        return f_45579_ << 4;
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }
    /** toLong */
    public long m_45588_() {
        return m_45589_(this.f_45578_, this.f_45579_);
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
    /** getX(packed) */
    public static int m_45592_(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    /** getZ(packed) */
    public static int m_45602_(long packed) {
        return (int) (packed >>> 32 & 0xFFFFFFFFL);
    }
}