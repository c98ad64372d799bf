// Stand-in for net.minecraft.util.RandomSource: only what this project calls.
package net.minecraft.util;

public interface RandomSource {
    /** create(seed), plain name */
    static RandomSource create(long seed) {
        return m_216335_(seed);
    }
    /** createThreadSafe */
    static RandomSource m_216343_() {
        // This gives a plain source like create(), not Minecraft's separate thread-safe kind.
        return m_216327_();
    }
    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    /** create(long) */
    static RandomSource m_216335_(long seed) {
        return new net.minecraft.world.level.levelgen.LegacyRandomSource(seed);
    }
    /** create() */
    static RandomSource m_216327_() {
        return new net.minecraft.world.level.levelgen.LegacyRandomSource(System.nanoTime());
    }
    /** nextBoolean */
    default boolean m_188499_() {
        return m_188503_(2) != 0;
    }
    /** nextGaussian */
    default double m_188583_() {
        // This is Box–Muller over two doubles, unlike Minecraft's polar method, so a given seed
        // yields other values.
        return Math.sqrt(-2.0D * Math.log(Math.max(1.0E-12D, m_188500_()))) * Math.cos(2.0D * Math.PI * m_188500_());
    }
    /** triangle(mode, deviation) */
    default double m_216328_(double mode, double deviation) {
        return mode + deviation * (m_188500_() - m_188500_());
    }
    /** nextIntBetweenInclusive */
    default int m_216332_(int min, int max) {
        return min + m_188503_(max - min + 1);
    }
    /** nextInt(origin, bound) */
    default int m_216339_(int origin, int bound) {
        return origin + m_188503_(bound - origin);
    }
    /** setSeed */
    default void m_188584_(long seed) {
    }

    /** nextLong */
    default long m_188505_() {
        return ((long) m_188503_(Integer.MAX_VALUE) << 31) ^ m_188503_(Integer.MAX_VALUE);
    }

    /** nextInt, plain name */
    default int nextInt(int bound) {
        return m_188503_(bound);
    }
    /** nextFloat, plain name */
    default float nextFloat() {
        return m_188501_();
    }
    /** nextDouble, plain name */
    default double nextDouble() {
        return m_188500_();
    }
}
