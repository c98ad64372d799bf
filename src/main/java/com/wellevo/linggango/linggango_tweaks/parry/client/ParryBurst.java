package com.wellevo.linggango.linggango_tweaks.parry.client;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.parry.ParryWeapon;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Client-side spawner for the deflect burst: a crescent flash, rays, stars and dust
 * fanned across a plane facing the viewer, a tail of sparks around the attacker, and
 * a style-specific touch (a puff for shields, a flash for bare hands, sparks on a
 * metal clash). The two tiers are a named {@link Counts} pick — a perfect parry is
 * denser and larger than a normal one; the overall size is scaled from config.
 */
@OnlyIn(Dist.CLIENT)
public final class ParryBurst {

    /** Orthonormal basis lying in the burst's plane (plus forward for depth). */
    private record Plane(Vec3 right, Vec3 up, Vec3 forward) {
        /** A unit vector in the plane at the given polar angle. */
        Vec3 radial(double angle) {
            return right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
        }
    }

    private ParryBurst() {}

    /**
     * Particle counts and sizes for one tier of the burst, in fixed units (scaled by
     * the {@code PARRY_BURST_SCALE} config at spawn).
     */
    private record Counts(int rays, int dots, int stars, int smallStars, int dust,
                          int tail, int tailStars, double rayLength, double reach) {}

    private static final Counts PERFECT = new Counts(7, 12, 3, 2, 24, 10, 2, 3.2, 1.6);
    private static final Counts NORMAL = new Counts(3, 6, 1, 1, 12, 5, 0, 1.6, 1.0);

    /**
     * Fires the burst at {@code pos}, laid across a plane around {@code forward}.
     * With {@code grace} only the crescent flash is shown. Tier 3 uses the perfect
     * counts. The tail gathers around the attacker's centre when known, otherwise
     * around {@code pos}.
     */
    public static void spawn(ParryWeapon.Style style, int fill, boolean grace, boolean metalClash,
                             Vec3 pos, Vec3 forward, @Nullable Entity attacker) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        RandomSource r = level.f_46441_;

        // The flash fires on every deflect, graced included.
        add(level, LinggangoParticles.PARRY_CRESCENT.get(), pos, Vec3.f_82478_);
        if (grace) return;

        double s = TweaksConfig.PARRY_BURST_SCALE.get();
        Plane plane = plane(mc, forward);
        // Only fill 3 selects the perfect tier; every other value, including 0 or above 3, gets
        // the normal counts.
        Counts c = fill == 3 ? PERFECT : NORMAL;
        // A random phase of 0..2π per burst, so the spokes do not line up in the same directions
        // on every deflect.
        double twist = r.m_188500_() * 6.2831855F;
        // Two interleaved spoke sets, offset in phase; the dot set reaches further.
        rays(level, r, LinggangoParticles.PARRY_RAY.get(), pos, plane,
                c.rays(), twist, c.rayLength() * s);
        rays(level, r, LinggangoParticles.PARRY_DOTS.get(), pos, plane,
                c.dots(), twist + 0.3, c.rayLength() * 1.3 * s);
        stars(level, r, LinggangoParticles.PARRY_STAR.get(), pos, plane, c.stars(), c.reach() * s);
        stars(level, r, LinggangoParticles.PARRY_STAR_SMALL.get(), pos, plane, c.smallStars(), c.reach() * 0.8 * s);
        dust(level, r, pos, plane, c.dust(), s);

        // The tail sits on the attacker when there is one, sized to its width.
        Vec3 target = attacker != null ? attacker.m_20191_().m_82399_() : pos;
        double spread = attacker != null
                ? Math.max(0.6, attacker.m_20205_() * 0.7) : 0.6;
        tail(level, r, LinggangoParticles.PARRY_CROSS.get(), target, spread, c.tail());
        tail(level, r, LinggangoParticles.PARRY_STAR_SMALL.get(), target, spread, c.tailStars());

