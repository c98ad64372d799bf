// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode: only what this project calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    public float m_105286_() {
        return 4.5F;
    }
}