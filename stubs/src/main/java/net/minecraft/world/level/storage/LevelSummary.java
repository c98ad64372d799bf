// Stand-in for net.minecraft.world.level.storage.LevelSummary: only what this project calls.
package net.minecraft.world.level.storage;

public class LevelSummary {
    /** getLevelId */
    public String m_78358_() {
        // Always null, unlike Minecraft.
        return null;
    }
}
