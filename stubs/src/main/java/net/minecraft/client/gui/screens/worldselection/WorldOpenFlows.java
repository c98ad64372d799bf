// Stand-in for net.minecraft.client.gui.screens.worldselection.WorldOpenFlows: only what this project calls.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldOpenFlows {
    private final Minecraft f_233089_;
    private final LevelStorageSource f_233090_;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.f_233089_ = minecraft;
        this.f_233090_ = levelSource;
    }

    /**
     * Does nothing here, while the game opens the named world.
     */
    private void doLoadLevel(Screen lastScreen, String levelName, boolean safeMode, boolean checkAskForBackup) {
    }
}
