// Stand-in for net.minecraft.world.level.chunk.Palette: only what this project calls.
package net.minecraft.world.level.chunk;

public interface Palette<T> {
}
