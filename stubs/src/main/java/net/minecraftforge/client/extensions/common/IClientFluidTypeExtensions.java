// Stand-in for Forge's IClientFluidTypeExtensions: only what this project calls.
package net.minecraftforge.client.extensions.common;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Every fluid gets DEFAULT; Forge asks its fluid type.
        return DEFAULT;
    }

    default int getTintColor(FluidStack stack) {
        return 0xFFFFFFFF;
    }
}
