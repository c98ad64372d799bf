// Stand-in for FTB dev.ftb.mods.ftbquests.client.gui.quests.QuestButton: only what this project calls.
package dev.ftb.mods.ftbquests.client.gui.quests;

public class QuestButton extends dev.ftb.mods.ftblibrary.ui.Widget {
    public java.util.Collection<QuestButton> getDependencies() {
        // Always empty, unlike FTB Quests.
        return java.util.List.of();
    }
}
