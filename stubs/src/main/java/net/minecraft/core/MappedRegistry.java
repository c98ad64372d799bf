// Stand-in for net.minecraft.core.MappedRegistry: only what this project calls.
package net.minecraft.core;

/**
 * Holds nothing, so every lookup falls to Registry's empty defaults.
 */
public class MappedRegistry<T> implements Registry<T> {
}
