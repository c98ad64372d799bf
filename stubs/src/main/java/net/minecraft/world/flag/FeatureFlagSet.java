// Stand-in for net.minecraft.world.flag.FeatureFlagSet: only what this project calls.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
