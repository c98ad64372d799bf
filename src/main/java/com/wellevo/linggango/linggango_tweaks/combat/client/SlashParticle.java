package com.wellevo.linggango.linggango_tweaks.combat.client;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.client.ImbueTrail;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// A slash drawn as layered textured ribbons: a swept arc, or a straight stab with an expanding
// ring at its tip. It can follow its owner and, when it carries an element, shed that element's
// particles along the sweep.
public final class SlashParticle extends TextureSheetParticle {

    // Sprite set for all slashes; particles have no back-pointer to the type that created them.
    public static SpriteSet sprites;

    /**
     * Number of quads per strip; inner, outer and alphas hold SEGMENTS + 1 vertices.
     */
    private static final int SEGMENTS = 24;
    // Full-bright packed light.
    private static final int LIGHT = 15728880;

    // Texture v at the ribbon's bright edge.
    private static final float PEAK = 0.88f;

    // Segments around the stab ring.
    private static final int RING_SEGMENTS = 20;

    // Ticks the stab ring takes to expand and fade.
    private static final double RING = 3.0;

    // Rim, body, core: inner offset and outer offset across the ribbon (in widths), and alpha.
    private static final float[][] ARC_LAYERS = {
            {-1.3f, 0.60f, 0.45f},
            {-0.85f, 0.28f, 0.9f},
            {-0.25f, 0.12f, 1.00f},
    };

    // Rim, body, core for a stab: half-width (in widths) and alpha.
    private static final float[][] STAB_LAYERS = {
            {1.10f, 0.45f},
            {0.60f, 0.90f},
            {0.20f, 1.00f},
    };

    // Who swung this, if known, so the slash moves with them.
    @Nullable private final Entity owner;
    /**
     * World position when there is no owner, otherwise the offset from the owner's position at
     * spawn.
     */
    private final Vec3 offset;

    // Drift in blocks per tick, applied on top of the anchor.
    private final Vec3 velocity;
    // Extra ticks the tail stays at the root before it follows the head.
    private final int linger;

    private final Vec3 forward;
    private final Vec3 side;
    private final Vec3 normal;
    private final boolean stab;
    /**
     * The fields from forward through normal form the slash's frame; normal is their cross
     * product, normalised.
     */
    private final double span;      // swept sector, radians
    private final double phase;     // sector's centre, radians from the forward axis
    private final double radius;    // arc radius or stab length, blocks
    private final double blade;     // length of the inner blade band, blocks
    private final double width;     // peak ribbon width, blocks
    private final double sweep;     // ticks for the head to cross the arc
    private final double lag;       // ticks the tail trails the head
    private final double seed;

    // Band colours: rim, body, core.
    private final float[][] tint;
    private final float strength;   // overall opacity: 0.6 for plain slashes, 1.0 otherwise
    // Element whose particles are shed along the sweep; null for a plain slash.
    @Nullable private final DamageKind kind;

    /**
     * Scratch buffers reused by every strip call, so a strip's vertices are overwritten by the
     * next one.
     */
    private final Vec3[] inner = new Vec3[SEGMENTS + 1];
    private final Vec3[] outer = new Vec3[SEGMENTS + 1];
    private final float[] alphas = new float[SEGMENTS + 1];

    SlashParticle(ClientLevel level, Entity owner, Vec3 pos, Vec3 forward, Vec3 side, boolean stab,
                  double span, double phase, double radius, double blade, double sweep,
                  @Nullable DamageKind kind) {
        this(level, owner, pos, forward, side, stab, span, phase, radius, blade, sweep, kind, 1.0, 0, Vec3.f_82478_, false);
    }

