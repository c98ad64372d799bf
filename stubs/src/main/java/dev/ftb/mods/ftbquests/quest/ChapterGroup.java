// Stand-in for FTB dev.ftb.mods.ftbquests.quest.ChapterGroup: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public class ChapterGroup extends QuestObject {
    private final BaseQuestFile file;

    public ChapterGroup(long id, BaseQuestFile file) {
        super(id);
        this.file = file;
    }

    public BaseQuestFile getFile() {
        return file;
    }

    /**
     * Always empty here, unlike FTB Quests.
     */
    public java.util.List<Chapter> getVisibleChapters(TeamData data) {
        return java.util.List.of();
    }
}
