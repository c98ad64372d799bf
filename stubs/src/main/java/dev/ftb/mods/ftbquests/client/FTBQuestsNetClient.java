// Stand-in for FTB dev.ftb.mods.ftbquests.client.FTBQuestsNetClient: only what this project calls.
package dev.ftb.mods.ftbquests.client;

public class FTBQuestsNetClient {
    /**
     * Empty: no claim is recorded, unlike FTB Quests.
     */
    public static void claimReward(java.util.UUID teamId, java.util.UUID player, long rewardId) {
    }
}
