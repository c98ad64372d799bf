// Stand-in for net.minecraft.client.particle.SpriteSet: only what this project calls.
package net.minecraft.client.particle;

public interface SpriteSet {
}