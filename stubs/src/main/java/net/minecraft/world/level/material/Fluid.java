// Stand-in for net.minecraft.world.level.material.Fluid: only what this project calls.
package net.minecraft.world.level.material;

public class Fluid {
    public Fluid() {
    }

    private final FluidState defaultState = new FluidState(this);
    /** defaultFluidState */
    public final FluidState m_76145_() {
        return defaultState;
    }
}
