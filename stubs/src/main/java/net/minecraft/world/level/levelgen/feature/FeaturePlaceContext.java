// Stand-in for net.minecraft.world.level.levelgen.feature.FeaturePlaceContext: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Every getter returns null here; Minecraft returns the placement's values.
 */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    /** level */
    public WorldGenLevel m_159774_() {
        return null;
    }

    /** random */
    public RandomSource m_225041_() {
        return null;
    }

    /** origin */
    public BlockPos m_159777_() {
        return null;
    }

}
