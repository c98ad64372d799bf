// Stand-in for FTB dev.ftb.mods.ftbquests.quest.QuestLink: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public class QuestLink extends QuestObject {
    private final Chapter chapter;

    public QuestLink(long id, Chapter chapter) {
        super(id);
        this.chapter = chapter;
    }

    public Chapter getChapter() {
        return chapter;
    }
}
