// Stand-in for net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract NonNullList<ItemStack> m_7086_();

    protected abstract void m_6520_(NonNullList<ItemStack> items);

    /**
     * Always false, as is m_59634_; Minecraft reads and writes a loot table entry in the tag here.
     */
    protected boolean m_59631_(CompoundTag tag) {
        return false;
    }

    protected boolean m_59634_(CompoundTag tag) {
        return false;
    }
}
