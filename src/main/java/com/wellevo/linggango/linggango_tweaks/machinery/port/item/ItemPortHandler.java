package com.wellevo.linggango.linggango_tweaks.machinery.port.item;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.INotifyChangeFunction;

import java.util.AbstractList;
import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * The slots of an item port. Each slot keeps a display stack (the kind of item, its count capped
 * at the item's stack size) and apart from it the actual count, which may go up to the slot
 * limit. Inserting needs an empty slot or the same item and tags; extracting hands out at most one
 * stack at a time.
 */
public class ItemPortHandler implements IItemHandler {
	/**
	 * display and actual always have the same length. A slot counts as empty when its actual count
	 * is 0 or less or its display stack is empty.
	 */
	private final ItemStack[] display;
	/**
	 * Example: with a slot limit of 256 and 100 of an item that stacks to 64, the display count is
	 * 64 and actual is 100.
	 */
	private final int[] actual;
	private final int slotLimit;
	private final INotifyChangeFunction onChange;
	private final Stacks stacks = new Stacks();
	
	public ItemPortHandler(int slots, int slotLimit, INotifyChangeFunction onChange) {
		this.display = new ItemStack[Math.max(0, slots)];
		Arrays.fill(this.display, ItemStack.f_41583_);
		this.actual = new int[this.display.length];
		this.slotLimit = slotLimit;
		this.onChange = onChange;
	}
	
	@Override
	public int getSlots() {
		return display.length;
	}
	
	public int getActualCount(int slot) {
		return valid(slot) ? actual[slot] : 0;
	}
	
	/** The slot's item with its actual count; empty when the slot holds nothing. */
	public ItemStack getActualDisplayStack(int slot) {
		if (!valid(slot) || actual[slot] <= 0 || display[slot].m_41619_()) return ItemStack.f_41583_;
		final ItemStack copy = display[slot].m_41777_();
		copy.m_41764_(actual[slot]);
		return copy;
	}
	
	/** The display stack, its count at most the item's stack size. */
	@Override
	public ItemStack getStackInSlot(int slot) {
		return valid(slot) ? display[slot] : ItemStack.f_41583_;
	}
	
	/**
	 * Sets a slot's actual count and its item; a count of 0 or less (or an empty stack) empties it.
	 * The display stack is a copy of the given one with its count capped at a stack.
	 */
	public void setActualCountAndDisplay(int slot, int count, ItemStack stack) {
		if (!valid(slot)) return;
		if (count <= 0 || stack.m_41619_()) {
			actual[slot] = 0;
			display[slot] = ItemStack.f_41583_;
		} else {
			actual[slot] = count;
			final ItemStack shown = stack.m_41777_();
			// The display count is min(count, stack size), so 100 of a 64-stacking item shows 64.
			shown.m_41764_(Math.min(count, shown.m_41741_()));
			display[slot] = shown;
		}
		onChange.call();
	}
	
	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		if (stack.m_41619_() || !valid(slot)) return stack;
		// Either condition makes the slot empty, so a slot with a count but no item, or an item
		// but no count, is overwritten.
		final boolean empty = actual[slot] <= 0 || display[slot].m_41619_();
		// An occupied slot takes only the same item with the same tags; anything else comes back
		// whole.
		if (!empty && !ItemStack.m_150942_(display[slot], stack)) return stack;
		// Room comes from the slot limit, not the stack size. Example: limit 256 with 200 stored
		// accepts 56 of an inserted 64 and returns 8.
		final int room = getSlotLimit(slot) - (empty ? 0 : actual[slot]);
		final int accepted = Math.min(room, stack.m_41613_());
		if (accepted <= 0) return stack;
		if (!simulate) {
			// setActualCountAndDisplay stores a copy, so the caller's stack is never kept in the
			// slot.
			setActualCountAndDisplay(slot, (empty ? 0 : actual[slot]) + accepted, empty ? stack : display[slot]);
		}
		if (accepted >= stack.m_41613_()) return ItemStack.f_41583_;
		final ItemStack rest = stack.m_41777_();
		rest.m_41764_(stack.m_41613_() - accepted);
		return rest;
	}
	
	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		if (amount <= 0 || !valid(slot) || actual[slot] <= 0 || display[slot].m_41619_()) return ItemStack.f_41583_;
		// At most one stack leaves per call. With 100 stored, extracting 200 gives 64 and leaves
		// 36.
		final int taken = Math.min(Math.min(amount, actual[slot]), display[slot].m_41741_());
		final ItemStack out = display[slot].m_41777_();
		out.m_41764_(taken);
		if (!simulate) {
			// When the count reaches 0, setActualCountAndDisplay empties the slot.
			setActualCountAndDisplay(slot, actual[slot] - taken, display[slot]);
		}
		return out;
	}
	
	@Override
	public int getSlotLimit(int slot) {
		return slotLimit;
	}
	
	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		return true;
	}
	
	/**
	 * The display stacks as a fixed-size list; setting an entry sets its actual count to the stack's
	 * count, and clear() empties every slot, actual counts included.
	 */
	public java.util.List<ItemStack> getStacks() {
		return stacks;
	}
	
	private boolean valid(int slot) {
		return slot >= 0 && slot < display.length;
	}
	
	private final class Stacks extends AbstractList<ItemStack> {
		@Override
		public ItemStack get(int index) {
			// This returns the slot's own display stack, not a copy.
			return display[index];
		}
		
		@Override
		public ItemStack set(int index, ItemStack element) {
			final ItemStack old = display[index];
			// An element counted above a stack becomes the actual count, while its display count
			// is capped.
			setActualCountAndDisplay(index, element.m_41619_() ? 0 : element.m_41613_(), element);
			return old;
		}
		
		@Override
		public int size() {
			return display.length;
		}
		
		@Override
		public void clear() {
			// Every slot is emptied with a single change notification.
			Arrays.fill(display, ItemStack.f_41583_);
			Arrays.fill(actual, 0);
			onChange.call();
		}
	}
}
