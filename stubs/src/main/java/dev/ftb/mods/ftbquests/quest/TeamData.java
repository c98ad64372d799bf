// Stand-in for FTB dev.ftb.mods.ftbquests.quest.TeamData: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public class TeamData {
    private final java.util.Set<Long> completed = new java.util.HashSet<>();
    private final java.util.Map<Long, dev.ftb.mods.ftbquests.quest.reward.RewardClaimType> claims = new java.util.HashMap<>();

    public boolean isCompleted(QuestObject object) {
        return completed.contains(object.id);
    }

    /**
     * Always true here; FTB Quests checks each dependency.
     */
    public boolean areDependenciesComplete(Quest quest) {
        return true;
    }

    public dev.ftb.mods.ftbquests.quest.reward.RewardClaimType getClaimType(java.util.UUID player, dev.ftb.mods.ftbquests.quest.reward.Reward reward) {
        return claims.getOrDefault(reward.id, dev.ftb.mods.ftbquests.quest.reward.RewardClaimType.CANT_CLAIM);
    }
}
