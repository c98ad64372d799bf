// Stand-in for net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise: only what this project calls.
package net.minecraft.world.level.levelgen.synth;

public class PerlinSimplexNoise {

    private final net.minecraft.util.RandomSource random;
    public PerlinSimplexNoise(net.minecraft.util.RandomSource random, java.util.List<Integer> octaves) {
        this.random = random;
    }
    /** getValue(x, z, useOrigin): plain defaults, no terrain noise here. */
    public double m_75449_(double x, double z, boolean useOrigin) {
        // Always 0, unlike Minecraft's noise.
        return 0.0D;
    }
}
