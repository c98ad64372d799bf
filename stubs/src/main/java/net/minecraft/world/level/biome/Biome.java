// Stand-in for net.minecraft.world.level.biome.Biome: only what this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final Precipitation precipitation;

    public Biome(Precipitation precipitation) {
        this.precipitation = precipitation;
    }

    public Precipitation m_264600_(BlockPos pos) {
        return precipitation;
    }

    public enum Precipitation {
        NONE, RAIN, SNOW
    }

    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    public MobSpawnSettings m_47518_() {
        return mobSettings;
    }

    /** coldEnoughToSnow */
    public boolean m_198906_(net.minecraft.core.BlockPos pos) {
        return false;
    }
    /** coldEnoughToSnow, plain name */
    public boolean coldEnoughToSnow(net.minecraft.core.BlockPos pos) {
        return m_198906_(pos);
    }
    /** shouldSnow */
    public boolean m_47519_(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        return m_198906_(pos);
    }
    /** shouldFreeze */
    public boolean m_47480_(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, boolean mustBeAtEdge) {
        return m_198906_(pos);
    }

    public float m_47554_() {
        return 0.8F;
    }

    public boolean m_198904_(BlockPos pos) {
        return false;
    }
}
