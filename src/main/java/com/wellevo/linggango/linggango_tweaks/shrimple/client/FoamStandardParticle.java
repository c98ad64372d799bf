/*
 * A client particle that starts with the given velocity and lives 10 to 19 ticks. Each tick it
 * runs the base update, picks its sprite from the set again and multiplies its velocity by 0.9.
 * The nested provider builds one puff per spawn request, all sharing one sprite set.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The toxic water spit's foam puff: drifts with its start speed, slows down, and plays its sprite
 * set over its short life.
 */
public class FoamStandardParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected FoamStandardParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // The velocity is set again after the super call, so the puff moves with exactly the given
        // speeds rather than the values the base constructor derived from them.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_107226_ = 0.0F;
        // 10 plus a random 0 to 9, so the life is 10 to 19 ticks.
        this.f_107225_ = 10 + this.f_107223_.m_188503_(10);
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Choosing the sprite again on every tick is what steps the puff through its sprite set as
        // it ages.
        this.m_108339_(this.sprites);
        // Damping comes after the base move: a speed of 1.0 becomes 0.9, 0.81 and then 0.729 over
        // three ticks, so the puff slows but never quite stops.
        this.f_107215_ *= 0.9D;
        this.f_107216_ *= 0.9D;
        this.f_107217_ *= 0.9D;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Holds the registered sprite set and passes it to each new puff.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd) {
            return new FoamStandardParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
