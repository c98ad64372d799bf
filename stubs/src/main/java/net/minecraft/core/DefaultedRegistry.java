// Stand-in for net.minecraft.core.DefaultedRegistry: only what this project calls.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
