// Stand-in for net.minecraft.client.gui.screens.multiplayer.ServerSelectionList: only what this project calls.
package net.minecraft.client.gui.screens.multiplayer;

public class ServerSelectionList {
    public static class OnlineServerEntry {
    }
}