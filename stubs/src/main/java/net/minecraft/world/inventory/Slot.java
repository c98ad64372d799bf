// Stand-in for net.minecraft.world.inventory.Slot: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** remove */
    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(f_40217_, amount);
    }
    /** isActive */
    public boolean m_6659_() {
        return true;
    }
    /** Forge: the index into the container */
    public int getSlotIndex() {
        return f_40217_;
    }
    /** getContainerSlot */
    public int m_150661_() {
        return f_40217_;
    }
    /** setByPlayer */
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }
    /** onTake */
    public void m_142406_(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        m_6654_();
    }
    /** onQuickCraft */
    public void m_40234_(ItemStack newStack, ItemStack oldStack) {
    }
    /**
     * Returns true without consulting m_8010_ and m_5857_, as Minecraft does.
     */
    public boolean m_150651_(net.minecraft.world.entity.player.Player player) { return true; }
    public final Container f_40218_;
    /** slot: the index into the container (made writable by the mod's access transformer) */
    public int f_40217_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.f_40217_ = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(f_40217_);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40217_, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public int m_6641_() {
        // Fixed at 64 here; Minecraft asks the container for its limit.
        return 64;
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(net.minecraft.world.entity.player.Player player) {
        return true;
    }
}
