// Stand-in for FTB dev.ftb.mods.ftbquests.net.ClaimAllRewardsMessage: only what this project calls.
package dev.ftb.mods.ftbquests.net;

public class ClaimAllRewardsMessage {
    /** Messages handed to sendToServer, in order. */
    public static final java.util.List<Object> SENT = new java.util.ArrayList<>();

    /**
     * Records into SENT instead of sending.
     */
    public void sendToServer() {
        SENT.add(this);
    }
}
