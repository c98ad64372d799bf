// Stand-in for FTB dev.ftb.mods.ftbquests.quest.reward.Reward: only what this project calls.
package dev.ftb.mods.ftbquests.quest.reward;

public abstract class Reward extends dev.ftb.mods.ftbquests.quest.QuestObjectBase {
    private RewardAutoClaim autoClaim = RewardAutoClaim.DEFAULT;
    private boolean excludeFromClaimAll;

    protected Reward(long id) {
        super(id);
    }

    /**
     * Always DEFAULT here, unlike FTB Quests.
     */
    public RewardAutoClaim getAutoClaimType() {
        return autoClaim;
    }

    public boolean getExcludeFromClaimAll() {
        return excludeFromClaimAll;
    }

}
