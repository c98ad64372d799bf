// Stand-in for net.minecraft.world.level.levelgen.synth.SimplexNoise: only what this project calls.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public class SimplexNoise {
    public SimplexNoise(RandomSource random) {
    }

    /** getValue(x, y) */
    public double m_75464_(double x, double y) {
        // Always 0, unlike Minecraft's noise.
        return 0.0D;
    }

    /** getValue(x, y, z) */
    public double m_75467_(double x, double y, double z) {
        return 0.0D;
    }
}
