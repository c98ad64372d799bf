// Stand-in for FTB dev.ftb.mods.ftbquests.quest.Quest: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public class Quest extends QuestObject {
    private final Chapter chapter;
    private final java.util.List<dev.ftb.mods.ftbquests.quest.reward.Reward> rewards = new java.util.ArrayList<>();
    private final java.util.List<QuestObject> dependants = new java.util.ArrayList<>();
    private boolean visible = true;

    public Quest(long id, Chapter chapter) {
        super(id);
        this.chapter = chapter;
    }

    private final java.util.List<dev.ftb.mods.ftbquests.quest.task.Task> tasks = new java.util.ArrayList<>();
    /**
     * Never set here, so always false.
     */
    private boolean requireSequentialTasks;

    public boolean getRequireSequentialTasks() {
        return requireSequentialTasks;
    }

    public java.util.List<dev.ftb.mods.ftbquests.quest.task.Task> getTasksAsList() {
        return tasks;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public java.util.List<dev.ftb.mods.ftbquests.quest.reward.Reward> getRewards() {
        return rewards;
    }

    public java.util.List<QuestObject> getDependants() {
        return dependants;
    }

    /**
     * Ignores the team data here, unlike FTB Quests.
     */
    public boolean isVisible(TeamData data) {
        return visible;
    }

}
