/*
 * Builds one client-side particle whose shape, motion, size and fade all come from a Style record.
 * The class keeps one preset Style constant per visual kind, and a Provider that binds a sprite
 * set, a style and a colour. The velocity given to the Provider does double duty: the constructor
 * normalizes it into a fixed direction and, for stationary styles, uses its length as a size
 * multiplier instead of motion. Each m_5989_ call saves the current size, alpha and roll as the
 * previous values, then recomputes them from age over life. m_5744_ blends between each pair by
 * partialTick and picks a quad orientation per Mode, or hands RAY and LINE to renderRay. It emits
 * the vertices through corner, inside the GL state that RENDER_TYPE sets up and later restores.
 */
package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One unified particle covering every Roll visual: shockwave discs, impact arcs, crescents,
 * streaks, embers, dust. Behaviour comes from a {@link Style} (mode + timings); art from the sprite set.
 * <p>
 * Colour is applied per instance by {@link Provider}.
 */
@OnlyIn(Dist.CLIENT)
public final class RollVfxParticle extends TextureSheetParticle {

    /**
     * Rendering by mode: BILLBOARD turns with the camera, FLAT lies in the XZ plane, FACING stands
     * perpendicular to the spawn direction, STREAK is a ribbon along the motion axis, and RAY and
     * LINE become chains of segments from renderRay.
     */
    public enum Mode { BILLBOARD, FLAT, FACING, STREAK, RAY, LINE }

    /**
     * Per-kind behaviour. {@code drift} is a constant velocity against the spawn direction for
     * stationary kinds; {@code gravity}/{@code friction} drive moving kinds; {@code segment}/{@code frames}
     * drive {@code RAY} and {@code LINE} chains; {@code frames}/{@code cycle} drive age-cycled sprites.
     */
    public record Style(Mode mode, int lifetime, int jitter, float sizeStart, float sizeEnd,
                        float thickness, float drift, float fadeFrom,
                        float spin, float gravity, float friction, float segment,
                        int frames, int cycle, boolean moving, boolean twinkle) {
        /**
         * Defaults: no jitter, spin, gravity or segment. Friction is 1, there is one frame, no age
         * cycling, and the particle is stationary without twinkle.
         */
        public static Style of(Mode mode, int lifetime, float sizeStart, float sizeEnd,
                                float thickness, float drift, float fadeFrom) {
            return new Style(mode, lifetime, 0, sizeStart, sizeEnd, thickness, drift, fadeFrom,
                    0f, 0f, 1f, 0f, 1, 0, false, false);
        }

        /** Ticks of random extra lifetime. */
        public Style jitter(int amount) {
            // Each wither copies every other field unchanged, so chained calls only override the
            // fields they name, in any order.
            return new Style(mode, lifetime, amount, sizeStart, sizeEnd, thickness, drift, fadeFrom, spin, gravity, friction, segment, frames, cycle, moving, twinkle);
        }

        /** Radians per tick of roll. */
        public Style spin(float perTick) {
            return new Style(mode, lifetime, jitter, sizeStart, sizeEnd, thickness, drift, fadeFrom, perTick, gravity, friction, segment, frames, cycle, moving, twinkle);
        }

        /** Gravity plus friction; the particle then moves with its spawn velocity. */
        public Style falling(float gravityPerTick, float frictionPerTick) {
            // This is the only wither that sets moving to true, which makes the constructor copy
            // the spawn velocity and keep the scale at 1.
            return new Style(mode, lifetime, jitter, sizeStart, sizeEnd, thickness, drift, fadeFrom, spin, gravityPerTick, frictionPerTick, segment, frames, cycle, true, twinkle);
        }

        /** Length per segment (0 = one span) and sprite variants cycled along the chain. */
        public Style chain(float segmentLength, int variants) {
            return new Style(mode, lifetime, jitter, sizeStart, sizeEnd, thickness, drift, fadeFrom, spin, gravity, friction, segmentLength, variants, cycle, moving, twinkle);
        }

        /** Age-cycled sprite: {@code variants} frames swapping every {@code strideTicks} ticks, optionally twinkling. */
        public Style animate(int variants, int strideTicks, boolean syncToAge) {
            // The third argument is stored in the twinkle field. A stride of 0 leaves cycle at 0,
            // so updateSprite takes the m_108339_ path instead of frame().
            return new Style(mode, lifetime, jitter, sizeStart, sizeEnd, thickness, drift, fadeFrom, spin, gravity, friction, segment, variants, strideTicks, moving, syncToAge);
        }
    }

