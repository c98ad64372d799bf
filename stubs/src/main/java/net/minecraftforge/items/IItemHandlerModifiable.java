// Stand-in for Forge's IItemHandlerModifiable: only what this project calls.
package net.minecraftforge.items;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, net.minecraft.world.item.ItemStack stack);
}