// Stand-in for Forge's FluidUtil: only what this project calls.
package net.minecraftforge.fluids;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public class FluidUtil {
    public static java.util.Optional<FluidStack> getFluidContained(ItemStack container) {
        // Always empty here; Forge returns what the item's fluid handler would drain.
        return java.util.Optional.empty();
    }
    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack itemStack) {
        return itemStack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM);
    }
}
