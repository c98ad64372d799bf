// Stand-in for net.minecraft.world.entity.player.Inventory: only what this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory implements Container {
    /** selected hotbar slot */
    public int f_35977_;
    /** isHotbarSlot */
    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }
    /** add: into the first empty main slot; false when there is none */
    public boolean m_36054_(net.minecraft.world.item.ItemStack stack) {
        return add(stack);
    }

    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** placeItemBackInInventory: what does not fit is dropped at the player */
    public void m_150079_(net.minecraft.world.item.ItemStack stack) {
        // With no empty main slot the whole stack goes to drop; the game first merges it into like
        // stacks.
        if (!m_36054_(stack)) f_35978_.m_36176_(stack, false);
    }
    /** The main slots (hotbar first), armour and offhand, as in the game (state the stand-in holds). */
    public final net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> items = net.minecraft.core.NonNullList.m_122780_(36, net.minecraft.world.item.ItemStack.f_41583_);
    /** items, under its intermediary name */
    public final net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> f_35974_ = items;
    public final net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> armor = net.minecraft.core.NonNullList.m_122780_(4, net.minecraft.world.item.ItemStack.f_41583_);
    /** armor, under its intermediary name */
    public final net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> f_35975_ = armor;
    public final net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> offhand = net.minecraft.core.NonNullList.m_122780_(1, net.minecraft.world.item.ItemStack.f_41583_);

    /** getSelectionSize, plain name */
    public static int getSelectionSize() {
        return 9;
    }

    /** getContainerSize, plain name */
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    /** getItem, plain name */
    public net.minecraft.world.item.ItemStack getItem(int slot) {
        if (slot < items.size()) return items.get(slot);
        slot -= items.size();
        if (slot < armor.size()) return armor.get(slot);
        slot -= armor.size();
        return slot < offhand.size() ? offhand.get(slot) : net.minecraft.world.item.ItemStack.f_41583_;
    }

    /** setItem, plain name */
    public void setItem(int slot, net.minecraft.world.item.ItemStack stack) {
        if (slot < items.size()) { items.set(slot, stack); return; }
        slot -= items.size();
        if (slot < armor.size()) { armor.set(slot, stack); return; }
        slot -= armor.size();
        if (slot < offhand.size()) offhand.set(slot, stack);
    }

    /** getItem */
    @Override
    public net.minecraft.world.item.ItemStack m_8020_(int slot) {
        return getItem(slot);
    }

    /** setItem */
    @Override
    public void m_6836_(int slot, net.minecraft.world.item.ItemStack stack) {
        setItem(slot, stack);
    }

    /** add, plain name: into the first empty main slot. */
    public boolean add(net.minecraft.world.item.ItemStack stack) {
        // Never tops up like stacks, unlike the game's add, which fills those first.
        int i = m_36062_();
        if (i < 0) return false;
        items.set(i, stack);
        return true;
    }

    /** contains, plain name: a slot holds the same item. */
    public boolean contains(net.minecraft.world.item.ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            net.minecraft.world.item.ItemStack in = getItem(i);
            // Matches by item alone; the game also compares tags.
            if (!in.m_41619_() && in.m_41720_() == stack.m_41720_()) return true;
        }
        return false;
    }
    /** getFreeSlot: the first empty main slot, or -1 */
    public int m_36062_() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i;
        return -1;
    }
    /** load: {Slot, item} tags; 0-35 main, 100-103 armor, 150 offhand */
    public void m_36035_(net.minecraft.nbt.ListTag list) {
        java.util.Collections.fill(items, net.minecraft.world.item.ItemStack.f_41583_);
        java.util.Collections.fill(armor, net.minecraft.world.item.ItemStack.f_41583_);
        java.util.Collections.fill(offhand, net.minecraft.world.item.ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            net.minecraft.world.item.ItemStack stack = net.minecraft.world.item.ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < items.size()) items.set(slot, stack);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, stack);
            else if (slot >= 150 && slot < 150 + offhand.size()) offhand.set(slot - 150, stack);
        }
    }
    /** countItem */
    public int m_18947_(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            net.minecraft.world.item.ItemStack in = getItem(i);
            if (in.m_41720_() == item) count += in.m_41613_();
        }
        return count;
    }
}
