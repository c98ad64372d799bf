/*
 * Holds one Mekanism chemical tank whose capacity is the model's amount, and saves and loads its
 * stack as a nested compound under a single key. Every stack set into the tank, including one
 * loaded from NBT, goes through setStack, which calls the change callback.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.mekanism.chemical;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.gas.GasStack;

import net.minecraft.nbt.CompoundTag;

/**
 * A Mekanism chemical port's storage: one tank of the model's amount.
 */
public class MekanismChemicalPortStorage implements IPortStorage {
	private static final String STACK_KEY = "chemical";
	
	private final MekanismChemicalPortStorageModel model;
	public final ChemicalTank chemicalTank;
	
	public MekanismChemicalPortStorage(MekanismChemicalPortStorageModel model, INotifyChangeFunction onChange) {
		this.model = model;
		this.chemicalTank = new ChemicalTank(model.amount(), onChange);
	}
	
	@Override
	public CompoundTag save(CompoundTag tag) {
		tag.m_128365_(STACK_KEY, chemicalTank.getStack().write(new CompoundTag()));
		return tag;
	}
	
	@Override
	public void load(CompoundTag tag) {
		// Whatever was saved is read back as a gas stack.
		chemicalTank.setStack(GasStack.readFromNBT(tag.m_128469_(STACK_KEY)));
	}
	
	@Override
	public IPortStorageModel getStorageModel() {
		return model;
	}
	
	/** The port's single tank; a stack set into it is cut to the capacity. */
	public static class ChemicalTank {
		private final long capacity;
		private final INotifyChangeFunction onChange;
		private ChemicalStack<?> stack = GasStack.EMPTY;
		
		public ChemicalTank(long capacity, INotifyChangeFunction onChange) {
			this.capacity = capacity;
			this.onChange = onChange;
		}
		
		public ChemicalStack<?> getStack() {
			return stack;
		}
		
		public long getCapacity() {
			return capacity;
		}
		
		public void setStack(ChemicalStack<?> newStack) {
			// A null or empty stack is stored as the shared empty gas stack.
			if (newStack == null || newStack.isEmpty()) {
				stack = GasStack.EMPTY;
			} else {
				// The copy keeps later changes to the caller's stack out of the tank; with
				// capacity 16000, a 20000 mB stack is stored as 16000.
				stack = newStack.copy();
				if (stack.getAmount() > capacity) stack.setAmount(capacity);
			}
			// The callback runs on every set, even an emptying one or one made while loading.
			onChange.call();
		}
	}
}