    SlashParticle(ClientLevel level, @Nullable Entity owner, Vec3 pos, Vec3 forward, Vec3 side, boolean stab,
                  double span, double phase, double radius, double blade, double sweep,
                  @Nullable DamageKind kind, double widthScale, int linger, Vec3 velocity, boolean art) {
        super(level, pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.owner = owner;
        this.offset = owner == null ? pos : pos.m_82546_(owner.m_20182_());
        this.velocity = velocity;
        this.linger = linger;
        this.forward = forward;
        this.side = side;
        // Normalised here, but forward and side are used as passed, so arc radius and stab length
        // assume unit vectors.
        this.normal = forward.m_82537_(side).m_82541_();
        this.stab = stab;
        this.span = span;
        this.phase = phase;
        this.radius = radius;
        this.blade = blade;
        // Stabs are narrower: a 2-block radius gives 0.18 blocks of width for a stab and 0.40 for
        // an arc, times widthScale.
        this.width = radius * (stab ? 0.09 : 0.20) * widthScale;
        this.sweep = sweep;
        // The tail trails the head by 60% of the sweep, so a 5-tick sweep has a 3-tick lag.
        this.lag = sweep * 0.60;
        // Per-slash seed for the lightning jitter, so slashes spawned together don't match.
        this.seed = level.f_46441_.m_188500_() * 100.0;
        this.kind = kind;
        // A plain slash is drawn at 60% opacity unless it is an art slash.
        this.strength = kind != null || art ? 1.0f : 0.6f;

        // Pale blue-grey for a slash without an element.
        int c = kind == null ? 0xC9D4EA : kind.color;
        // Unpacks a 0xRRGGBB colour into channels from 0 to 1.
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        float rim = art ? 0.30f : 0.85f;
        tint = new float[][] {
                {r * rim, g * rim, b * rim},
                {r, g, b},
                {0.8f + 0.2f * r, 0.8f + 0.2f * g, 0.8f + 0.2f * b},
        };

        // Live until the tail has finished, or for a stab until its ring has faded, whichever is later.
        double drawn = stab ? Math.max(sweep + lag, sweep * 0.60 + RING) : sweep + lag;
        // Two extra ticks leave room for the fade in render, which reaches zero at lifetime minus
        // one.
        this.f_107225_ = (int) Math.ceil(drawn) + 2 + this.linger;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;

        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        // Previous position is copied first so the renderer can interpolate from it.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The age is compared before it is incremented, so the particle takes one more tick than
        // the lifetime before it is removed.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            Vec3 at = anchor(0f);
            this.m_107264_(at.f_82479_, at.f_82480_, at.f_82481_);
        }
    }

    // Where this slash is, `partial` ticks into the current one: the offset plus drift, relative
    // to the owner when there is one.
    private Vec3 anchor(float partial) {
        // Identity comparison against the shared zero vector skips the multiply for the common
        // no-drift case.
        Vec3 away = velocity == Vec3.f_82478_ ? offset : offset.m_82549_(velocity.m_82490_(f_107224_ + partial));
        // Uses the owner's interpolated position, so the slash tracks its owner smoothly between
        // ticks.
        return owner == null ? away : owner.m_20318_(partial).m_82549_(away);
    }

    // Sheds the element's spark at the head of the sweep, with a trail accent every other tick.
    void shed(ClientLevel level) {
        // Sheds only while the head is still moving.
        if (kind == null || f_107224_ > sweep) return;
        double u = ease(f_107224_ / sweep);
        Vec3 at = anchor(0f);
        Vec3 p = spine(at, u);
        // The direction toward a point slightly ahead on the spine gives the sparks a push along
        // the sweep at 0.18 blocks per tick.
        Vec3 v = spine(at, Math.min(1, u + 0.05)).m_82546_(p).m_82541_().m_82490_(0.18);
        RandomSource r = level.f_46441_;
        level.m_7106_((ParticleOptions) LinggangoParticles.STATUS_SPARK.get(kind).get(), p.f_82479_, p.f_82480_, p.f_82481_,
                v.f_82479_ + r.m_188583_() * 0.03, v.f_82480_ + 0.04, v.f_82481_ + r.m_188583_() * 0.03);
        if (f_107224_ % 2 == 0) {
            level.m_7106_(ImbueTrail.accent(kind), p.f_82479_, p.f_82480_, p.f_82481_,
                    v.f_82479_ * 0.3, v.f_82480_ * 0.3, v.f_82481_ * 0.3);
        }
    }

