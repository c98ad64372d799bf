// Stand-in for FTB dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel: only what this project calls.
package dev.ftb.mods.ftbquests.client.gui.quests;

public class ChapterPanel extends dev.ftb.mods.ftblibrary.ui.Panel {
    public static class ChapterButton extends dev.ftb.mods.ftblibrary.ui.Widget {
        private final dev.ftb.mods.ftbquests.quest.Chapter chapter;

        public ChapterButton(dev.ftb.mods.ftbquests.quest.Chapter chapter) {
            this.chapter = chapter;
        }

        /**
         * Does nothing here; FTB Quests acts on the click.
         */
        public void onClicked(dev.ftb.mods.ftblibrary.ui.input.MouseButton button) {
        }

        public void addMouseOverText(dev.ftb.mods.ftblibrary.util.TooltipList list) {
        }
    }
}
