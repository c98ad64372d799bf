/*
 * Exposes an ItemPortHandler as a vanilla Container. Each call is mapped onto the handler's actual
 * counts, which can differ from the display stacks it keeps. Reads return display stacks. Removal
 * and setting work on the actual counts, and changes are never propagated because m_6596_ does
 * nothing.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.item;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemPortContainer
    implements Container
{
    private final ItemPortHandler handler;

    public ItemPortContainer(ItemPortHandler handler) {
        this.handler = handler;
    }

    public ItemPortHandler getHandler() {
        return handler;
    }

    @Override
    public int m_6643_() {
        return handler.getSlots();
    }

    @Override
    public boolean m_7983_() {
        // Emptiness depends only on actual counts. A slot whose display stack is non-empty but
        // whose actual count is 0 still counts as empty.
        for (int i = 0; i < handler.getSlots(); i++) {
            if (handler.getActualCount(i) > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return handler.getActualDisplayStack(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // The false flag makes this a real extraction rather than a simulation.
        ItemStack res = handler.extractItem(slot, amount, false);
        if (!res.m_41619_()) {
            m_6596_();
        }
        return res;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Takes the whole actual count, which can exceed the display stack's count. For example,
        // an actual count of 300 behind a display stack of 64 yields a copy with count 300.
        int actual = handler.getActualCount(slot);
        if (actual <= 0) return ItemStack.f_41583_;
        // Return a copy with the full actual count
        ItemStack display = handler.getStackInSlot(slot);
        ItemStack res = display.m_41777_();
        res.m_41764_(actual);
        // Clear the slot by setting actual count to 0 and the display stack to empty
        handler.setActualCountAndDisplay(slot, 0, ItemStack.f_41583_);
        return res;
    }

    @Override
    public void m_6836_(int slot, ItemStack itemStack) {
        // Cap the count at the slot limit
        int limit = handler.getSlotLimit(slot);
        // An empty stack stores 0. Otherwise the count is capped at the slot limit, so 100 items
        // with a limit of 64 store 64. The given stack itself is passed on as the display stack.
        int toSet = Math.min(limit, (itemStack.m_41619_() ? 0 : itemStack.m_41613_()));
        handler.setActualCountAndDisplay(slot, toSet, itemStack);
        m_6596_();
    }

    @Override
    public void m_6596_() {
        // Intentionally empty
    }

    @Override
    public boolean m_6542_(Player player) {
        // Every player is allowed to use this container.
        return true;
    }

    @Override
    public void m_6211_() {
        // Clears the list returned by getStacks. setActualCountAndDisplay is not called here,
        // unlike in m_8016_.
        handler.getStacks().clear();
    }
}
