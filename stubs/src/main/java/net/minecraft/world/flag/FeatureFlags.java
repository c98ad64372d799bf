// Stand-in for net.minecraft.world.flag.FeatureFlags: only what this project calls.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet f_244377_ = new FeatureFlagSet();
}
