// Stand-in for net.minecraft.world.inventory.ResultSlot: only what this project calls.
package net.minecraft.world.inventory;

public class ResultSlot extends Slot {
    public ResultSlot(net.minecraft.world.Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
