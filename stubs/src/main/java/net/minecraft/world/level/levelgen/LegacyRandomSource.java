// Stand-in for net.minecraft.world.level.levelgen.LegacyRandomSource: only what this project calls.
package net.minecraft.world.level.levelgen;

import java.util.Random;

public class LegacyRandomSource implements net.minecraft.util.RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public float m_188501_() {
        return random.nextFloat();
    }

    @Override
    public double m_188500_() {
        return random.nextDouble();
    }

    @Override
    public double m_188583_() {
        return random.nextGaussian();
    }

    @Override
    public void m_188584_(long seed) {
        random.setSeed(seed);
    }
}
