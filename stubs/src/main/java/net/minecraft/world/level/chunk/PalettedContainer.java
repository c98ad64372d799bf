// Stand-in for net.minecraft.world.level.chunk.PalettedContainer: only what this project calls.
package net.minecraft.world.level.chunk;

public class PalettedContainer<T> {

    /** data: the current storage and palette (made reachable by the mod's access transformer). */
    public volatile PalettedContainer.Data<T> f_188032_;
    public record Data<T>(net.minecraft.util.BitStorage f_188101_, Palette<T> f_188102_) {
    }
}
