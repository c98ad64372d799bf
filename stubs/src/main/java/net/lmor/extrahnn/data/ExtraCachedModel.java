// Stand-in for Extra Hostile Networks' ExtraCachedModel: reads the stack's "data" count; only what this project calls.
package net.lmor.extrahnn.data;

import net.lmor.extrahnn.item.ExtraDataModelItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Reads and writes the stack's integer "data" tag; the slot is ignored and data per kill is fixed
 * at 1.
 */
public class ExtraCachedModel {
    private final ItemStack stack;

    public ExtraCachedModel(ItemStack stack, int slot) {
        this.stack = stack;
    }

    public boolean isValid() {
        return stack.m_41720_() instanceof ExtraDataModelItem;
    }

    public void setData(int data) {
        stack.m_41784_().m_128405_("data", data);
    }

    public int getDataPerKill() {
        return 1;
    }

    public int getData() {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_("data");
    }

    public int simCost() {
        return stack.m_41720_() instanceof ExtraDataModelItem item ? item.simCost() : 0;
    }
}
