// Stand-in for net.minecraft.server.players.PlayerList: only what this project calls.
package net.minecraft.server.players;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class PlayerList {
    /** getPlayer by UUID */
    public net.minecraft.server.level.ServerPlayer m_11259_(java.util.UUID id) {
        for (net.minecraft.server.level.ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }
    private final java.util.List<net.minecraft.server.level.ServerPlayer> players = new java.util.ArrayList<>();

    /** getPlayers: the online players (a live list; add to it to log a player in). */
    public java.util.List<net.minecraft.server.level.ServerPlayer> m_11314_() {
        return players;
    }

    /**
     * Does nothing here; the real list sends the packet to players in that dimension.
     */
    public void m_11270_(Packet<?> packet, ResourceKey<Level> dimension) {
    }
    /** broadcastSystemMessage */
    public void m_240416_(net.minecraft.network.chat.Component message, boolean overlay) {
    }
    /** getPlayers, plain name */
    public java.util.List<net.minecraft.server.level.ServerPlayer> getPlayers() {
        return m_11314_();
    }
}
