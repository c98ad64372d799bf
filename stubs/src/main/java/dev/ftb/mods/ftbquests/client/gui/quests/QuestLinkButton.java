// Stand-in for FTB dev.ftb.mods.ftbquests.client.gui.quests.QuestLinkButton: only what this project calls.
package dev.ftb.mods.ftbquests.client.gui.quests;

public class QuestLinkButton extends QuestButton {

}
