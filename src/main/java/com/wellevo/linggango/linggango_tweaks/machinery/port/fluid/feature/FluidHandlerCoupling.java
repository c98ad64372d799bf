/*
 * Moves fluid one way, from a fixed source handler to a replaceable target, each time
 * attemptTransfer runs, and only when both LazyOptionals are present. Each source tank is offered
 * whole to the target in a simulated fill. Only the accepted amount is then drained for real and
 * filled.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.feature;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.IHandlerCoupling;

import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * Couples a port's fluid handler with a neighbour's; a transfer moves, tank by tank, as much fluid
 * as the one drains and the other fills.
 */
public class FluidHandlerCoupling implements IHandlerCoupling {
	private final LazyOptional<IFluidHandler> fromHandler;
	/**
	 * Not final, since setToHandler swaps the target while the source stays fixed.
	 */
	private LazyOptional<IFluidHandler> toHandler;
	
	public FluidHandlerCoupling(LazyOptional<IFluidHandler> fromHandler, LazyOptional<IFluidHandler> toHandler) {
		this.fromHandler = fromHandler;
		this.toHandler = toHandler;
	}
	
	public void setToHandler(LazyOptional<IFluidHandler> toHandler) {
		this.toHandler = toHandler;
	}
	
	public LazyOptional<IFluidHandler> getToHandler() {
		return toHandler;
	}
	
	@Override
	public void attemptTransfer() {
		fromHandler.ifPresent(from -> toHandler.ifPresent(to -> {
			for (int tank = 0; tank < from.getTanks(); tank++) {
				final FluidStack inTank = from.getFluidInTank(tank);
				if (inTank.isEmpty()) continue;
				final int accepted = to.fill(inTank.copy(), IFluidHandler.FluidAction.SIMULATE);
				if (accepted <= 0) continue;
				final FluidStack offer = inTank.copy();
				offer.setAmount(accepted);
				// The drain asks for a fluid, not a tank, so the source handler decides where it
				// comes from. Filling with drained rather than offer moves only what actually left
				// the source.
				final FluidStack drained = from.drain(offer, IFluidHandler.FluidAction.EXECUTE);
				if (!drained.isEmpty()) to.fill(drained, IFluidHandler.FluidAction.EXECUTE);
			}
		}));
	}
}
