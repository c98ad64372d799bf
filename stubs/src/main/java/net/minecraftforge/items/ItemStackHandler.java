// Stand-in for Forge's ItemStackHandler: only what this project calls.
package net.minecraftforge.items;

/**
 * Holds slots in a list, fills and drains them, and saves them as NBT; unlike Forge, insertItem
 * only fills an empty slot and never merges into a matching stack.
 */
public class ItemStackHandler implements IItemHandlerModifiable, net.minecraftforge.common.util.INBTSerializable<net.minecraft.nbt.CompoundTag> {
    protected java.util.List<net.minecraft.world.item.ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new java.util.ArrayList<>(java.util.Collections.nCopies(size, net.minecraft.world.item.ItemStack.f_41583_));
    }

    @Override
    public void setStackInSlot(int slot, net.minecraft.world.item.ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public net.minecraft.world.item.ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public net.minecraft.world.item.ItemStack insertItem(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack) || !stacks.get(slot).m_41619_()) return stack;
        // The amount is capped only by the slot limit, not by the stack's max size as in Forge.
        int moved = Math.min(stack.m_41613_(), getSlotLimit(slot));
        if (!simulate) {
            net.minecraft.world.item.ItemStack in = stack.m_41777_();
            in.m_41764_(moved);
            setStackInSlot(slot, in);
        }
        net.minecraft.world.item.ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.m_41613_() - moved);
        return rest.m_41613_() <= 0 ? net.minecraft.world.item.ItemStack.f_41583_ : rest;
    }

    @Override
    public net.minecraft.world.item.ItemStack extractItem(int slot, int amount, boolean simulate) {
        net.minecraft.world.item.ItemStack existing = stacks.get(slot);
        if (amount <= 0 || existing.m_41619_()) return net.minecraft.world.item.ItemStack.f_41583_;
        int taken = Math.min(amount, existing.m_41613_());
        net.minecraft.world.item.ItemStack out = existing.m_41777_();
        out.m_41764_(taken);
        if (!simulate) {
            net.minecraft.world.item.ItemStack left = existing.m_41777_();
            left.m_41764_(existing.m_41613_() - taken);
            setStackInSlot(slot, left.m_41613_() <= 0 ? net.minecraft.world.item.ItemStack.f_41583_ : left);
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, net.minecraft.world.item.ItemStack stack) {
        return true;
    }

    /** Items list of {Slot, item} tags and the Size, as Forge writes it. */
    @Override
    public net.minecraft.nbt.CompoundTag serializeNBT() {
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            net.minecraft.nbt.CompoundTag item = new net.minecraft.nbt.CompoundTag();
            item.m_128405_("Slot", i);
            stacks.get(i).m_41739_(item);
            items.add(item);
        }
        net.minecraft.nbt.CompoundTag nbt = new net.minecraft.nbt.CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.m_128405_("Size", stacks.size());
        return nbt;
    }

    @Override
    public void deserializeNBT(net.minecraft.nbt.CompoundTag nbt) {
        // Unlike Forge, no onLoad call follows the load.
        setSize(nbt.m_128441_("Size") ? nbt.m_128451_("Size") : stacks.size());
        net.minecraft.nbt.ListTag items = nbt.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            net.minecraft.nbt.CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, net.minecraft.world.item.ItemStack.m_41712_(item));
        }
    }

    protected void onContentsChanged(int slot) {
    }

}
