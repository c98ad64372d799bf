/*
 * Client-side rain or snow particle whose lifetime, gravity, size, opacity and drift are read from
 * WeatherClientConfig when it is built, picking the rain or snow setting by the rain flag. Each
 * tick it survives only while f_107218_ is false and f_107213_ is not below floorY. While alive it
 * refreshes the cached light, nudges snow sideways and sets f_107230_ along a ramp up to
 * targetAlpha and back down. Rain is drawn as a quad turned only by camera yaw, built in shared
 * static scratch objects; snow uses the inherited renderer. Provider builds instances either with
 * an explicit floor and fade-in or, through the standard factory, with level.m_141937_() and no
 * fade-in.
 */
package com.wellevo.linggango.linggango_tweaks.weather;

import com.wellevo.linggango.linggango_tweaks.config.WeatherClientConfig;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public final class WeatherParticle extends TextureSheetParticle {
    private static final int FADE_OUT_TICKS = 10;
    // Reused across frames -- particle rendering runs on the single client render thread.
    private static final Quaternionf UPRIGHT = new Quaternionf();
    /**
     * Overwritten with the unit square at the start of each rain render, so nothing carries over
     * from one particle to the next.
     */
    private static final Vector3f[] CORNERS = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};

    private final boolean rain;
    /**
     * Block height below which the particle is removed on its next tick; the spawner passes the
     * MOTION_BLOCKING heightmap value of the spawn column.
     */
    private final int floorY;
    /**
     * Zero means no ramp: f_107230_ starts at targetAlpha.
     */
    private final int fadeInTicks;
    private final float targetAlpha;
    /**
     * Always 0 for rain, so the per-tick sideways nudge only ever applies to snow.
     */
    private final float drift;
    /**
     * Sampled at construction and on each live tick; the m_6355_ override returns it so rendering
     * reuses the value.
     */
    private int light;

    WeatherParticle(ClientLevel level, double x, double y, double z, int floorY, SpriteSet sprites, boolean rain, int fadeInTicks) {
        super(level, x, y, z);
        this.rain = rain;
        this.floorY = floorY;
        this.fadeInTicks = fadeInTicks;

        int min = rain ? WeatherClientConfig.RAIN_MIN_LIFETIME.get() : WeatherClientConfig.SNOW_MIN_LIFETIME.get();
        int max = rain ? WeatherClientConfig.RAIN_MAX_LIFETIME.get() : WeatherClientConfig.SNOW_MAX_LIFETIME.get();
        double minSize = rain ? WeatherClientConfig.RAIN_MIN_SIZE.get() : WeatherClientConfig.SNOW_MIN_SIZE.get();
        double maxSize = rain ? WeatherClientConfig.RAIN_MAX_SIZE.get() : WeatherClientConfig.SNOW_MAX_SIZE.get();

        // The bound is max - min + 1, e.g. min 20 and max 40 give a bound of 21; Math.max keeps it
        // at least 1 when max is below min.
        this.f_107225_ = min + this.f_107223_.m_188503_(Math.max(1, max - min + 1));
        this.f_107226_ = rain ? WeatherClientConfig.RAIN_GRAVITY.get().floatValue() : WeatherClientConfig.SNOW_GRAVITY.get().floatValue();
        // Math.max(0.0, ...) leaves the size at minSize when the configured maximum is below the
        // minimum, rather than shrinking below it.
        this.f_107663_ = (float) (minSize + this.f_107223_.m_188501_() * Math.max(0.0, maxSize - minSize));

        this.targetAlpha = rain ? WeatherClientConfig.RAIN_ALPHA.get().floatValue() : WeatherClientConfig.SNOW_ALPHA.get().floatValue();
        this.drift = rain ? 0.0F : WeatherClientConfig.SNOW_DRIFT.get().floatValue();

        // Starting at zero when fading in keeps the particle from showing at full targetAlpha
        // before the first tick applies the ramp.
        this.f_107230_ = fadeInTicks > 0 ? 0.0F : this.targetAlpha;

        if (!rain) {
            // Only snow gets these starting values; rain keeps the inherited ones.
            this.f_107215_ = (this.f_107223_.m_188501_() - 0.5F) * 0.02F;
            this.f_107216_ = -0.01D;
            this.f_107217_ = (this.f_107223_.m_188501_() - 0.5F) * 0.02F;
        }

        this.m_108335_(sprites);
        // Calls super because the overridden m_6355_ would return the light field, which is still
        // zero here.
        this.light = super.m_6355_(0.0F);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // If the super tick has already set f_107220_, nothing more is done.
        if (this.f_107220_) return;
        // Falls through to removal when f_107218_ is set or f_107213_ has dropped under floorY.
        if (!this.f_107218_ && !(this.f_107213_ < this.floorY)) {
            this.light = super.m_6355_(0.0F);
            if (this.drift > 0.0F) {
                this.f_107215_ += (this.f_107223_.m_188501_() - 0.5F) * this.drift;
                this.f_107217_ += (this.f_107223_.m_188501_() - 0.5F) * this.drift;
            }
            if (this.f_107224_ < this.fadeInTicks) {
                // Example: targetAlpha 0.8, fadeInTicks 10 and f_107224_ 5 give 0.8 * 5 / 10 =
                // 0.4.
                this.f_107230_ = this.targetAlpha * this.f_107224_ / this.fadeInTicks;
            } else if (this.f_107224_ > this.f_107225_ - FADE_OUT_TICKS) {
                // Example: f_107225_ 100 and f_107224_ 95 (above 90) give 0.8 * 5 / 10 = 0.4;
                // Math.max stops the value going negative once f_107224_ passes f_107225_.
                this.f_107230_ = this.targetAlpha * Math.max(0, this.f_107225_ - this.f_107224_) / (float) FADE_OUT_TICKS;
            } else {
                this.f_107230_ = this.targetAlpha;
            }
            return;
        }
        this.m_107274_();
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Snow takes the inherited camera-facing path.
        if (!this.rain) {
            super.m_5744_(buffer, camera, partialTicks);
            return;
        }

        Vec3 camPos = camera.m_90583_();
        // Each coordinate combines the previous and current position fields with partialTicks and
        // subtracts the camera position, so the vertices are relative to the camera.
        float px = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
        float py = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
        float pz = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());

        // Yaw-only billboard: rain streaks stay vertical on screen regardless of the camera's pitch.
        Quaternionf upright = UPRIGHT.rotationY(-camera.m_90590_() * ((float) Math.PI / 180.0F));
        Vector3f[] corners = CORNERS;
        // A unit square in the XY plane, turned only about Y and then scaled, keeps its vertical
        // edges vertical in the world.
        corners[0].set(-1.0F, -1.0F, 0.0F);
        corners[1].set(-1.0F, 1.0F, 0.0F);
        corners[2].set(1.0F, 1.0F, 0.0F);
        corners[3].set(1.0F, -1.0F, 0.0F);

        float size = this.m_5902_(partialTicks);
        for (Vector3f corner : corners) {
            corner.rotate(upright).mul(size).add(px, py, pz);
        }

        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int red = (int) (this.f_107227_ * 255.0F);
        int green = (int) (this.f_107228_ * 255.0F);
        int blue = (int) (this.f_107229_ * 255.0F);
        int opacity = (int) (this.f_107230_ * 255.0F);
        // Corners 0 and 1 take u1 and corners 2 and 3 take u0, with v1 on the bottom corners and
        // v0 on the top; every vertex gets the same colour and the cached light.
        buffer.m_5483_(corners[0].x(), corners[0].y(), corners[0].z()).m_7421_(u1, v1).m_6122_(red, green, blue, opacity).m_85969_(this.light).m_5752_();
        buffer.m_5483_(corners[1].x(), corners[1].y(), corners[1].z()).m_7421_(u1, v0).m_6122_(red, green, blue, opacity).m_85969_(this.light).m_5752_();
        buffer.m_5483_(corners[2].x(), corners[2].y(), corners[2].z()).m_7421_(u0, v0).m_6122_(red, green, blue, opacity).m_85969_(this.light).m_5752_();
        buffer.m_5483_(corners[3].x(), corners[3].y(), corners[3].z()).m_7421_(u0, v1).m_6122_(red, green, blue, opacity).m_85969_(this.light).m_5752_();
    }

    @Override
    protected int m_6355_(float partialTicks) {
        return this.light;
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final boolean rain;

        public Provider(SpriteSet sprites, boolean rain) {
            this.sprites = sprites;
            this.rain = rain;
        }

        Particle create(ClientLevel level, double x, double y, double z, int floorY, int fadeInTicks) {
            return new WeatherParticle(level, x, y, z, floorY, this.sprites, this.rain, fadeInTicks);
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored; the floor is level.m_141937_() and there is no
            // fade-in.
            return this.create(level, x, y, z, level.m_141937_(), 0);
        }
    }
}
