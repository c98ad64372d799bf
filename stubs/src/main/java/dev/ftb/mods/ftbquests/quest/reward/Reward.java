// Stand-in for FTB dev.ftb.mods.ftbquests.quest.reward.Reward: only what this project calls.
package dev.ftb.mods.ftbquests.quest.reward;

public abstract class Reward extends dev.ftb.mods.ftbquests.quest.QuestObjectBase {
    private RewardAutoClaim autoClaim = RewardAutoClaim.DEFAULT;
    private boolean excludeFromClaimAll;

    protected Reward(long id) {
        super(id);
    }

    public RewardAutoClaim getAutoClaimType() {
        return autoClaim;
    }

    public void setAutoClaimType(RewardAutoClaim autoClaim) {
        this.autoClaim = autoClaim;
    }

    public boolean getExcludeFromClaimAll() {
        return excludeFromClaimAll;
    }

    public void setExcludeFromClaimAll(boolean exclude) {
        this.excludeFromClaimAll = exclude;
    }
}
