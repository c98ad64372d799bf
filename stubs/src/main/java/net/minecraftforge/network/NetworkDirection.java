// Stand-in for net.minecraftforge.network.NetworkDirection: only what this project calls.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    /**
     * Forge also has LOGIN_TO_SERVER and LOGIN_TO_CLIENT.
     */
    PLAY_TO_CLIENT
}
