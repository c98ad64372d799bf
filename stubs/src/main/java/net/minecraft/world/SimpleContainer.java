// Stand-in for net.minecraft.world.SimpleContainer: only what this project calls.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Fixed-size slot list with NBT load and save.
 */
public class SimpleContainer implements Container {
    /** fromTag: fills the slots named by {Slot, item} tags */
    public void m_7797_(net.minecraft.nbt.ListTag list) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag tag = list.m_128728_(i);
            // Places each stack at its tag's Slot byte, while the game's fromTag ignores Slot and
            // adds the stacks one after another.
            int slot = tag.m_128445_("Slot") & 255;
            if (slot < m_6643_()) m_6836_(slot, ItemStack.m_41712_(tag));
        }
    }
    /** createTag: the non-empty stacks, in slot order */
    public net.minecraft.nbt.ListTag m_7927_() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) list.add(stack.m_41739_(new net.minecraft.nbt.CompoundTag()));
        }
        return list;
    }
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
