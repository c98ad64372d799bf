// Stand-in for Inventory Essentials' BulkTransferSingleMessage: only what this project calls.
package net.blay09.mods.inventoryessentials.network;

public class BulkTransferSingleMessage {
    private final int slotNumber;

    public BulkTransferSingleMessage(int slotNumber) {
        this.slotNumber = slotNumber;
    }
}
