/*
 * Wraps one ItemPortHandler sized from the model. save writes each slot's actual count and display
 * item as one compound in a list. load feeds those entries back through setActualCountAndDisplay,
 * so every loaded slot goes through the handler's own emptying and stack-capping rules and its
 * change callback.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.item;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * An item port's storage: rows x columns slots of the model's slot capacity, saved as one entry per
 * slot with its item and actual count.
 */
public class ItemPortStorage implements IPortStorage {
	private static final String SLOTS_KEY = "slots";
	private static final String COUNT_KEY = "actualCount";
	private static final String ITEM_KEY = "item";
	/** 10 is the tag type id of a compound. */
	private static final int COMPOUND_TYPE = 10;
	
	private final ItemPortStorageModel model;
	private final ItemPortHandler handler;
	
	public ItemPortStorage(ItemPortStorageModel model, INotifyChangeFunction onChange) {
		this.model = model;
		this.handler = new ItemPortHandler(model.rows() * model.columns(), model.slotCapacity(), onChange);
	}
	
	public ItemPortHandler getHandler() {
		return handler;
	}
	
	@Override
	public CompoundTag save(CompoundTag tag) {
		final ListTag list = new ListTag();
		for (int i = 0; i < handler.getSlots(); i++) {
			final CompoundTag slot = new CompoundTag();
			slot.m_128405_(COUNT_KEY, handler.getActualCount(i));
			// The display stack is capped at a stack, so the true count is saved separately under
			// COUNT_KEY.
			slot.m_128365_(ITEM_KEY, handler.getStackInSlot(i).m_41739_(new CompoundTag()));
			list.add(slot);
		}
		tag.m_128365_(SLOTS_KEY, list);
		return tag;
	}
	
	@Override
	public void load(CompoundTag tag) {
		final ListTag list = tag.m_128437_(SLOTS_KEY, COMPOUND_TYPE);
		for (int i = 0; i < handler.getSlots(); i++) {
			if (i < list.size()) {
				final CompoundTag slot = list.m_128728_(i);
				// The count is cut to the slot limit, so a saved count of 500 with a limit of 256
				// loads as 256. A count of 0 or an empty item empties the slot.
				handler.setActualCountAndDisplay(i, Math.min(slot.m_128451_(COUNT_KEY), handler.getSlotLimit(i)), ItemStack.m_41712_(slot.m_128469_(ITEM_KEY)));
			} else {
				// Slots with no saved entry are emptied instead of keeping earlier contents.
				handler.setActualCountAndDisplay(i, 0, ItemStack.f_41583_);
			}
		}
	}
	
	@Override
	public IPortStorageModel getStorageModel() {
		return model;
	}
}
