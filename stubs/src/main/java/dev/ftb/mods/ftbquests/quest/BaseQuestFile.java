// Stand-in for FTB dev.ftb.mods.ftbquests.quest.BaseQuestFile: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public abstract class BaseQuestFile extends QuestObject {
    private final java.util.Map<Long, QuestObject> objects = new java.util.HashMap<>();
    private final java.util.List<Quest> quests = new java.util.ArrayList<>();

    protected BaseQuestFile() {
        super(1L);
    }

    /** Files an object under its id (the stand-in's way to fill the book). */
    public void add(QuestObject object) {
        objects.put(object.id, object);
        if (object instanceof Quest quest) quests.add(quest);
    }

    public QuestObject get(long id) {
        return id == this.id ? this : objects.get(id);
    }

    public void forAllQuests(java.util.function.Consumer<Quest> consumer) {
        quests.forEach(consumer);
    }
}
