// Stand-in for net.minecraft.world.level.chunk.LinearPalette: only what this project calls.
package net.minecraft.world.level.chunk;

public class LinearPalette<T> implements net.minecraft.world.level.chunk.Palette<T> {
}
