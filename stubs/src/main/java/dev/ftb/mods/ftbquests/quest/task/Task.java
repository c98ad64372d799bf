// Stand-in for FTB dev.ftb.mods.ftbquests.quest.task.Task: only what this project calls.
package dev.ftb.mods.ftbquests.quest.task;

public abstract class Task extends dev.ftb.mods.ftbquests.quest.QuestObject {
    private final dev.ftb.mods.ftbquests.quest.Quest quest;

    protected Task(long id, dev.ftb.mods.ftbquests.quest.Quest quest) {
        super(id);
        this.quest = quest;
    }

    public dev.ftb.mods.ftbquests.quest.Quest getQuest() {
        return quest;
    }
}
