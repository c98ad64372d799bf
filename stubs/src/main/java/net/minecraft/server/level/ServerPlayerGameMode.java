// Stand-in for net.minecraft.server.level.ServerPlayerGameMode: only what this project calls.
package net.minecraft.server.level;

public class ServerPlayerGameMode {
    /**
     * Always survival here; the real class gives the player's current game mode.
     */
    public net.minecraft.world.level.GameType m_9290_() { return net.minecraft.world.level.GameType.SURVIVAL; }
}
