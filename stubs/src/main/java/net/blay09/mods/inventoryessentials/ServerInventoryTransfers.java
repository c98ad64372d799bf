// Stand-in for Inventory Essentials' ServerInventoryTransfers: only what this project calls.
package net.blay09.mods.inventoryessentials;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public final class ServerInventoryTransfers {
    private ServerInventoryTransfers() {}

    public static boolean singleTransfer(ServerPlayer player, AbstractContainerMenu menu, Slot slot) {
        return false;
    }
}
