package com.wellevo.linggango.linggango_tweaks.foliage.particle;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Hsb;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;
import com.wellevo.linggango.linggango_tweaks.foliage.model.SpriteSet;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * A falling leaf that drifts with the wind and spins as it falls, kept as a vanilla-style particle.
 */
public final class FallingLeafParticle extends TextureSheetParticle {
    /** Weight of the block colour's brightness in the leaf's blended colour. */
    private static final float BLOCK_BRIGHTNESS_WEIGHT = 0.5F;

    /**
     * The last 20 ticks of life fade alpha from 1 to 0, which is about one second at 20 ticks per
     * second.
     */
    private static final int FADE_TICKS = 20;

    /**
     * With 64 samples, each step turns the drift by 2π/64, about 5.6 degrees.
     */
    private static final int DRIFT_STEPS = 64;

    /** Leaf styles, each with its own set of particle sprites. */
    public enum Kind {
        DEFAULT("default"),
        JUNGLE("jungle"),
        SPRUCE("spruce");

        private final String id;

        Kind(String id) {
            this.id = id;
        }

        /** Picks the style whose name appears in the texture path, falling back to the default. */
        public static @NonNull Kind forTexture(@NonNull ResourceLocation texture) {
            String path = texture.m_135815_().toLowerCase(Locale.ROOT);
            if (path.contains("spruce")) return SPRUCE;
            if (path.contains("jungle")) return JUNGLE;
            return DEFAULT;
        }
    }

    /** Reused mutable cursor: reading the light never allocates per particle per tick. */
    private static final BlockPos.MutableBlockPos LIGHT_CURSOR = new BlockPos.MutableBlockPos();

    /**
     * Unit-circle samples of the drift a falling leaf takes, tabulated once rather than computed per leaf per tick.
     * Each leaf starts at a random index and steps one sample either way per tick.
     */
    private static final double[] DRIFT_COS = new double[DRIFT_STEPS];

    private static final double[] DRIFT_SIN = new double[DRIFT_STEPS];

    /**
     * Built on first use and cached, so the particle atlas is queried for these sprites only once.
     */
    private static final Caches.Lazy<Map<Kind, SpriteSet>> SPRITES = Caches.lazy(() -> {
        Map<Kind, SpriteSet> map = new EnumMap<>(Kind.class);
        for (Kind kind : Kind.values()) {
            map.put(kind, SpriteSet.of(Atlases.PARTICLES, index -> new ResourceLocation("betterfoliage", "falling_leaf_" + kind.id + "_" + index)));
        }
        return map;
    });

    /** Which drift sample the current tick uses; held while landed. */
    private int driftIndex = Rng.intBetween(0, DRIFT_STEPS);

    /**
     * Spin and drift share this direction; each tick there is a 5% chance it flips.
     */
    private boolean rotationPositive = Rng.bool();
    private boolean wasOnGround;

    /** This leaf's own spin, rad/tick. */
    private final float rotationSpeed = Rng.between(0.07853982F, 0.12566371F);

    /** The fall speed read from the config when this leaf was created. */
    private final double speed;

    /**
     * Drift radius read from the config; it is scaled by the fall speed together with the wind.
     */
    private final double perturb;

    /** Packed light at the leaf's current position, refreshed once per tick and returned as the render light. */
    private int cachedLight;

    static {
        for (int i = 0; i < DRIFT_STEPS; i++) {
            double angle = (2.0 * Math.PI) * i / DRIFT_STEPS;
            DRIFT_COS[i] = Math.cos(angle);
            DRIFT_SIN[i] = Math.sin(angle);
        }
    }

