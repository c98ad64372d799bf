// Stand-in for Embeddium's SodiumGameOptions: only what this project calls.
package me.jellysquid.mods.sodium.client.gui;

import net.minecraft.client.GraphicsStatus;

public class SodiumGameOptions {
    public final QualitySettings quality = new QualitySettings();

    public static class QualitySettings {
        public GraphicsQuality leavesQuality = GraphicsQuality.DEFAULT;
    }

    public enum GraphicsQuality {
        DEFAULT, FANCY, FAST;

        public boolean isFancy(GraphicsStatus graphics) {
            return this == FANCY || (this == DEFAULT && graphics != GraphicsStatus.FAST);
        }
    }
}
