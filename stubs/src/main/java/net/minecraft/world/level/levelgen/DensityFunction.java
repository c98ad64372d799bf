// Stand-in for net.minecraft.world.level.levelgen.DensityFunction: only what this project calls.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    /** compute */
    double m_207386_(FunctionContext context);

    interface FunctionContext {
        /** blockX */
        int m_207115_();

        /** blockY */
        int m_207114_();

        /** blockZ */
        int m_207113_();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
        @Override
        public int m_207115_() {
            return blockX;
        }

        @Override
        public int m_207114_() {
            return blockY;
        }

        @Override
        public int m_207113_() {
            return blockZ;
        }
    }
}
