// Stand-in for net.minecraft.world.level.chunk.PalettedContainer: only what this project calls.
package net.minecraft.world.level.chunk;

public class PalettedContainer<T> {
}
