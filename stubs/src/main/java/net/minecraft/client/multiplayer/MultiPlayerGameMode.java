// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode: only what this project calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** getPlayerMode */
    public net.minecraft.world.level.GameType m_105295_() {
        // Fixed, not the player's mode.
        return net.minecraft.world.level.GameType.SURVIVAL;
    }
    public float m_105286_() {
        return 4.5F;
    }
    /** handleInventoryButtonClick */
    public void m_105208_(int containerId, int buttonId) {
    }
}