    /**
     * With a stationary style, the spawn speed multiplies both sizes: a velocity of length 2 grows
     * SHOCK from 0.9 to 3.8.
     */
    public static final Style SHOCK = Style.of(Mode.FLAT, 9, 0.45f, 1.9f, 0f, 0f, 0.4f);
    public static final Style IMPACT = Style.of(Mode.FACING, 8, 0.4f, 1.5f, 0f, 0f, 0.4f);
    /**
     * The only preset with a positive drift, so it slides 0.06 per update against its spawn
     * direction.
     */
    public static final Style WIND = Style.of(Mode.FACING, 7, 0.45f, 1.1f, 0f, 0.06f, 0.3f);
    public static final Style SPARK = Style.of(Mode.BILLBOARD, 5, 0.9f, 0.55f, 0f, 0f, 0.5f);
    public static final Style STREAK = Style.of(Mode.STREAK, 4, 0.7f, 0.35f, 0.07f, 0.35f, 0f);
    public static final Style CRESCENT = Style.of(Mode.BILLBOARD, 5, 0.8f, 0.95f, 0f, 0f, 0.6f)
            .spin(0.03f).animate(6, 0, false);
    public static final Style RAY = Style.of(Mode.RAY, 6, 0.3f, 1.0f, 0.02f, 0f, 0.45f)
            .chain(0.5f, 2).jitter(2);
    public static final Style DOTS = Style.of(Mode.RAY, 7, 0.3f, 1.0f, 0.04f, 0f, 0.5f)
            .chain(0.5f, 3).jitter(3);
    public static final Style STAR = Style.of(Mode.BILLBOARD, 7, 0.9f, 0.6f, 0f, 0f, 0.45f)
            .spin(0.06f).jitter(3).falling(0f, 0.92f).animate(3, 0, false);
    public static final Style STAR_SMALL = Style.of(Mode.BILLBOARD, 8, 0.42f, 0.3f, 0f, 0f, 0.5f)
            .spin(-0.08f).jitter(4).falling(0.02f, 0.94f).animate(3, 0, false);
    public static final Style DUST = Style.of(Mode.BILLBOARD, 10, 0.09f, 0.05f, 0f, 0f, 0.5f)
            .jitter(6).falling(0.25f, 0.9f).animate(2, 0, false);
    public static final Style TAIL = Style.of(Mode.BILLBOARD, 22, 0.16f, 0.12f, 0f, 0f, 0.55f)
            .jitter(12).falling(0.03f, 0.96f).animate(3, 3, true);
    public static final Style EMBER = Style.of(Mode.STREAK, 8, 0.22f, 0.12f, 0.06f, 0f, 0.4f)
            .jitter(4).falling(0.5f, 0.9f).animate(2, 0, false);
    public static final Style PUFF = Style.of(Mode.BILLBOARD, 9, 0.35f, 0.7f, 0f, 0f, 0.3f)
            .jitter(3).falling(0f, 0.85f).animate(3, 0, false);
    /**
     * Built directly because its drift is negative: the constructor negates it, so the cloud moves
     * along the spawn direction at 0.12. Gravity and friction are still handed to the superclass
     * fields even though moving stays false.
     */
    public static final Style CLOUD = new Style(Mode.BILLBOARD, 14, 6, 0.3f, 0.7f, 0f, -0.12f, 0.25f,
            0f, -0.03f, 0.84f, 0f, 1, 0, false, false);
    public static final Style FLASH = Style.of(Mode.BILLBOARD, 4, 0.7f, 1.0f, 0f, 0f, 0.3f).animate(2, 0, false);
    /**
     * LINE styles take their length from the spawn speed, and their shrinking size sets the
     * thickness. A chain length of 1.0 splits a length of 2.5 into spans of 1, 1 and 0.5.
     */
    public static final Style FLASH_LINE = Style.of(Mode.LINE, 12, 0.24f, 0.02f, 0f, 0f, 0.2f)
            .chain(1.0f, 3);
    /**
     * A segment of 0 makes renderRay draw one span with the current sprite instead of cycled
     * frames.
     */
    public static final Style FLASH_CUT = Style.of(Mode.LINE, 7, 0.2f, 0.02f, 0f, 0f, 0.3f)
            .chain(0f, 3);
    public static final Style BEAM = Style.of(Mode.LINE, 14, 0.55f, 0.02f, 0f, 0f, 0.3f)
            .chain(1.0f, 3);
    /**
     * fadeFrom of 1.0 keeps alpha at 1 for its single tick of life, since the clamped t never
     * exceeds 1.
     */
    public static final Style MARKER = Style.of(Mode.FLAT, 1, 1.0f, 1.0f, 0f, 0f, 1.0f);

