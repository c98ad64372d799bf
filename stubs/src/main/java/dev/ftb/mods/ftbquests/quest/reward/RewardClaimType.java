// Stand-in for FTB dev.ftb.mods.ftbquests.quest.reward.RewardClaimType: only what this project calls.
package dev.ftb.mods.ftbquests.quest.reward;

public enum RewardClaimType {
    CAN_CLAIM, CLAIMED, CANT_CLAIM
}
