// Stand-in for net.minecraft.world.inventory.MerchantResultSlot: only what this project calls.
package net.minecraft.world.inventory;

public class MerchantResultSlot extends Slot {
    public MerchantResultSlot(net.minecraft.world.Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