    /**
     * @param blockColorRgb packed RGB of the leaf's tinted biome colour, or white when the leaf is untinted. Blending
     *                      hue and saturation in HSB lets a grey texture take on a strong biome tint instead of being
     *                      flattened by multiplication.
     */
    public FallingLeafParticle(@NonNull ClientLevel level, @NonNull BlockPos pos, @NonNull Kind kind, @NonNull Rgba avgColor, int blockColorRgb) {
        super(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // The lifetime config is in seconds: 20 ticks each, cut to 60–100% at random. For example,
        // 5 s gives 60 to 100 ticks.
        this.f_107225_ = (int) (FoliageClientConfig.FALLING_LEAVES_LIFETIME.get() * 20 * Rng.between(0.6, 1.0));
        // The size config is in tenths, so 1 gives a quad of half-size 0.1.
        this.f_107663_ = (float) ((double) FoliageClientConfig.FALLING_LEAVES_SIZE.get()) * (1F / 10F);
        this.f_107226_ = 0.0F; // no gravity, the fall speed is set manually each tick
        // A friction of 1 keeps velocity undamped, since motion is set directly every tick.
        this.f_172258_ = 1.0F;
        this.speed = FoliageClientConfig.FALLING_LEAVES_SPEED.get();
        this.perturb = FoliageClientConfig.FALLING_LEAVES_PERTURB.get();
        this.f_107216_ = -speed;
        this.f_107231_ = Rng.between(0.0F, 6.2831855F);
        // The previous roll is set one spin step behind, so the first frame already interpolates a
        // turn.
        this.f_107204_ = this.f_107231_ - rotationSpeed;

        this.m_108337_(SPRITES.get().get(kind).get(Rng.spriteIndex()));

        Rgba color = blendColor(avgColor, blockColorRgb);
        this.m_107253_(color.red() / 255F, color.green() / 255F, color.blue() / 255F);

        // Read at spawn time so the first frame, drawn before any tick, has a light value.
        this.cachedLight = readLight();
    }

    /** Returns the packed light at the particle's block, or 0 when that block isn't loaded. */
    private int readLight() {
        LIGHT_CURSOR.m_122178_(Mth.m_14107_(f_107212_), Mth.m_14107_(f_107213_), Mth.m_14107_(f_107214_));
        return f_107208_.m_46805_(LIGHT_CURSOR) ? LevelRenderer.m_109541_(f_107208_, LIGHT_CURSOR) : 0;
    }

    private static @NonNull Rgba blendColor(@NonNull Rgba textureColor, int blockColorRgb) {
        Hsb texHsb = textureColor.asHsb();
        Hsb blockHsb = Hsb.fromRgb(blockColorRgb);

        float totalSaturation = texHsb.saturation() + blockHsb.saturation();

        // Each colour weighs in by its share of the saturation; with both grey, the texture alone decides.
        float weightTex = totalSaturation > 0 ? texHsb.saturation() / totalSaturation : 1F;

        // Hue is averaged linearly and does not wrap around, so hues on opposite sides of red
        // blend through the middle of the range. The block's brightness counts at half strength.
        Hsb result = new Hsb(
                weightTex * texHsb.hue() + (1 - weightTex) * blockHsb.hue(),
                weightTex * texHsb.saturation() + (1 - weightTex) * blockHsb.saturation(),
                weightTex * texHsb.brightness() + (1 - weightTex) * blockHsb.brightness() * BLOCK_BRIGHTNESS_WEIGHT);

        return result.asColor();
    }

    @Override
    public void m_5989_() {
        if (f_107223_.m_188501_() > 0.95F) {
            rotationPositive = !rotationPositive;
        }

        // Once landed, the leaf stays in the landed state even if onGround later clears, so it
        // never resumes falling.
        if (f_107218_ || wasOnGround) { // it's not FALLING, clearly
            this.f_107215_ = 0; // freeze in place
            this.f_107217_ = 0;
            // Hit the ground: start the fade-out for the last FADE_TICKS of the lifetime.
            if (!wasOnGround) {
                // Taking the max means a leaf already inside its fade window does not have its age
                // wound back.
                this.f_107224_ = Math.max(this.f_107224_, this.f_107225_ - FADE_TICKS);
            }
            wasOnGround = true;
        } else {
            // Horizontal motion is the shared wind plus this leaf's own drift sample, scaled by the fall speed.
            this.f_107215_ = (LeafWind.x() + DRIFT_COS[driftIndex] * perturb) * speed;
            this.f_107217_ = (LeafWind.z() + DRIFT_SIN[driftIndex] * perturb) * speed;
            this.f_107216_ = -speed;
            // floorMod keeps the index within 0–63 when stepping down from 0.
            driftIndex = Math.floorMod(driftIndex + (rotationPositive ? 1 : -1), DRIFT_STEPS);
            // The previous roll is stored before advancing, so rendering can interpolate between
            // the two.
            this.f_107204_ = this.f_107231_;
            this.f_107231_ += (rotationPositive ? rotationSpeed : -rotationSpeed);
        }

        // The base tick moves the particle by the velocities set above and ages it; the light is
        // then read at the new position.
        super.m_5989_();
        this.cachedLight = readLight();

        // Gradual fade-out before death.
        if (this.f_107224_ > this.f_107225_ - FADE_TICKS) {
            // Alpha is (lifetime − age) × 0.05, clamped to 0–1: 20 ticks left gives 1, and 10
            // ticks left gives 0.5.
            this.f_107230_ = Math.min(Math.max((this.f_107225_ - this.f_107224_) * 0.05F, 0), 1);
        }
    }

    @Override
    protected int m_6355_(float partialTick) {
        return cachedLight;
    }

    @Override
    public void m_5744_(@NonNull VertexConsumer buffer, @NonNull Camera renderInfo, float partialTicks) {
        Vec3 cam = renderInfo.m_90583_();
        // An exact roll of 0 skips interpolation and passes no roll.
        Billboard.face(renderInfo, this.f_107231_ == 0 ? 0F : Mth.m_14179_(partialTicks, this.f_107204_, this.f_107231_));
        // Positions are interpolated and made relative to the camera, which is what Billboard.draw
        // expects.
        Billboard.draw(buffer,
                (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cam.m_7096_()),
                (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cam.m_7098_()),
                (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cam.m_7094_()),
                this.m_5902_(partialTicks),
                this.m_5970_(), this.m_5952_(), this.m_5951_(), this.m_5950_(),
                this.f_107227_, this.f_107228_, this.f_107229_,
                this.f_107230_, cachedLight);
    }

    @Override
    public @NonNull ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

}
