// Stand-in for net.minecraft.util.random.WeightedEntry: only what this project calls.
package net.minecraft.util.random;

public interface WeightedEntry {
}
