// Stand-in for net.minecraft.world.ticks.ContainerSingleItem: only what this project calls.
package net.minecraft.world.ticks;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface ContainerSingleItem extends Container {
    default net.minecraft.world.level.block.entity.BlockEntity asBlockEntity() {
        return null;
    }

    ItemStack m_272036_();

    void m_272287_(ItemStack stack);

    default int m_6893_() {
        return 64;
    }
}