        // The style touch is scaled 1.5x on a perfect parry, e.g. 6 shield puffs instead of 4 and
        // 12 sparks instead of 8.
        flavour(level, r, style, metalClash, pos, plane, fill == 3 ? 1.5 : 1.0);
    }

    /**
     * A loose cloud scattered around {@code target}, each particle drifting slowly
     * outward from the centre and upward.
     */
    private static void tail(ClientLevel level, RandomSource r, ParticleOptions type,
                             Vec3 target, double spread, int count) {
        for (int i = 0; i < count; i++) {
            Vec3 offset = new Vec3(
                    r.m_188583_() * spread,
                    r.m_188583_() * spread * 0.8,
                    r.m_188583_() * spread);
            // Each particle drifts outward from the centre at 0.01..0.03 plus an upward
            // 0.015..0.025; a zero offset normalises to zero and only rises.
            Vec3 vel = offset.m_82541_().m_82490_(0.01 + r.m_188500_() * 0.02)
                    .m_82520_(0, 0.015 + r.m_188500_() * 0.01, 0);
            add(level, type, target.m_82549_(offset), vel);
        }
    }

    private static Plane plane(Minecraft mc, Vec3 forward) {
        Camera cam = mc.f_91063_.m_109153_();
        // A near-zero forward falls back to +Z, because normalising it would give no usable
        // direction.
        Vec3 f = forward.m_82556_() < 1e-6 ? new Vec3(0, 0, 1) : forward.m_82541_();
        if (!cam.m_90593_()) {
            // First person: a frame built from the forward direction and world up.
            Vec3 right = f.m_82537_(new Vec3(0, 1, 0));
            // Forward parallel to world up makes the cross product vanish, so +X is used as the
            // right axis instead.
            if (right.m_82556_() < 1e-6) right = new Vec3(1, 0, 0);
            right = right.m_82541_();
            // Up is rebuilt from right × forward so the three axes stay orthonormal even when
            // forward is tilted.
            return new Plane(right, right.m_82537_(f).m_82541_(), f);
        }
        // Third person: orient the plane to the camera so the burst faces the viewer.
        Vector3f left = cam.m_252775_();
        Vector3f up = cam.m_253028_();
        // The camera reports a left vector, so it is negated to give the plane's right axis.
        return new Plane(new Vec3(-left.x, -left.y, -left.z), new Vec3(up.x, up.y, up.z), f);
    }

    /** Evenly spaced spokes across the plane, jittered a little in angle and depth. */
    private static void rays(ClientLevel level, RandomSource r, ParticleOptions type, Vec3 pos, Plane plane,
                             int count, double twist, double length) {
        for (int i = 0; i < count; i++) {
            // Spokes are spaced 2π/count apart, e.g. 3 rays 120° apart, plus about 0.12 rad of
            // Gaussian jitter.
            double base = twist + 6.2831855F * i / count + r.m_188583_() * 0.12;
            Vec3 v = plane.radial(base)
                    .m_82549_(plane.forward().m_82490_(r.m_188583_() * 0.12)).m_82541_();
            // Each spoke speed varies from 0.7 to 1.3 times the nominal length.
            double len = length * (0.7 + r.m_188500_() * 0.6);
            // Spawned 0.12 out from the centre so the spokes start clear of the crescent.
            add(level, type, pos.m_82549_(v.m_82490_(0.12)), v.m_82490_(len));
        }
    }

    /** Stars scattered through the plane, drifting outward and slightly upward. */
    private static void stars(ClientLevel level, RandomSource r, ParticleOptions type, Vec3 pos,
                              Plane plane, int count, double reach) {
        for (int i = 0; i < count; i++) {
            double angle = r.m_188500_() * 6.2831855F;
            // Stars sit at 20%..100% of the reach, never right at the centre.
            double dist = reach * (0.2 + r.m_188500_() * 0.8);
            Vec3 radial = plane.radial(angle);
            Vec3 start = pos.m_82549_(radial.m_82490_(dist))
                    .m_82549_(plane.forward().m_82490_(r.m_188583_() * 0.15));
            Vec3 vel = radial.m_82490_(0.03 + r.m_188500_() * 0.05).m_82520_(0, 0.01, 0);
            add(level, type, start, vel);
        }
    }

    /** A light airborne ring so the blast has volume, not just a glow. */
    private static void dust(ClientLevel level, RandomSource r, Vec3 pos, Plane plane, int count, double scale) {
        for (int i = 0; i < count; i++) {
            double angle = r.m_188500_() * 6.2831855F;
            Vec3 v = plane.radial(angle).m_82549_(plane.forward().m_82490_(r.m_188583_() * 0.3)).m_82541_();
            // Only dust speed takes the config scale; its particle count is not scaled.
            double speed = (0.08 + r.m_188500_() * 0.14) * scale;
            add(level, LinggangoParticles.PARRY_DUST.get(), pos.m_82549_(v.m_82490_(0.1)),
                    v.m_82490_(speed).m_82520_(0, 0.03, 0));
        }
    }

    /** Style-specific touch on top of the generic blast. */
    private static void flavour(ClientLevel level, RandomSource r, ParryWeapon.Style style, boolean metalClash,
                                Vec3 pos, Plane plane, double scale) {
        switch (style) {
            case SHIELD -> {
                // a soft impact puff rolling back off the board
                int puffs = (int) Math.round(4 * scale);
                for (int i = 0; i < puffs; i++) {
                    double angle = r.m_188500_() * 6.2831855F;
                    Vec3 v = plane.radial(angle)
                            .m_82549_(plane.forward().m_82490_(r.m_188583_() * 0.4)).m_82541_();
                    add(level, LinggangoParticles.PARRY_PUFF.get(), pos.m_82549_(v.m_82490_(0.15)),
                            v.m_82490_(0.04 + r.m_188500_() * 0.05));
                }
            }
            case BARE -> add(level, LinggangoParticles.PARRY_FLASH.get(), pos, Vec3.f_82478_);
            default -> {
                // Any other style without a metal clash adds nothing at all.
                if (!metalClash) return; // sparks only on a metal clash
                int spalls = (int) Math.round(8 * scale);
                for (int i = 0; i < spalls; i++) {
                    double angle = r.m_188500_() * 6.2831855F;
                    // Pulling the direction down by 0.4 before normalising tips sparks toward the
                    // ground.
                    Vec3 v = plane.radial(angle).m_82520_(0, -0.4, 0)
                            .m_82549_(plane.forward().m_82490_(r.m_188583_() * 0.3)).m_82541_();
                    double speed = 0.25 + r.m_188500_() * 0.2;
                    add(level, LinggangoParticles.PARRY_SPARK.get(), pos.m_82549_(v.m_82490_(0.1)), v.m_82490_(speed));
                }
            }
        }
    }

    private static void add(ClientLevel level, ParticleOptions type, Vec3 p, Vec3 v) {
        level.m_7106_(type, p.f_82479_, p.f_82480_, p.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
