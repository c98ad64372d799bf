// Stand-in for net.minecraft.world.level.lighting.LevelLightEngine: only what this project calls.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
