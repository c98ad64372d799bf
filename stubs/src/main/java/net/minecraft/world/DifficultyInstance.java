// Stand-in for net.minecraft.world.DifficultyInstance: only what this project calls.
package net.minecraft.world;

public class DifficultyInstance {

    private final net.minecraft.world.Difficulty base;
    /**
     * The times and moon factor are ignored here; Minecraft derives the effective difficulty from
     * them.
     */
    public DifficultyInstance(net.minecraft.world.Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
    }
}
