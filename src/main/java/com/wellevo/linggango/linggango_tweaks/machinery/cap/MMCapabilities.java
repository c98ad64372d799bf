package com.wellevo.linggango.linggango_tweaks.machinery.cap;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

/**
 * The capabilities the machinery ports expose and look up on their neighbours: Forge's own energy,
 * fluid and item capabilities, so ports couple with any block that offers them.
 */
public final class MMCapabilities {
	/**
	 * These are aliases, not new capabilities, so a lookup with them finds any block exposing
	 * Forge's own handlers.
	 */
	public static final Capability<IEnergyStorage> ENERGY = ForgeCapabilities.ENERGY;
	public static final Capability<IFluidHandler> FLUID = ForgeCapabilities.FLUID_HANDLER;
	public static final Capability<IItemHandler> ITEM = ForgeCapabilities.ITEM_HANDLER;
	
	private MMCapabilities() {}
}
