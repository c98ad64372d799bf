// Stand-in for Hostile Neural Networks' CachedModel: only what this project calls.
// Reads the model the stack's item holds and the stack's "data" count.
package dev.shadowsoffire.hostilenetworks.data;

import dev.shadowsoffire.hostilenetworks.item.DataModelItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class CachedModel {
    private final ItemStack stack;

    public CachedModel(ItemStack stack, int slot) {
        this.stack = stack;
    }

    public boolean isValid() {
        return getModel() != null;
    }

    public DataModel getModel() {
        return stack.m_41720_() instanceof DataModelItem item ? item.model() : null;
    }

    public void setData(int data) {
        stack.m_41784_().m_128405_("data", data);
    }

    public int getData() {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_("data");
    }
}
