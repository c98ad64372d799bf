// Stand-in for Forge's IFluidHandler: only what this project calls.
package net.minecraftforge.fluids.capability;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() { return this == EXECUTE; }

        public boolean simulate() { return this == SIMULATE; }
    }

    /**
     * Forge declares these abstract; here each has a default returning 0, false or EMPTY.
     */
    default int getTanks() { return 0; }

    default net.minecraftforge.fluids.FluidStack getFluidInTank(int tank) { return net.minecraftforge.fluids.FluidStack.EMPTY; }

    default int getTankCapacity(int tank) { return 0; }

    default boolean isFluidValid(int tank, net.minecraftforge.fluids.FluidStack stack) { return false; }

    default int fill(net.minecraftforge.fluids.FluidStack resource, FluidAction action) { return 0; }

    default net.minecraftforge.fluids.FluidStack drain(net.minecraftforge.fluids.FluidStack resource, FluidAction action) { return net.minecraftforge.fluids.FluidStack.EMPTY; }

    default net.minecraftforge.fluids.FluidStack drain(int maxDrain, FluidAction action) { return net.minecraftforge.fluids.FluidStack.EMPTY; }
}
