// Stand-in for net.minecraft.world.level.levelgen.feature.Feature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    public Feature(com.mojang.serialization.Codec<FC> configCodec) {
    }

    /** place(context) */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
