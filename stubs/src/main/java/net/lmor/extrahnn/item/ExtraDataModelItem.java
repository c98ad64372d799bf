// Stand-in for Extra Hostile Networks' ExtraDataModelItem: only what this project calls.
package net.lmor.extrahnn.item;

import net.minecraft.world.item.Item;

/**
 * Keeps an iteration count in the stack's "iterations" tag, where a missing tag reads as 0.
 */
public class ExtraDataModelItem extends Item {
    private final int simCost;

    public ExtraDataModelItem(Item.Properties properties, int simCost) {
        super(properties);
        this.simCost = simCost;
    }

    public static int getIters(net.minecraft.world.item.ItemStack stack) {
        net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_("iterations");
    }

    public static void setIters(net.minecraft.world.item.ItemStack stack, int iterations) {
        stack.m_41784_().m_128405_("iterations", iterations);
    }

    public int simCost() {
        return simCost;
    }
}
