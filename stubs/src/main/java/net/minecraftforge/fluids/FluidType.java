// Stand-in for net.minecraftforge.fluids.FluidType: only what this project calls.
package net.minecraftforge.fluids;

public class FluidType {
    public static final FluidType EMPTY = new FluidType(0);

    private final int viscosity;

    public FluidType(int viscosity) {
        this.viscosity = viscosity;
    }

    public int getViscosity() {
        return viscosity;
    }
}
