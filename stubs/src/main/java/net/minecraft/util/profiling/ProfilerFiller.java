// Stand-in for net.minecraft.util.profiling.ProfilerFiller: only what this project calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
