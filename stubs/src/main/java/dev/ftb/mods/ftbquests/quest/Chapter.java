// Stand-in for FTB dev.ftb.mods.ftbquests.quest.Chapter: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public class Chapter extends QuestObject {
    private final String filename;

    public Chapter(long id, String filename) {
        super(id);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