    private static final int FULL_BRIGHT = 15728880;
    /** Raises flat particles slightly above their spawn height. */
    private static final float GROUND_LIFT = 0.03f;

    // Translucent particle-atlas quads without depth writes or face culling.
    public static final ParticleRenderType RENDER_TYPE = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder buffer, TextureManager textureManager) {
            // Without depth writes, overlapping translucent quads from the same burst do not hide
            // each other.
            RenderSystem.depthMask(false);
            // Culling stays off so FLAT, FACING and ribbon quads, whose orientation does not
            // follow the camera, show from both sides.
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() {
            return "linggango_tweaks:roll_vfx";
        }
    };

    private final SpriteSet sprites;
    private final Style style;
    private final Vec3 direction;
    private final float scale;
    // Random offset for the twinkle wave.
    private final float phase;
    private float prevSize;
    private float prevAlpha;

    private RollVfxParticle(ClientLevel level, double x, double y, double z,
                            SpriteSet sprites, Style style, Vec3 velocity) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.style = style;
        // A speed of 1.0E-4 or less is treated as no direction: the direction falls back to +X and
        // the scale to 1.
        double speed = velocity.m_82553_();
        this.direction = speed > 1.0E-4 ? velocity.m_82490_(1.0 / speed) : new Vec3(1.0, 0.0, 0.0);
        // Moving styles use their velocity for motion, so their size is not multiplied by speed.
        this.scale = style.moving() || speed <= 1.0E-4 ? 1.0f : (float) speed;
        // Jitter widens the lifetime with a random draw bounded by jitter + 1: RAY, with lifetime
        // 6 and jitter 2, lives from 6 up to 8 ticks.
        this.f_107225_ = style.lifetime() + (style.jitter() > 0 ? f_107223_.m_188503_(style.jitter() + 1) : 0);
        this.f_107219_ = false;
        this.f_172258_ = style.friction();
        this.f_107226_ = style.gravity();
        this.phase = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        // The initial size is copied into prevSize, and alpha into prevAlpha, so the first frame's
        // blend starts from these values rather than from zero.
        this.f_107663_ = style.sizeStart() * sizeScale();
        this.prevSize = this.f_107663_;
        this.f_107230_ = 1.0f;
        this.prevAlpha = 1.0f;
        // Moving kinds fly with their spawn velocity; stationary ones drift against the spawn direction.
        if (style.moving()) {
            this.f_107215_ = velocity.f_82479_;
            this.f_107216_ = velocity.f_82480_;
            this.f_107217_ = velocity.f_82481_;
        } else if (style.drift() != 0.0f) {
            // Stationary drift runs against the direction: WIND spawned toward +Z gets the
            // velocity (0, 0, -0.06).
            this.f_107215_ = -direction.f_82479_ * style.drift();
            this.f_107216_ = -direction.f_82480_ * style.drift();
            this.f_107217_ = -direction.f_82481_ * style.drift();
        }
        if (style.spin() != 0.0f) {
            // A random starting roll in 0 to 2π is copied into f_107204_, so the first
            // interpolated frame does not sweep from zero.
            this.f_107231_ = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
            this.f_107204_ = this.f_107231_;
        }
        updateSprite();
    }

    /**
     * A single-frame style always asks for (0, 1). Otherwise the index wraps by floorMod into
     * 0..n-1 and is passed with n - 1. For example, index 3 with 2 frames gives (1, 1), and
     * negative indices wrap too.
     */
    private TextureAtlasSprite frame(int index) {
        int n = style.frames();
        return n <= 1 ? sprites.m_5819_(0, 1) : sprites.m_5819_(Math.floorMod(index, n), n - 1);
    }

    private void updateSprite() {
        if (style.cycle() > 0) {
            // Age divided by stride picks the frame: TAIL, with stride 3 and 3 frames, shows frame
            // 2 at age 7.
            m_108337_(frame(this.f_107224_ / style.cycle()));
        } else {
            m_108339_(this.sprites);
        }
    }

    @Override
    public void m_5989_() {
        // The previous values are captured before the superclass update and the recompute, so
        // rendering blends across exactly one update.
        prevSize = f_107663_;
        prevAlpha = f_107230_;
        f_107204_ = f_107231_;
        super.m_5989_();
        // t is age over life, clamped to 0..1, so the particle holds its end values if age reaches
        // or passes the life.
        float t = Mth.m_14036_((float) f_107224_ / f_107225_, 0f, 1f);
        f_107663_ = Mth.m_14179_(t, style.sizeStart(), style.sizeEnd()) * sizeScale();
        // Alpha stays at 1 up to fadeFrom, then falls linearly to 0 at t = 1. With fadeFrom 0.4, t
        // = 0.7 gives 1 - 0.3 / 0.6 = 0.5. The 0.01 floor avoids dividing by zero when fadeFrom is
        // 1.
        f_107230_ = t <= style.fadeFrom()
                ? 1f : 1f - (t - style.fadeFrom()) / Math.max(0.01f, 1f - style.fadeFrom());
        if (style.twinkle()) {
            // The factor 0.55 + 0.45 times m_14031_ stays between 0.1 and 1.0 when that function's
            // result lies in -1..1.
            f_107230_ *= 0.55f + 0.45f * Mth.m_14031_(this.f_107224_ * 1.1f + phase);
        }
        if (style.spin() != 0.0f) {
            f_107231_ += style.spin();
        }
        updateSprite();
    }

    // LINE styles keep their configured size; all others scale with the spawn velocity's length.
    private float sizeScale() {
        return style.mode() == Mode.LINE ? 1f : scale;
    }

    @Override
    public float m_5902_(float partialTick) {
        // The returned value serves as a half-extent: corners sit at ±1 times the right and up
        // vectors, so the quad is twice as wide.
        return Mth.m_14179_(partialTick, prevSize, f_107663_);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return RENDER_TYPE;
    }

    @Override
    public int m_6355_(float partialTick) {
        return FULL_BRIGHT;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        // Positions are blended by partialTick between the two coordinate sets, minus the camera
        // position. Every vertex is therefore camera-relative, and in STREAK and renderRay the
        // negated centre doubles as the vector toward the camera.
        float cx = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cam.f_82479_);
        float cy = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cam.f_82480_);
        float cz = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cam.f_82481_);
        float half = m_5902_(partialTick);
        float a = Mth.m_14179_(partialTick, prevAlpha, f_107230_);
        int light = m_6355_(partialTick);

        if (style.mode() == Mode.RAY) {
            // For RAY, the animated size is the chain length and the style's thickness stays
            // fixed, and later segments taper.
            renderRay(buffer, cx, cy, cz, half, style.thickness(), true, a, light);
            return;
        }
        if (style.mode() == Mode.LINE) {
            // The spawn speed sets the length; the animated size sets the thickness.
            renderRay(buffer, cx, cy, cz, scale, half, false, a, light);
            return;
        }

        Vector3f right, up;
        switch (style.mode()) {
            case FLAT -> {
                right = new Vector3f(half, 0f, 0f);
                up = new Vector3f(0f, 0f, half);
                // The lift keeps a ground disc from sharing exactly the same height as the surface
                // it was spawned on.
                cy += GROUND_LIFT;
            }
            case FACING -> {
                Vector3f normal = new Vector3f((float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_);
                // Crossing a nearly vertical normal with world up would give a near-zero vector,
                // so +X is used as the side axis instead.
                Vector3f axis = Math.abs(normal.y) > 0.9f
                        ? new Vector3f(1f, 0f, 0f)
                        : new Vector3f(0f, 1f, 0f).cross(normal).normalize();
                right = new Vector3f(axis).mul(half);
                // normal × axis lies in the quad's plane at right angles to axis, so the quad
                // stands perpendicular to the spawn direction.
                up = new Vector3f(normal).cross(axis).normalize().mul(half);
            }
            case STREAK -> {
                // Camera-aware ribbon: long along the motion axis, wide across the view line.
                Vector3f along = streakAxis();
                Vector3f toCamera = new Vector3f(-cx, -cy, -cz);
                Vector3f side = new Vector3f(along).cross(toCamera);
                // When the view line runs along the motion axis, the cross product vanishes, and
                // world up keeps the ribbon from collapsing.
                if (side.lengthSquared() < 1.0e-6f) {
                    side = new Vector3f(0f, 1f, 0f);
                }
                // The length is 2·half along the axis, and the width is 2·thickness·scale, which
                // stays fixed while the size animates.
                right = new Vector3f(along).mul(-half);
                up = side.normalize().mul(style.thickness() * scale);
            }
            default -> {
                // The camera's rotation is copied before any spin is applied, so rotateZ does not
                // modify the camera's own quaternion.
                Quaternionf rotation = new Quaternionf(camera.m_253121_());
                if (style.spin() != 0.0f) {
                    rotation.rotateZ(Mth.m_14179_(partialTick, this.f_107204_, this.f_107231_));
                }
                right = new Vector3f(half, 0f, 0f).rotate(rotation);
                up = new Vector3f(0f, half, 0f).rotate(rotation);
            }
        }

        float u0 = m_5970_();
        float u1 = m_5952_();
        float v0 = m_5951_();
        float v1 = m_5950_();
        // The four corners run (-1,-1), (-1,1), (1,1), (1,-1) with U reversed on the -1 side, and
        // renderRay and every mode share this order.
        corner(buffer, cx, cy, cz, right, up, -1f, -1f, u1, v1, a, light);
        corner(buffer, cx, cy, cz, right, up, -1f, 1f, u1, v0, a, light);
        corner(buffer, cx, cy, cz, right, up, 1f, 1f, u0, v0, a, light);
        corner(buffer, cx, cy, cz, right, up, 1f, -1f, u0, v1, a, light);
    }

    /** Streak axis: the live velocity while moving (it curves with gravity), the spawn direction otherwise. */
    private Vector3f streakAxis() {
        if (style.moving()) {
            // Reading the live velocity makes moving streaks such as EMBER bend as gravity changes
            // their motion. A near-zero velocity falls back to the spawn direction.
            Vector3f motion = new Vector3f((float) this.f_107215_, (float) this.f_107216_, (float) this.f_107217_);
            if (motion.lengthSquared() > 1.0e-6f) {
                return motion.normalize();
            }
        }
        return new Vector3f((float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_);
    }

    /**
     * Draws camera-facing quads along the spawn direction. With {@code segment > 0} the length is split
     * into segments, each using a frame cycled by index and age; otherwise a single span uses the current
     * sprite. With {@code taperTail} later segments fade out.
     */
    private void renderRay(VertexConsumer buffer, float cx, float cy, float cz,
                           float length, float thickness, boolean taperTail, float a, int light) {
        Vector3f axis = new Vector3f((float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_);
        boolean chained = style.segment() > 0f;
        // The 0.05 floor keeps the division below from producing a huge segment count for a tiny
        // or zero length.
        float segLen = chained ? Math.max(0.05f, style.segment()) : Math.max(0.05f, length);
        // For example, RAY at half-size 1.2 with segments of 0.5 gives ceil(2.4) = 3 segments with
        // spans 0.5, 0.5 and 0.2.
        int segments = Math.max(1, (int) Math.ceil(length / segLen));
        for (int i = 0; i < segments; i++) {
            float start = i * segLen;
            float span = Math.min(segLen, length - start);
            // This guards against float rounding, where the ceil can count one segment more than
            // remains.
            if (span <= 0f) {
                break;
            }
            float mid = start + span * 0.5f;
            float sx = cx + axis.x * mid;
            float sy = cy + axis.y * mid;
            float sz = cz + axis.z * mid;
            // Each quad is centred at its segment midpoint, so consecutive quads meet end to end
            // from the particle position outward.
            Vector3f right = new Vector3f(axis).mul(-span * 0.5f);
            Vector3f up = new Vector3f(axis).cross(-sx, -sy, -sz);
            if (up.lengthSquared() < 1.0e-6f) {
                up.set(0f, 1f, 0f);
            }
            up.normalize().mul(thickness);
            // Adding age to the index makes chained frames scroll along the ray as the particle
            // ages.
            TextureAtlasSprite sprite = chained ? frame(i + this.f_107224_) : this.f_108321_;
            float segU0 = sprite.m_118409_();
            // A short last span reads only part of the texture width: a span of 0.2 of 0.5 passes
            // 6.4 of 16, cropping rather than squashing the art.
            float segU1 = sprite.m_118367_(16.0 * span / segLen);
            float segV0 = sprite.m_118411_();
            float segV1 = sprite.m_118412_();
            float tailFade = 1f - (float) i / segments;
            // For 3 segments, tailFade is 1, 0.667 and 0.333, which scales alpha by 1, 0.783 and
            // 0.567.
            float segAlpha = taperTail ? a * (0.35f + 0.65f * tailFade) : a;
            corner(buffer, sx, sy, sz, right, up, -1f, -1f, segU1, segV1, segAlpha, light);
            corner(buffer, sx, sy, sz, right, up, -1f, 1f, segU1, segV0, segAlpha, light);
            corner(buffer, sx, sy, sz, right, up, 1f, 1f, segU0, segV0, segAlpha, light);
            corner(buffer, sx, sy, sz, right, up, 1f, -1f, segU0, segV1, segAlpha, light);
        }
    }

    private void corner(VertexConsumer buffer, float cx, float cy, float cz,
                        Vector3f right, Vector3f up, float sx, float sy,
                        float u, float v, float a, int light) {
        // Each vertex is centre + right·sx + up·sy, carrying the instance colour set by the
        // Provider, the blended alpha and FULL_BRIGHT light.
        buffer.m_5483_(cx + right.x * sx + up.x * sy,
                        cy + right.y * sx + up.y * sy,
                        cz + right.z * sx + up.z * sy)
                .m_7421_(u, v)
                .m_85950_(f_107227_, f_107228_, f_107229_, a)
                .m_85969_(light)
                .m_5752_();
    }

    @OnlyIn(Dist.CLIENT)
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Style style;
        private final float red;
        private final float green;
        private final float blue;

        public Provider(SpriteSet sprites, Style style) {
            // With no colour given, the channels are all 1, leaving the sprite's own colours.
            this(sprites, style, 1f, 1f, 1f);
        }

        public Provider(SpriteSet sprites, Style style, float red, float green, float blue) {
            this.sprites = sprites;
            this.style = style;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double dx, double dy, double dz) {
            // The speed arguments are not motion for stationary styles: they become the direction
            // and the size or length scale.
            RollVfxParticle particle = new RollVfxParticle(level, x, y, z, sprites, style,
                    new Vec3(dx, dy, dz));
            particle.m_107253_(red, green, blue);
            return particle;
        }
    }
}
