// Stand-in for FTB dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen: only what this project calls.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.QuestObject;

public class QuestScreen {
    Chapter selectedChapter;

    /**
     * Only stores it; FTB Quests also updates the screen.
     */
    public void selectChapter(Chapter chapter) {
        selectedChapter = chapter;
    }

    public void open(QuestObject object, boolean focus) {
    }

    public void refreshQuestPanel() {
    }

    public void refreshChapterPanel() {
    }

    public void refreshViewQuestPanel() {
    }
}
