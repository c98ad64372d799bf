// Stand-in for net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: only what this project calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
