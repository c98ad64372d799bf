/*
 * Moves FE from a port's energy handler into one neighbour's handler, holding both as Forge lazy
 * optionals. The neighbour side can be replaced through setToHandler when the port re-scans; the
 * source side stays fixed.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.energy.feature;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.IHandlerCoupling;

import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

/**
 * Couples a port's energy handler with a neighbour's; a transfer moves as much FE as the one gives
 * and the other takes.
 */
public class EnergyHandlerCoupling implements IHandlerCoupling {
	private final LazyOptional<IEnergyStorage> fromHandler;
	private LazyOptional<IEnergyStorage> toHandler;
	
	public EnergyHandlerCoupling(LazyOptional<IEnergyStorage> fromHandler, LazyOptional<IEnergyStorage> toHandler) {
		this.fromHandler = fromHandler;
		this.toHandler = toHandler;
	}
	
	public void setToHandler(LazyOptional<IEnergyStorage> toHandler) {
		this.toHandler = toHandler;
	}
	
	public LazyOptional<IEnergyStorage> getToHandler() {
		return toHandler;
	}
	
	@Override
	public void attemptTransfer() {
		fromHandler.ifPresent(from -> toHandler.ifPresent(to -> {
			// Simulates taking as much as possible to learn what the source can give. If from
			// gives 500 and to takes 200, only 200 is really extracted and that amount is handed
			// over.
			final int offered = from.extractEnergy(Integer.MAX_VALUE, true);
			if (offered <= 0) return;
			final int accepted = to.receiveEnergy(offered, true);
			if (accepted <= 0) return;
			to.receiveEnergy(from.extractEnergy(accepted, false), false);
		}));
	}
}
