// Stand-in for FTB dev.ftb.mods.ftbquests.events.QuestProgressEventData: only what this project calls.
package dev.ftb.mods.ftbquests.events;

public class QuestProgressEventData {
    private final java.util.List<net.minecraft.server.level.ServerPlayer> onlineMembers = new java.util.ArrayList<>();
    private final java.util.List<net.minecraft.server.level.ServerPlayer> notifiedPlayers = new java.util.ArrayList<>();

    /**
     * Empty: no player is notified.
     */
    public void notifyPlayers(long id) {
    }
}
