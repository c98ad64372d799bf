package com.wellevo.linggango.linggango_tweaks.machinery.port.energy;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.energy.IEnergyStorage;

/**
 * An energy port's FE buffer. Each receive is capped by the model's maxReceive and the free room,
 * each extract by its maxExtract and what is stored; a change that moves energy notifies the port.
 */
public class EnergyPortStorage implements IPortStorage, IEnergyStorage {
	private static final String ENERGY_KEY = "energy";
	
	private final EnergyPortStorageModel model;
	private final INotifyChangeFunction onChange;
	private int energy;
	
	public EnergyPortStorage(EnergyPortStorageModel model, INotifyChangeFunction onChange) {
		this.model = model;
		this.onChange = onChange;
	}
	
	public int getStoredEnergy() {
		return energy;
	}
	
	/** Sets the stored energy, clamped to 0..capacity, past the rate limits (for the machine's own use). */
	public void setStoredEnergy(int value) {
		final int clamped = Math.max(0, Math.min(model.capacity(), value));
		// The port is notified only when the value actually changes.
		if (clamped != energy) {
			energy = clamped;
			onChange.call();
		}
	}
	
	@Override
	public int receiveEnergy(int maxReceive, boolean simulate) {
		if (maxReceive <= 0) return 0;
		// For example, with capacity 1000, 900 stored and maxReceive 200, an offer of 500 accepts
		// 100.
		final int accepted = Math.min(model.capacity() - energy, Math.min(model.maxReceive(), maxReceive));
		// A full buffer or a zero rate accepts nothing and does not notify.
		if (accepted <= 0) return 0;
		if (!simulate) {
			energy += accepted;
			// Simulated calls never change the energy or notify.
			onChange.call();
		}
		return accepted;
	}
	
	@Override
	public int extractEnergy(int maxExtract, boolean simulate) {
		if (maxExtract <= 0) return 0;
		final int given = Math.min(energy, Math.min(model.maxExtract(), maxExtract));
		if (given <= 0) return 0;
		if (!simulate) {
			energy -= given;
			onChange.call();
		}
		return given;
	}
	
	@Override
	public int getEnergyStored() {
		return energy;
	}
	
	@Override
	public int getMaxEnergyStored() {
		return model.capacity();
	}
	
	@Override
	public boolean canExtract() {
		// This depends on the rate alone, so an empty buffer still reports that it can extract.
		return model.maxExtract() > 0;
	}
	
	@Override
	public boolean canReceive() {
		return model.maxReceive() > 0;
	}
	
	@Override
	public CompoundTag save(CompoundTag tag) {
		// The amount is saved under "energy", the key load reads.
		tag.m_128405_(ENERGY_KEY, energy);
		return tag;
	}
	
	/**
	 * Loading sets the energy directly and does not call onChange.
	 */
	@Override
	public void load(CompoundTag tag) {
		// A saved amount above the (possibly since lowered) capacity is cut to it.
		energy = Math.max(0, Math.min(model.capacity(), tag.m_128451_(ENERGY_KEY)));
	}
	
	@Override
	public IPortStorageModel getStorageModel() {
		return model;
	}
}
