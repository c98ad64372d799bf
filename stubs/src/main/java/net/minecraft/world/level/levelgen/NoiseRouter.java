// Stand-in for net.minecraft.world.level.levelgen.NoiseRouter: only what this project calls.
package net.minecraft.world.level.levelgen;

public record NoiseRouter(DensityFunction f_209391_) {
    /** finalDensity */
    public DensityFunction f_209391_() {
        return f_209391_;
    }
}
