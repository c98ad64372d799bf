// Stand-in for net.minecraft.server.level.ServerBossEvent: only what this project calls.
package net.minecraft.server.level;
import net.minecraft.network.chat.Component;
import java.util.List;
import java.util.ArrayList;

public class ServerBossEvent extends net.minecraft.world.BossEvent {

    private final List<ServerPlayer> players = new ArrayList<>();
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(java.util.UUID.randomUUID(), name, color, overlay);
    }
    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }
    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }
    /** removeAllPlayers */
    public void m_7706_() {
        players.clear();
    }
    /** getPlayers */
    public java.util.Collection<ServerPlayer> m_8324_() {
        // Returns the live list, where the game returns an unmodifiable view.
        return players;
    }
}
