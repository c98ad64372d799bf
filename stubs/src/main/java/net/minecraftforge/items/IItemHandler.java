// Stand-in for Forge's IItemHandler: only what this project calls.
package net.minecraftforge.items;

/**
 * Unlike Forge, where these methods are abstract, each one here has a do-nothing default.
 */
public interface IItemHandler {
    default int getSlots() { return 0; }

    default net.minecraft.world.item.ItemStack getStackInSlot(int slot) { return net.minecraft.world.item.ItemStack.f_41583_; }

    default net.minecraft.world.item.ItemStack insertItem(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate) { return stack; }

    default net.minecraft.world.item.ItemStack extractItem(int slot, int amount, boolean simulate) { return net.minecraft.world.item.ItemStack.f_41583_; }

    default int getSlotLimit(int slot) { return 0; }

    default boolean isItemValid(int slot, net.minecraft.world.item.ItemStack stack) { return false; }
}
