// Stand-in for net.minecraft.client.gui.screens.worldselection.WorldSelectionList: only what this project calls.
package net.minecraft.client.gui.screens.worldselection;

public class WorldSelectionList {
    public static class WorldListEntry {
    }
}
