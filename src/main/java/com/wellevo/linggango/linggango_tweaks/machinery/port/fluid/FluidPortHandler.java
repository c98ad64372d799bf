/*
 * Keeps fluid in a fixed array of FluidStack tanks that share one capacity, and serves Forge's
 * IFluidHandler over it. fill makes two passes over the array. Both drain methods go through
 * drainMatching, which takes one fluid from the tanks in index order. save and load turn the array
 * into a tag list and back by index. Executed moves and setFluidInTank end with the onChange
 * callback, while simulated calls leave the array untouched.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * The tanks of a fluid port, each holding one fluid up to the slot capacity. A fill tops up the
 * tanks that already hold that fluid first, then starts empty ones; a drain takes from the tanks
 * in order.
 */
public class FluidPortHandler implements IFluidHandler {
	private final FluidStack[] tanks;
	private final int slotCapacity;
	private final INotifyChangeFunction onChange;
	
	public FluidPortHandler(int tanks, int slotCapacity, INotifyChangeFunction onChange) {
		this.tanks = new FluidStack[Math.max(0, tanks)];
		// Tanks start as FluidStack.EMPTY rather than null, so the isEmpty checks below need no
		// null test.
		java.util.Arrays.fill(this.tanks, FluidStack.EMPTY);
		this.slotCapacity = slotCapacity;
		this.onChange = onChange;
	}
	
	@Override
	public int getTanks() {
		return tanks.length;
	}
	
	@Override
	public FluidStack getFluidInTank(int tank) {
		return tank >= 0 && tank < tanks.length ? tanks[tank] : FluidStack.EMPTY;
	}
	
	/** Replaces a tank's contents (cut to the slot capacity), past the fill rules. */
	public void setFluidInTank(int tank, FluidStack stack) {
		if (tank < 0 || tank >= tanks.length) return;
		FluidStack set = stack.isEmpty() ? FluidStack.EMPTY : stack.copy();
		if (set.getAmount() > slotCapacity) set.setAmount(slotCapacity);
		tanks[tank] = set;
		onChange.call();
	}
	
	@Override
	public int getTankCapacity(int tank) {
		return slotCapacity;
	}
	
	@Override
	public boolean isFluidValid(int tank, FluidStack stack) {
		return true;
	}
	
	@Override
	public int fill(FluidStack resource, FluidAction action) {
		if (resource == null || resource.isEmpty()) return 0;
		int left = resource.getAmount();
		// Tanks already holding this fluid are topped up before an empty tank is started.
		for (int pass = 0; pass < 2 && left > 0; pass++) {
			for (int i = 0; i < tanks.length && left > 0; i++) {
				final FluidStack tank = tanks[i];
				// Example with capacity 1000, tanks [water 600, empty, water 900] and a fill of
				// 800 water: pass 0 adds 400 and 100, pass 1 puts 300 into the empty tank, and 800
				// is returned.
				final boolean match = pass == 0 ? !tank.isEmpty() && tank.isFluidEqual(resource) : tank.isEmpty();
				if (!match) continue;
				final int room = slotCapacity - tank.getAmount();
				final int add = Math.min(room, left);
				if (add <= 0) continue;
				// Under SIMULATE the array stays as it is but left still drops, so the result
				// equals what EXECUTE would fill.
				if (action.execute()) {
					if (tank.isEmpty()) {
						final FluidStack fresh = resource.copy();
						fresh.setAmount(add);
						tanks[i] = fresh;
					} else {
						tank.grow(add);
					}
				}
				left -= add;
			}
		}
		final int filled = resource.getAmount() - left;
		if (filled > 0 && action.execute()) onChange.call();
		return filled;
	}
	
	@Override
	public FluidStack drain(FluidStack resource, FluidAction action) {
		if (resource == null || resource.isEmpty()) return FluidStack.EMPTY;
		return drainMatching(resource, resource.getAmount(), action);
	}
	
	@Override
	public FluidStack drain(int maxDrain, FluidAction action) {
		// Drains the first fluid found, from every tank that holds it.
		for (FluidStack tank : tanks) {
			if (!tank.isEmpty()) return drainMatching(tank, maxDrain, action);
		}
		return FluidStack.EMPTY;
	}
	
	private FluidStack drainMatching(FluidStack kind, int maxDrain, FluidAction action) {
		if (maxDrain <= 0) return FluidStack.EMPTY;
		// Copied before the loop because drain(int) passes a live tank, which shrink changes or
		// the loop replaces.
		final FluidStack template = kind.copy();
		int drained = 0;
		for (int i = 0; i < tanks.length && drained < maxDrain; i++) {
			final FluidStack tank = tanks[i];
			if (tank.isEmpty() || !tank.isFluidEqual(template)) continue;
			final int take = Math.min(tank.getAmount(), maxDrain - drained);
			if (action.execute()) {
				tank.shrink(take);
				// An emptied tank goes back to FluidStack.EMPTY so that fill's second pass treats
				// it as free.
				if (tank.getAmount() <= 0) tanks[i] = FluidStack.EMPTY;
			}
			drained += take;
		}
		if (drained == 0) return FluidStack.EMPTY;
		if (action.execute()) onChange.call();
		template.setAmount(drained);
		return template;
	}
	
	public ListTag save() {
		final ListTag list = new ListTag();
		for (FluidStack tank : tanks) {
			// Empty tanks are written too, so list entry i maps back to tank i on load.
			list.add(tank.writeToNBT(new CompoundTag()));
		}
		return list;
	}
	
	public void load(ListTag list) {
		for (int i = 0; i < tanks.length; i++) {
			// Entries past the tank count are ignored, and tanks with no entry are set empty.
			tanks[i] = i < list.size() ? FluidStack.loadFluidStackFromNBT(list.m_128728_(i)) : FluidStack.EMPTY;
		}
	}
}
