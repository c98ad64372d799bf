// Stand-in for net.minecraft.world.level.biome.Biome: only what this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    /** getFogColor */
    public int m_47539_() {
        return 0xC0D8FF;
    }
    /** getSkyColor */
    public int m_47463_() {
        return 0x78A7FF;
    }
    /** getWaterColor */
    public int m_47560_() {
        return 0x3F76E4;
    }
    /** getFoliageColor */
    public int m_47542_() {
        return 0x48B518;
    }
    /** getGrassColor */
    public int m_47464_(double x, double z) {
        return 0x91BD59;
    }
    /** hasPrecipitation */
    public boolean m_264473_() {
        return true;
    }
    /** Forge: getModifiedClimateSettings */
    public ClimateSettings getModifiedClimateSettings() {
        return new ClimateSettings(true, m_47554_(), 0.5F);
    }
    /** Biome.ClimateSettings: precipitation, temperature, downfall. */
    public record ClimateSettings(boolean f_263819_, float f_47681_, float f_47683_) {
    }
    private final Precipitation precipitation;

    public Biome(Precipitation precipitation) {
        this.precipitation = precipitation;
    }

    /**
     * Gives the constructor's value for every position, where the game picks snow or rain from the
     * position's temperature.
     */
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

    /** warmEnoughToRain */
    public boolean m_198906_(net.minecraft.core.BlockPos pos) {
        return !m_198904_(pos);
    }

    /** coldEnoughToSnow, plain name */
    public boolean coldEnoughToSnow(net.minecraft.core.BlockPos pos) {
        return m_198904_(pos);
    }

    /** shouldSnow */
    public boolean m_47519_(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        return m_198904_(pos);
    }

    /** shouldFreeze */
    public boolean m_47480_(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, boolean mustBeAtEdge) {
        return m_198904_(pos);
    }

    public float m_47554_() {
        return 0.8F;
    }

    /** coldEnoughToSnow */
    public boolean m_198904_(BlockPos pos) {
        // Always false here, so no position counts as cold; the game compares the position's
        // temperature with a threshold.
        return false;
    }
}
