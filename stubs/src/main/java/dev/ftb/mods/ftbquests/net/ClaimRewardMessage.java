// Stand-in for FTB dev.ftb.mods.ftbquests.net.ClaimRewardMessage: only what this project calls.
package dev.ftb.mods.ftbquests.net;

public class ClaimRewardMessage {
    public final long id;
    public final boolean notify;

    public ClaimRewardMessage(long id, boolean notify) {
        this.id = id;
        this.notify = notify;
    }

    /**
     * Shares ClaimAllRewardsMessage.SENT; nothing is sent.
     */
    public void sendToServer() {
        ClaimAllRewardsMessage.SENT.add(this);
    }
}
