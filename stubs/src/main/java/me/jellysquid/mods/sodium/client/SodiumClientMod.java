// Stand-in for Embeddium's SodiumClientMod: only what this project calls.
package me.jellysquid.mods.sodium.client;

import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions;

public class SodiumClientMod {
    private static final SodiumGameOptions OPTIONS = new SodiumGameOptions();

    public static SodiumGameOptions options() {
        return OPTIONS;
    }
}
