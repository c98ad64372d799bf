// Stand-in for net.minecraft.client.particle.SpriteSet: only what this project calls.
package net.minecraft.client.particle;

public interface SpriteSet {

    /** get(age, lifetime) */
    net.minecraft.client.renderer.texture.TextureAtlasSprite m_5819_(int age, int lifetime);
    /** get(random) */
    net.minecraft.client.renderer.texture.TextureAtlasSprite m_213979_(net.minecraft.util.RandomSource random);
}