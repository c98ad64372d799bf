// Stand-in for FTB dev.ftb.mods.ftbquests.quest.QuestObject: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(long id) {
        super(id);
    }
}
