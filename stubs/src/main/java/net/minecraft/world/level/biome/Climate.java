// Stand-in for net.minecraft.world.level.biome.Climate: only what this project calls.
package net.minecraft.world.level.biome;

public class Climate {
    public static class Sampler {
    }
}
