// Stand-in for Sophisticated Core's TransferFullSlotMessage: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.network;

public class TransferFullSlotMessage {
    private final int slotId;

    public TransferFullSlotMessage(int slotId) {
        this.slotId = slotId;
    }
}
