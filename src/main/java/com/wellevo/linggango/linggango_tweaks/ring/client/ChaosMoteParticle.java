package com.wellevo.linggango.linggango_tweaks.ring.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A chaos mote: a small violet spark that drifts with the velocity it was spawned with, slows a
 * little each tick, glows at full light and fades out over the last part of its short life.
 */
@OnlyIn(Dist.CLIENT)
public final class ChaosMoteParticle extends TextureSheetParticle {
    /** Share of the life spent fading out at the end. */
    private static final float FADE_SHARE = 0.4F;
    /**
     * Packed light with block and sky light both at 15, so the mote glows the same in darkness as
     * in daylight.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final SpriteSet sprites;

    ChaosMoteParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;
        // No gravity, so the mote keeps its spawn velocity apart from the 0.96 slow-down applied
        // each tick.
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.96F;
        // Life of 20 to 39 ticks. It is never zero, so the division in the tick is always defined.
        this.f_107225_ = 20 + this.f_107223_.m_188503_(20);
        // Size from 0.05 up to just under 0.09.
        this.f_107663_ = 0.05F + this.f_107223_.m_188501_() * 0.04F;
        // Violet, with a little variation per mote.
        float shade = 0.85F + this.f_107223_.m_188501_() * 0.15F;
        this.m_107253_(0.62F * shade, 0.25F * shade, 0.95F * shade);
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Picks the sprite frame from the age each tick, so the set plays over the life.
        this.m_108339_(sprites);
        // Alpha stays 1 until the last 40% of the life, then falls in a straight line. With a
        // 30-tick life at age 24, left is 0.2 and alpha is 0.5.
        float left = (float) (this.f_107225_ - this.f_107224_) / this.f_107225_;
        this.f_107230_ = Math.min(1.0F, left / FADE_SHARE);
    }

    @Override
    protected int m_6355_(float partialTick) {
        return FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /** Makes motes from the particle's sprite set. */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double dx, double dy, double dz) {
            return new ChaosMoteParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
