// Stand-in for net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise: only what this project calls.
package net.minecraft.world.level.levelgen.synth;

public class PerlinSimplexNoise {
}
