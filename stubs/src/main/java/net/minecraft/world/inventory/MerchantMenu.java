// Stand-in for net.minecraft.world.inventory.MerchantMenu: only what this project calls.
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
    public MerchantMenu(int containerId, net.minecraft.world.entity.player.Inventory inventory) {
        super(null, containerId);
    }
}
