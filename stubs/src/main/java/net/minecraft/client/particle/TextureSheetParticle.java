// Stand-in for net.minecraft.client.particle.TextureSheetParticle: only what this project calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /**
     * Empty; the game sets a sprite from the set.
     */
    public void m_108335_(SpriteSet sprites) {
    }

    /**
     * Fixed UV bounds; the game takes them from the sprite.
     */
    @Override
    protected float m_5970_() {
        return 0.0F;
    }

    @Override
    protected float m_5952_() {
        return 1.0F;
    }

    @Override
    protected float m_5951_() {
        return 0.0F;
    }

    @Override
    protected float m_5950_() {
        return 1.0F;
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
    /** setSprite */
    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }
    /** pickSprite */
    protected void m_108339_(SpriteSet sprites) {
        this.m_108337_(sprites.m_213979_(this.f_107223_));
    }
}
