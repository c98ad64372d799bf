// Stand-in for net.minecraft.core.HolderGetter: only what this project calls.
package net.minecraft.core;

/**
 * Has no lookup methods, unlike the game's getter.
 */
public interface HolderGetter<T> {
}
