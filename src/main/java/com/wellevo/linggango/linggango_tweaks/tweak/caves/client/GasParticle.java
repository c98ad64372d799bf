/*
 * Builds a drifting gas mote whose constructor randomises lifetime, size, drift, rotation and
 * tint, and whose tick recomputes rotation, alpha and growth from the age-to-lifetime fraction.
 * Peak alpha and the minimum block light switch to larger constants whenever ShaderPackCompat
 * reports an active shader pack, checked again on every tick and every light query. The Provider
 * record creates one particle per request at the given position.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.caves.client;

import com.wellevo.linggango.linggango_tweaks.client.ShaderPackCompat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A single cave-gas mote: a dim yellow-green wisp. Slow drift, gentle
 * expansion, a smooth fade at both ends of its life.
 */
public class GasParticle extends TextureSheetParticle {

    private static final float PEAK_ALPHA = 0.13F;
    private static final int GLOW = 6;
    // Used instead while a shader pack is active.
    private static final float SHADER_PEAK_ALPHA = 0.38F;
    private static final int SHADER_GLOW = 12;

    private final float baseSize;
    private final float spin;

    protected GasParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_108335_(sprites);
        // Lifetime is 110 to 199 ticks, since the random bound of 90 is exclusive.
        this.f_107225_ = 110 + this.f_107223_.m_188503_(90);
        this.baseSize = 0.6F + this.f_107223_.m_188501_() * 0.5F;
        this.f_107663_ = this.baseSize;
        // Slight random drift with a small upward rise.
        this.f_107215_ = (this.f_107223_.m_188501_() - 0.5F) * 0.008F;
        this.f_107216_ = 0.0015F + this.f_107223_.m_188501_() * 0.0025F;
        this.f_107217_ = (this.f_107223_.m_188501_() - 0.5F) * 0.008F;
        this.f_172258_ = 0.995F;
        this.f_107226_ = 0.0F;   // no gravity
        this.f_107219_ = false;  // no block collision
        this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855F;
        this.f_107204_ = this.f_107231_;
        this.spin = (this.f_107223_.m_188501_() - 0.5F) * 0.012F;
        float hue = this.f_107223_.m_188501_() * 0.1F;
        // Hue is 0 to 0.1, so red spans 0.7 to 0.8, green 0.84 to 0.89 and blue 0.4 to 0.43.
        this.m_107253_(0.7F + hue, 0.84F + hue * 0.5F, 0.4F + hue * 0.3F);
        // Alpha starts at zero so the mote stays invisible until the first tick sets its faded
        // value.
        this.f_107230_ = 0.0F;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The old angle is saved before spin is added so rendering can interpolate between the
        // two.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.spin;
        float t = (float) this.f_107224_ / this.f_107225_;
        // Fade-in covers the first 30% of life and fade-out the last 45%; at t = 0.15, smooth(0.5)
        // = 0.5 and fade-out is 1, giving alpha 0.065 without a shader pack.
        float fadeIn = smooth(Mth.m_14036_(t / 0.3F, 0.0F, 1.0F));
        float fadeOut = smooth(Mth.m_14036_((1.0F - t) / 0.45F, 0.0F, 1.0F));
        this.f_107230_ = (ShaderPackCompat.isShaderPackActive() ? SHADER_PEAK_ALPHA : PEAK_ALPHA) * fadeIn * fadeOut;
        // Size grows linearly to 1.9 times its base by the end of life.
        this.f_107663_ = this.baseSize * (1.0F + t * 0.9F);
    }

    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Raise block light to at least a small glow, a brighter one while a
        // shader pack is active; sky light is kept as is.
        int packed = super.m_6355_(partialTick);
        int glow = ShaderPackCompat.isShaderPackActive() ? SHADER_GLOW : GLOW;
        return LightTexture.m_109885_(Math.max(glow, LightTexture.m_109883_(packed)), LightTexture.m_109894_(packed));
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double dx, double dy, double dz) {
            // The velocity arguments are ignored, since the constructor picks its own drift.
            return new GasParticle(level, x, y, z, this.sprites);
        }
    }
}
