// Stand-in for net.minecraft.world.level.levelgen.DensityFunction: only what this project calls.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    /** compute */
    double m_207386_(FunctionContext context);

    interface FunctionContext {
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