    @Override
    public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTicks) {
        double now = f_107224_ + partialTicks;
        // Head and tail sweep together, the tail trailing by `lag`. With a linger the tail stays
        // at the root until the linger has passed.
        double u0 = ease(now / sweep);
        // With a linger, the tail's sweep starts linger ticks late and is measured from lag +
        // linger, not from lag.
        double t = linger > 0 ? (now < lag + linger ? 0.0 : ease((now - linger - lag) / sweep))
                              : ease((now - lag) / sweep);

        // Last couple of ticks dissolve it whole.
        float life = (float) Mth.m_14008_((f_107225_ - 1 - now) / 2.0, 0, 1) * strength;

        Vec3 root = anchor(partialTicks).m_82546_(camera.m_90583_());

        if (stab) ring(vertexConsumer, root, now, life);
        // Skips drawing when the visible stretch is under 0.004 of the arc, or the slash has
        // faded. The ring is drawn first, so it can outlast the sweep.
        if (u0 - t < 0.004 || life <= 0f) return;

        // Short visible stretches are drawn thinner.
        double speed = Math.min(1, (u0 - t) * 3.0);
        // Nudges the layers along the normal toward the camera side, so the three bands do not
        // z-fight.
        double side = normal.m_82526_(root) > 0 ? -0.004 : 0.004;

        // Inner blade band, drawn in the rim colour inside the arc.
        if (!stab && blade > 0) {
            // Runs from -blade/width to -0.30 widths, so the band sits inside the arc and clear of
            // the rim.
            strip(vertexConsumer, root, u0, t, speed, null, Vec3.f_82478_, -blade / width, -0.30, 0.42f, 0.80f, 0, 0.7f * life);
        }

        for (int layer = 0; layer < 3; layer++) {
            if (stab) {
                float[] h = STAB_LAYERS[layer];
                // For a stab the layers are pulled slightly toward the camera, a bit more for each
                // layer, so the core draws over the body.
                Vec3 pull = root.m_82541_().m_82490_(-0.003 * (layer + 1));
                // Each stab layer is drawn as two halves, bright at the centre and fading toward
                // both edges.
                strip(vertexConsumer, root, u0, t, speed, null, pull, -h[0], 0.0, 0.0f, PEAK, layer, h[1] * life);
                strip(vertexConsumer, root, u0, t, speed, null, pull, 0.0, h[0], PEAK, 0.0f, layer, h[1] * life);
            } else {
                float[] h = ARC_LAYERS[layer];
                Vec3 pull = normal.m_82490_(side * (layer + 1));
                strip(vertexConsumer, root, u0, t, speed, null, pull, h[0], h[1], 0.0f, 1.0f, layer, h[2] * life);
            }
        }
    }

    // One quad strip from tail to head. Its width is zero at both ends and peaks near the head,
    // so each band reads as a crescent. Across the strip it runs along `direction` if given,
    // otherwise radially out from the arc's centre, or for a stab perpendicular to the thrust.
    private void strip(VertexConsumer vc, Vec3 root, double u0, double t, double speed,
                       @Nullable Vec3 direction, Vec3 pull,
                       double innerH, double outerH, float innerV, float outerV, int layer, float alpha) {
        // Lightning bands flicker sideways; the rim stays steady.
        boolean shake = kind == DamageKind.LIGHTNING && layer > 0;
        for (int i = 0; i <= SEGMENTS; i++) {
            double u = i / (double) SEGMENTS;
            // Maps the strip's 0 to 1 onto the visible stretch between tail t and head u0.
            double a = Mth.m_14139_(u, t, u0);
            double peak = width * speed;
            // Width profile along the strip, 0 at both ends.
            double z = Math.pow(u, 0.9) * Math.pow(1 - u, 0.3) / 0.51;
            double w = peak * z;
            Vec3 center = spine(root, a);

            Vec3 dir = direction != null ? direction
                     : stab ? facing(center)
                     : center.m_82546_(root).m_82490_(1.0 / radius);
            // A hash of segment, age and seed; stable within a tick, so the flicker changes once
            // per tick.
            double jitter = shake
                    ? (Mth.m_14185_(Math.sin(i * 12.9898 + f_107224_ * 78.233 + seed) * 43758.5453) - 0.5) * w * 0.90
                    : 0.0;

            inner[i] = center.m_82549_(dir.m_82490_(innerH * w + jitter)).m_82549_(pull);
            outer[i] = center.m_82549_(dir.m_82490_(outerH * w + jitter)).m_82549_(pull);
            // Alpha rises from zero at the tail toward full at the head.
            alphas[i] = alpha * (float) Math.pow(u, 0.6);
        }

        float[] c = tint[layer];
        float v0 = Mth.m_14179_(innerV, m_5951_(), m_5950_());
        float v1 = Mth.m_14179_(outerV, m_5951_(), m_5950_());

        // Doubled so both faces are drawn.
        for (int i = 0; i < SEGMENTS; i++) {
            float s0 = Mth.m_14179_(i / (float) SEGMENTS, m_5970_(), m_5952_());
            float s1 = Mth.m_14179_((i + 1) / (float) SEGMENTS, m_5970_(), m_5952_());
            vertex(vc, inner[i],     s0, v0, c, alphas[i]);
            vertex(vc, outer[i],     s0, v1, c, alphas[i]);
            vertex(vc, outer[i + 1], s1, v1, c, alphas[i + 1]);
            vertex(vc, inner[i + 1], s1, v0, c, alphas[i + 1]);

            vertex(vc, inner[i + 1], s1, v0, c, alphas[i + 1]);
            vertex(vc, outer[i + 1], s1, v1, c, alphas[i + 1]);
            vertex(vc, outer[i],     s0, v1, c, alphas[i]);
            vertex(vc, inner[i],     s0, v0, c, alphas[i]);
        }
    }

    // Across-direction for a stab: perpendicular to both the thrust and the view offset.
    private Vec3 facing(Vec3 point) {
        // The cross product of the thrust with the camera-relative point gives a direction across
        // the thrust that faces the viewer.
        Vec3 out = forward.m_82537_(point);
        // Degenerate when the point lies on the thrust line; fall back to the side axis.
        return out.m_82556_() < 1.0e-8 ? side : out.m_82541_();
    }

    // The stab's ring: an annulus at the tip that expands and fades once the thrust is most of the
    // way out. Drawn for the body and core layers.
    private void ring(VertexConsumer vc, Vec3 root, double now, float life) {
        // The ring starts at 60% of the sweep and lasts RING ticks; et runs 0 to 1 over that time.
        double et = (now - sweep * 0.60) / RING;
        if (et < 0 || et >= 1 || life <= 0f) return;

        double rr = radius * (0.06 + 0.16 * ease(et));
        // The centre is at 92% of the stab's reach, measured from the same 0.5-block start as the
        // spine.
        Vec3 c = root.m_82549_(forward.m_82490_(0.5 + radius * 0.92));
        float u0 = m_5970_();
        float u1 = m_5952_();

        for (int layer = 1; layer < 3; layer++) {
            double band = radius * 0.03 * (1 - et) * (layer == 1 ? 1.0 : 0.4);
            float alpha = life * (float) (1 - et) * (layer == 1 ? 0.9f : 1.0f);
            float[] rgb = tint[layer];
            Vec3 pull = root.m_82541_().m_82490_(-0.003 * layer);

            for (int i = 0; i < RING_SEGMENTS; i++) {
                double a0 = Math.PI * 2 * i / RING_SEGMENTS;
                double a1 = Math.PI * 2 * (i + 1) / RING_SEGMENTS;
                Vec3 d0 = side.m_82490_(Math.cos(a0)).m_82549_(normal.m_82490_(Math.sin(a0)));
                Vec3 d1 = side.m_82490_(Math.cos(a1)).m_82549_(normal.m_82490_(Math.sin(a1)));

                Vec3 o0 = c.m_82549_(d0.m_82490_(rr)).m_82549_(pull);
                Vec3 o1 = c.m_82549_(d1.m_82490_(rr)).m_82549_(pull);

                // Two bands per segment, inside and outside the ring line, bright at the line and
                // fading outward.
                band(vc, o0.m_82546_(d0.m_82490_(band)), o0, o1, o1.m_82546_(d1.m_82490_(band)), u0, u1, 0.0f, PEAK, rgb, alpha);
                band(vc, o0, o0.m_82549_(d0.m_82490_(band)), o1.m_82549_(d1.m_82490_(band)), o1, u0, u1, PEAK, 0.0f, rgb, alpha);
            }
        }
    }

    // One quad, doubled so both faces are drawn.
    private void band(VertexConsumer vc, Vec3 a0, Vec3 a1, Vec3 b1, Vec3 b0,
                      float ua, float ub, float v0, float v1, float[] rgb, float alpha) {
        float v0g = Mth.m_14179_(v0, m_5951_(), m_5950_());
        float v1g = Mth.m_14179_(v1, m_5951_(), m_5950_());
        vertex(vc, a0, ua, v0g, rgb, alpha); vertex(vc, a1, ua, v1g, rgb, alpha);
        vertex(vc, b1, ub, v1g, rgb, alpha); vertex(vc, b0, ub, v0g, rgb, alpha);

        vertex(vc, b0, ub, v0g, rgb, alpha); vertex(vc, b1, ub, v1g, rgb, alpha);
        vertex(vc, a1, ua, v1g, rgb, alpha); vertex(vc, a0, ua, v0g, rgb, alpha);
    }

    private Vec3 spine(Vec3 root, double t) {
        if (stab) return root.m_82549_(forward.m_82490_(0.5 + t * radius));
        // The head moves from phase + span/2 down to phase - span/2.
        double a = phase + span / 2 - t * span;
        return root.m_82549_(forward.m_82490_(Math.cos(a) * radius)).m_82549_(side.m_82490_(Math.sin(a) * radius));
    }

    private static void vertex(VertexConsumer vc, Vec3 pos, float u, float v, float[] rgb, float alpha) {
        vc.m_5483_(pos.f_82479_, pos.f_82480_, pos.f_82481_)
                .m_7421_(u, v)
                .m_85950_(rgb[0], rgb[1], rgb[2], alpha)
                .m_85969_(LIGHT)
                .m_5752_();
    }

    private static double ease(double t) {
        // Ease-out cubic, clamped: ease(0.5) = 1 - 0.125 = 0.875.
        double s = 1 - Mth.m_14008_(t, 0, 1);
        return 1 - s * s * s;
    }

    public boolean shouldCull() {
        return false;
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
