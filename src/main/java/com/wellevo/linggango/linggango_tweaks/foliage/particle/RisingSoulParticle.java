/*
 * Simulates a glowing wisp that rises from the top centre of a block. Each tick the particle
 * pushes its position onto the front of a trail deque, sets a horizontal velocity that circles as
 * an angle grows plus a fixed upward speed, lets the base particle tick run, then recomputes its
 * alpha from its age. Rendering draws the head billboard, then every trailDensity-th remembered
 * position with the trail sprite, scaling size and alpha by the decay factors per entry. All
 * tuning values are read from the client config once, in the constructor.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.model.SpriteSet;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;

import java.util.ArrayDeque;
import java.util.Iterator;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * A wisp rising out of soul sand: a head that spirals upward and a trail of its recent positions
 * that narrows and fades behind it. It fades in over the first ticks and out over the last ones.
 */
public final class RisingSoulParticle extends TextureSheetParticle {
    /** Upward speed, blocks per tick. */
    private static final double RISE_SPEED = 0.1;
    /** Ticks of fade at both ends of the life. */
    private static final int FADE_TICKS = 20;
    /** Full light: wisps glow. */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** Quad half-size of a head of size 1. */
    private static final float BASE_SIZE = 0.25F;

    private static final Caches.Lazy<SpriteSet> HEADS = Caches.lazy(() ->
            SpriteSet.of(Atlases.PARTICLES, i -> new ResourceLocation("betterfoliage", "rising_soul_" + i)));
    private static final Caches.Lazy<SpriteSet> TRAILS = Caches.lazy(() ->
            SpriteSet.of(Atlases.PARTICLES, i -> new ResourceLocation("betterfoliage", "soul_track_" + i)));

    /** Positions of the last ticks, newest first. */
    private final ArrayDeque<Vec3> trail = new ArrayDeque<>();
    private final int trailLength;
    private final int trailDensity;
    private final float headSize;
    private final float trailSize;
    private final float opacity;
    private final float sizeDecay;
    private final float opacityDecay;
    private final double perturb;
    private final TextureAtlasSprite trailSprite;
    /** Angle of the spiral, advancing each tick. */
    private double angle = Rng.between(0.0, Math.PI * 2);

    public RisingSoulParticle(@NonNull ClientLevel level, @NonNull BlockPos pos) {
        super(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
        // Lifetime in ticks is configured seconds times 20 times a random factor from 0.6 to 1.0;
        // a 5 second setting gives about 60 to 100 ticks.
        this.f_107225_ = (int) (FoliageClientConfig.RISING_SOUL_LIFETIME.get() * 20 * Rng.between(0.6, 1.0));
        this.f_107226_ = 0.0F;
        this.trailLength = FoliageClientConfig.RISING_SOUL_TRAIL_LENGTH.get();
        // Clamped to at least 1 so the modulo in rendering never divides by zero.
        this.trailDensity = Math.max(1, FoliageClientConfig.RISING_SOUL_TRAIL_DENSITY.get());
        this.headSize = FoliageClientConfig.RISING_SOUL_HEAD_SIZE.get().floatValue();
        this.trailSize = FoliageClientConfig.RISING_SOUL_TRAIL_SIZE.get().floatValue();
        this.opacity = FoliageClientConfig.RISING_SOUL_OPACITY.get().floatValue();
        this.sizeDecay = FoliageClientConfig.RISING_SOUL_SIZE_DECAY.get().floatValue();
        this.opacityDecay = FoliageClientConfig.RISING_SOUL_OPACITY_DECAY.get().floatValue();
        this.perturb = FoliageClientConfig.RISING_SOUL_PERTURB.get();
        // Head size is BASE_SIZE scaled by the configured head size; a head size of 2 gives 0.5.
        this.f_107663_ = BASE_SIZE * headSize;
        this.m_108337_(HEADS.get().get(Rng.spriteIndex()));
        // The set can hand back null when no variant was found, which rendering checks before
        // drawing the trail.
        this.trailSprite = TRAILS.get().get(Rng.spriteIndex());
        // Starts invisible; the tick sets the real alpha from lifeAlpha.
        this.f_107230_ = 0.0F;
    }

    /** Opacity of the whole wisp at its age: fading in, holding, fading out. */
    float lifeAlpha() {
        // With a 100-tick life, age 5 gives in = 0.25, and age 90 gives out = 0.5; the smaller
        // share wins, and the outer max keeps an age past the lifetime from going negative.
        float in = Math.min(1.0F, (float) f_107224_ / FADE_TICKS);
        float out = Math.min(1.0F, (float) (f_107225_ - f_107224_) / FADE_TICKS);
        return Math.max(0.0F, Math.min(in, out)) * opacity;
    }

    @Override
    public void m_5989_() {
        // The position is stored before moving, so the newest entry lags the head by one tick;
        // trimming keeps at most trailLength entries.
        trail.addFirst(new Vec3(f_107212_, f_107213_, f_107214_));
        while (trail.size() > trailLength) trail.removeLast();
        // At 0.2 radians per tick the spiral turns once about every 31 ticks.
        angle += 0.2;
        // Spiral: the horizontal velocity turns around the vertical axis.
        this.f_107215_ = Math.cos(angle) * perturb;
        this.f_107217_ = Math.sin(angle) * perturb;
        this.f_107216_ = RISE_SPEED;
        // The velocity is rewritten every tick before the base tick runs, so the motion stays a
        // steady spiral at a constant climb.
        super.m_5989_();
        this.f_107230_ = lifeAlpha();
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Ignores the level's light so the wisp glows even in darkness.
        return FULL_BRIGHT;
    }

    @Override
    public void m_5744_(@NonNull VertexConsumer buffer, @NonNull Camera camera, float partialTicks) {
        Vec3 cam = camera.m_90583_();
        Billboard.face(camera, 0F);
        // Trail alpha starts from the head's own and shrinks per entry.
        float alpha = f_107230_;
        Billboard.draw(buffer,
                (float) (f_107212_ - cam.m_7096_()), (float) (f_107213_ - cam.m_7098_()), (float) (f_107214_ - cam.m_7094_()),
                f_107663_, m_5970_(), m_5952_(), m_5951_(), m_5950_(),
                f_107227_, f_107228_, f_107229_, alpha, FULL_BRIGHT);
        if (trailSprite == null) return;
        float size = BASE_SIZE * trailSize;
        int index = 0;
        for (Iterator<Vec3> it = trail.iterator(); it.hasNext(); index++) {
            Vec3 point = it.next();
            size *= sizeDecay;
            alpha *= opacityDecay;
            // Decay is applied before skipping, so with opacityDecay 0.8 and density 2 the drawn
            // entries 0, 2 and 4 get 0.8, 0.512 and about 0.328 of the head alpha.
            if (index % trailDensity != 0) continue;
            Billboard.draw(buffer,
                    (float) (point.m_7096_() - cam.m_7096_()), (float) (point.m_7098_() - cam.m_7098_()), (float) (point.m_7094_() - cam.m_7094_()),
                    size, trailSprite.m_118409_(), trailSprite.m_118410_(), trailSprite.m_118411_(), trailSprite.m_118412_(),
                    f_107227_, f_107228_, f_107229_, alpha, FULL_BRIGHT);
        }
    }

    @Override
    public @NonNull ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
