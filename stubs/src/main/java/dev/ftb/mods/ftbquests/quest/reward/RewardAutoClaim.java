// Stand-in for FTB dev.ftb.mods.ftbquests.quest.reward.RewardAutoClaim: only what this project calls.
package dev.ftb.mods.ftbquests.quest.reward;

public enum RewardAutoClaim {
    DEFAULT, DISABLED, ENABLED, NO_TOAST, INVISIBLE
}
