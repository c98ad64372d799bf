// Stand-in for net.minecraft.world.level.dimension.DimensionType: only what this project calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_, int f_63865_) {
    public boolean f_63856_() { return false; }
    /** moonPhase(dayTime) */
    public int m_63936_(long dayTime) {
        return (int) (dayTime / 24000L % 8L + 8L) % 8;
    }

    public boolean f_63857_() {
        return false;
    }
}
