// Stand-in for net.minecraftforge.items.SlotItemHandler: only what this project calls.
package net.minecraftforge.items;

import net.minecraft.world.inventory.Slot;

/**
 * Unlike Forge, this slot never reads from or writes to the handler.
 */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new net.minecraft.world.SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
    }

}
