// Stand-in for net.minecraft.world.level.storage.LevelSummary: only what this project calls.
package net.minecraft.world.level.storage;

public class LevelSummary {
    private final String levelId;

    public LevelSummary(String levelId) {
        this.levelId = levelId;
    }

    /** getLevelId */
    public String m_78358_() {
        return levelId;
    }
}