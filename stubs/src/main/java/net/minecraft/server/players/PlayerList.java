// Stand-in for net.minecraft.server.players.PlayerList: only what this project calls.
package net.minecraft.server.players;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class PlayerList {
    private final java.util.List<net.minecraft.server.level.ServerPlayer> players = new java.util.ArrayList<>();

    /** getPlayers: the online players (a live list; add to it to log a player in). */
    public java.util.List<net.minecraft.server.level.ServerPlayer> m_11314_() {
        return players;
    }

    public void m_11270_(Packet<?> packet, ResourceKey<Level> dimension) {
    }
}