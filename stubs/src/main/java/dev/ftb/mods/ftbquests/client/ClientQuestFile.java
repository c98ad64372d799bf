// Stand-in for FTB dev.ftb.mods.ftbquests.client.ClientQuestFile: only what this project calls.
package dev.ftb.mods.ftbquests.client;

public class ClientQuestFile extends dev.ftb.mods.ftbquests.quest.BaseQuestFile {
    public static ClientQuestFile INSTANCE;
    public dev.ftb.mods.ftbquests.quest.TeamData selfTeamData = new dev.ftb.mods.ftbquests.quest.TeamData();
    private boolean editing;
    /** The last object the book was opened to (0 for the book itself). */
    public static long lastOpened = -1L;

    public static boolean exists() {
        return INSTANCE != null;
    }

    public boolean canEdit() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public static void openBookToQuestObject(long id) {
        // Only records the id; FTB Quests opens the book.
        lastOpened = id;
    }
}
