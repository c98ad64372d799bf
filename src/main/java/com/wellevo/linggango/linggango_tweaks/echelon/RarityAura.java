package com.wellevo.linggango.linggango_tweaks.echelon;

import com.wellevo.linggango.linggango_tweaks.echelon.client.TraitColors;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.RarityBand;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * <strong>Dropped-item aura</strong> — a tiered item lying on the ground projects the particle
 * signature of its rarity band, so a high-band piece stands out and a low-band piece is quiet. Runs on the
 * server side ({@link #tick}); the client only renders the particles this emits.
 *
 * <p>Layered signatures, each gated once its band is reached:</p>
 * <ul>
 *   <li><b>All tiered loot</b> — a small orbital swirl / drifting motes in the
 *       {@linkplain RarityBand#color band colour}, denser and faster as rarer.</li>
 *   <li><b>Band 3+</b> — a periodic spark at the edge of the swirl.</li>
 *   <li><b>Band 5+</b> — a periodic plume lifting off the item.</li>
 *   <li><b>Band 6+</b> — a ring of particles orbiting it plus a periodic core particle.</li>
 * </ul>
 *
 * <p>Every effect is throttled by a tick period; whole-aura and minimum-band are gated by
 * {@link EchelonConfig}.</p>
 */
public final class RarityAura {
    private RarityAura() {}

    // Indexed by RarityBand: 0 .. 6. Rarer = faster orbit, wider swirl, denser motes.
    /** Ticks between swirl/particle emission per band (smaller = fires more often). */
    private static final int[]    PERIOD  = { 40, 24, 14, 8, 6, 4, 2 };
    /** Orbital swirl radius in blocks per band. */
    private static final double[] RADIUS  = { 0.30, 0.34, 0.38, 0.46, 0.56, 0.62, 0.72 };
    /** How many points the swirl projects per emission (1 = a single orbiting mote). */
    private static final int[]    POINTS  = { 1, 1, 1, 2, 2, 3, 3 };
    /** Dust particle scale per band — high bands bloom. */
    private static final float[]  SCALE   = { 0.55F, 0.65F, 0.75F, 0.85F, 0.95F, 1.05F, 1.20F };
    /** Radians of swirl advanced per tick per band (the spin speed). The lowest three bands do not spin. */
    private static final double[] SPIN    = { 0.0, 0.0, 0.0, 0.028, 0.040, 0.052, 0.070 };

    /** From this band up, a periodic spark fires at the edge of the swirl. */
    private static final int SPARK_FROM_BAND = 3;
    /** From this band up, a periodic plume lifts off the item. */
    private static final int PLUME_FROM_BAND = 5;
    /** Ticks between periodic spark / plume emissions for the high-rarity bands. */
    private static final int SPARK_PERIOD = 40;
    private static final int PLUME_PERIOD = 20;
    /** Ticks between ring emissions; also the lowest band that gets the ring and core. */
    private static final int FLAME_RING_PERIOD = 6;
    /** Ticks between core particles off a top-band item. */
    private static final int FLAME_CORE_PERIOD = 14;

    /** Vertical bob amplitude + period on the swirl so it reads as floating above the ground. */
    private static final double LIFT_AMPLITUDE     = 0.14;
    private static final double LIFT_PERIOD_TICKS  = 16.0;

    /**
     * One server-side aura pulse for a ground item, run every second tick. No-op when the stack is not
     * tiered, the aura is disabled, or the band is below the configured minimum. Centred slightly above
     * the entity origin.
     */
    public static void tick(ServerLevel level, ItemEntity entity, ItemStack stack) {
        // Only even entity ticks proceed, so every period check below sees an even tick. An odd
        // period would then fire only on its even multiples.
        if (level == null || entity == null || entity.f_19797_ % 2 != 0) return;

        // A negative band means the stack is not tiered. Every per-band array below has seven
        // entries, so a band above 6 would index out of range.
        int band = RarityBand.of(stack);
        if (band < 0 || !EchelonConfig.rarityAura() || band < EchelonConfig.rarityAuraMinBand()) return;

        // The same tick counter phases all four layers, so they stay in a fixed rhythm with one
        // another.
        int tick = entity.f_19797_;
        double cx = entity.m_20185_();
        // The 0.25 offset is measured from the entity origin. Every layer is placed relative to
        // this centre.
        double cy = entity.m_20186_() + 0.25;   // orbit around the item body
        double cz = entity.m_20189_();

        // Layer 1 — trailing swirl / motes in the rarity colour.
        if (tick % PERIOD[band] == 0) {
            // The colour comes from the band and the stack's accent. It is unpacked to 0..1 floats
            // in dust().
            DustParticleOptions dust = dust(RarityBand.color(band, TraitColors.accent(stack)), SCALE[band]);
            // The lowest three bands have zero spin, so they scatter motes instead of orbiting.
            if (SPIN[band] <= 0.0) {
                // Non-spinning bands — a soft scatter of drifting motes, no circular orbit.
                scatter(level, dust, cx, cy, cz, RADIUS[band]);
            } else {
                // Spinning bands — an orbiting swirl that climbs/descends so it reads as floating off the item.
                double lift = Math.sin(tick / LIFT_PERIOD_TICKS) * LIFT_AMPLITUDE;
                // The swirl angle grows linearly with tick. At band 6 it advances 0.070 rad per
                // tick, about one turn every 90 ticks. The lift ranges over ±0.14 blocks and
                // repeats every 2π·16 ≈ 100.5 ticks.
                orbit(level, dust, cx, cy, cz, RADIUS[band], POINTS[band], SPIN[band] * tick, lift);
            }
        }

        // Layer 2 — periodic spark at a random point on the swirl radius.
        if (band >= SPARK_FROM_BAND && tick % SPARK_PERIOD == 0) {
            // The spark position is random rather than tied to the swirl angle, so sparks jump
            // around the ring.
            double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double rr = RADIUS[band];
            send(level, ParticleTypes.f_123810_,
                cx + Math.cos(ang) * rr, cy, cz + Math.sin(ang) * rr);
        }

        // Layer 3 — occasional plume above the item.
        if (band >= PLUME_FROM_BAND && tick % PLUME_PERIOD == 0) {
            // The plume lands within ±0.2 blocks horizontally and 0.35 to 0.65 blocks above the
            // centre.
            send(level, ParticleTypes.f_175827_, cx + (level.f_46441_.m_188500_() - 0.5) * 0.4,
                cy + 0.35 + level.f_46441_.m_188500_() * 0.30,
                cz + (level.f_46441_.m_188500_() - 0.5) * 0.4);
        }

        // Layer 4 — top bands: a faster-rotating outer ring + a core particle.
        if (band >= FLAME_RING_PERIOD) {
            // The ring uses the band's radius plus 0.18. At band 6 that is 0.90 blocks, outside
            // the 0.72 swirl, so the two do not overlap.
            if (tick % FLAME_RING_PERIOD == 0) {
                // The ring uses 1.7 times the swirl spin. At band 6 that is about 0.119 rad per
                // tick.
                double ang = SPIN[band] * tick * 1.7; // runs faster than the swirl
                double rr = RADIUS[band] + 0.18;
                send(level, ParticleTypes.f_175834_,
                    cx + Math.cos(ang) * rr, cy - 0.10, cz + Math.sin(ang) * rr);
            }
            // With the even-tick gate, 14 fires on ticks 0, 14, 28 and so on, because all of these
            // are even.
            if (tick % FLAME_CORE_PERIOD == 0) {
                send(level, ParticleTypes.f_123744_, cx, cy + 0.10, cz);
            }
        }
    }

    /** Emit one particle at a random horizontal angle within the swirl (a drifting scatter mote). */
    private static void scatter(ServerLevel level, ParticleOptions kind, double cx, double cy, double cz,
            double radius) {
        // Each call takes fresh random draws, so successive motes land at unrelated angles and
        // heights within ±0.15 blocks.
        double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
        send(level, kind, cx + Math.cos(ang) * radius,
            cy + (level.f_46441_.m_188500_() - 0.5) * 0.3, cz + Math.sin(ang) * radius);
    }

    /** Emit {@code points} particles evenly spread around an orbit of the given radius at {@code angle}. */
    private static void orbit(ServerLevel level, ParticleOptions kind, double cx, double cy, double cz,
            double radius, int points, double angle, double lift) {
        for (int i = 0; i < points; i++) {
            // The points are spaced evenly. With three points the gap is 2π/3 ≈ 2.094 rad. The
            // loop needs points ≥ 1, which the POINTS table guarantees.
            double a = angle + i * (Math.PI * 2.0 / points);
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            // Even-indexed points sit at +lift and odd-indexed points at -lift. With a single
            // point it only bobs.
            double y = cy + (i % 2 == 0 ? lift : -lift); // alternate rise/fall so the ring wobbles
            send(level, kind, x, y, z);
        }
    }

    /** Server-side single particle send, zero velocity. */
    private static void send(ServerLevel level, ParticleOptions kind, double x, double y, double z) {
        // Count 1 with zero spread and zero speed places exactly one particle at the given point.
        level.m_8767_(kind, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /** A dust particle in the given packed RGB (alpha ignored) at {@code scale}. */
    private static DustParticleOptions dust(int rgb, float scale) {
        // Each channel is shifted out and divided by 255. For example, 0xFF8000 becomes (1.0,
        // ~0.502, 0.0). The top byte is discarded.
        return new DustParticleOptions(new Vector3f(
            ((rgb >> 16) & 0xFF) / 255f,
            ((rgb >> 8) & 0xFF) / 255f,
            (rgb & 0xFF) / 255f), scale);
    }
}
