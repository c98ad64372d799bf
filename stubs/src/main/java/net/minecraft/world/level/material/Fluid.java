// Stand-in for net.minecraft.world.level.material.Fluid: only what this project calls.
package net.minecraft.world.level.material;

/**
 * Every fluid's tick delay is 5 here, where Minecraft's lava waits longer.
 */
public class Fluid {
    /** getPickupSound */
    public java.util.Optional<net.minecraft.sounds.SoundEvent> m_142520_() {
        return java.util.Optional.empty();
    }
    public Fluid() {
    }

    private final FluidState defaultState = new FluidState(this);
    /** defaultFluidState */
    public final FluidState m_76145_() {
        return defaultState;
    }

    /** getTickDelay */
    public int m_6718_(net.minecraft.world.level.LevelReader level) {
        return 5;
    }
    /** isSame(fluid) */
    public boolean m_6212_(Fluid other) {
        return other == this;
    }
}
