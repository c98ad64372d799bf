// Stand-in for Hostile Neural Networks' DataModelItem: only what this project calls.
package dev.shadowsoffire.hostilenetworks.item;

import dev.shadowsoffire.hostilenetworks.data.DataModel;
import net.minecraft.world.item.Item;

public class DataModelItem extends Item {
    private final DataModel model;

    public DataModelItem(Item.Properties properties, DataModel model) {
        super(properties);
        this.model = model;
    }

    public static int getIters(net.minecraft.world.item.ItemStack stack) {
        net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_("iterations");
    }

    public static void setIters(net.minecraft.world.item.ItemStack stack, int iterations) {
        stack.m_41784_().m_128405_("iterations", iterations);
    }

    public DataModel model() {
        return model;
    }
}
