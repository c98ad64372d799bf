// Stand-in for Inventory Essentials' BulkTransferAllMessage: only what this project calls.
package net.blay09.mods.inventoryessentials.network;

public class BulkTransferAllMessage {
    private final int slotNumber;

    public BulkTransferAllMessage(int slotNumber) {
        this.slotNumber = slotNumber;
    }
}
