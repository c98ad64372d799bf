// Stand-in for net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: only what this project calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    /** CODEC */
    public static final com.mojang.serialization.Codec<NoneFeatureConfiguration> f_67815_ = null;
}
