// Stand-in for FTB Quests' ServerQuestFile: only what this project calls.
package dev.ftb.mods.ftbquests.quest;

public class ServerQuestFile extends BaseQuestFile {
    /**
     * Never set, so always null.
     */
    private net.minecraft.server.level.ServerPlayer currentPlayer;

    public net.minecraft.server.level.ServerPlayer getCurrentPlayer() {
        return currentPlayer;
    }
    public static ServerQuestFile INSTANCE;
}
