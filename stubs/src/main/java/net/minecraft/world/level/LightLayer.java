// Stand-in for net.minecraft.world.level.LightLayer: only what this project calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK;
}
