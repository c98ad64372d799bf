// Stand-in for net.minecraft.world.level.levelgen.GenerationStep: only what this project calls.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving {
        AIR, LIQUID
    }
}
