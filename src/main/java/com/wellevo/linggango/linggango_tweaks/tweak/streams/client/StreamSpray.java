/*
 * Drives the client-side spray for falling water: animate checks a flowing, falling water block
 * that sits over standing water, measures the column above it, and spawns spray motes, an
 * occasional mist puff and an occasional waterfall sound, all scaled by that height. Each spawned
 * particle is a StreamSpray built through Provider, whose mist flag picks one of two setups in the
 * constructor. m_5989_ then updates it every tick, driven by the ratio of its two age counters:
 * mist fades in and out and grows, while motes dim and are removed once they fall into water.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.streams.client;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoSounds;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class StreamSpray extends TextureSheetParticle {
    // Highest column of water counted when sizing the splash.
    private static final int MAX_FALL = 12;

    /**
     * Kept so the sprite can be reselected from the set on every tick.
     */
    private final SpriteSet sprites;
    /**
     * Fixed at construction from Provider and read on every tick to choose between the two update
     * paths.
     */
    private final boolean mist;
    /**
     * Starting size; mist scales it up over its life, while motes keep it unchanged.
     */
    private final float baseSize;
    /**
     * Highest fade value the particle reaches; both tick paths multiply it by a factor between 0
     * and 1.
     */
    private final float peak;

    private StreamSpray(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites, boolean mist) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.mist = mist;
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;
        this.f_107219_ = false;
        if (mist) {
            // Mist: a long-lived, slowly-drifting cloud.
            this.f_107225_ = 34 + this.f_107223_.m_188503_(22);
            this.f_107226_ = -0.004f; // drifts up
            this.f_172258_ = 0.94f;
            // Gives a size from 0.45 up to just under 0.8, and a peak from 0.26 up to just under
            // 0.34.
            this.baseSize = 0.45f + this.f_107223_.m_188501_() * 0.35f;
            this.peak = 0.26f + this.f_107223_.m_188501_() * 0.08f;
            // Neutral, slightly blue haze.
            this.m_107253_(0.93f, 0.97f, 1.0f);
            // Each puff keeps its own roll angle.
            this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855f;
            this.f_107204_ = this.f_107231_;
        } else {
            // Mote: short-lived, fast-falling droplet.
            this.f_107225_ = 7 + this.f_107223_.m_188503_(6);
            this.f_107226_ = 0.85f;
            this.f_172258_ = 0.96f;
            // Motes are tiny next to mist: from 0.05 up to just under 0.11.
            this.baseSize = 0.05f + this.f_107223_.m_188501_() * 0.06f;
            this.peak = 0.9f;
            // A single shade offset lifts red by the full amount and green by half, so every mote
            // stays a pale blue-white.
            float shade = this.f_107223_.m_188501_() * 0.08f;
            this.m_107253_(0.84f + shade, 0.93f + shade * 0.5f, 1.0f);
        }
        this.f_107663_ = this.baseSize;
        // Mist starts at zero so the tick's fade-in sets its value, while a mote starts at full
        // peak.
        this.f_107230_ = this.mist ? 0.0f : this.peak;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Once m_107276_ reports false after the base tick, nothing further is updated.
        if (!this.m_107276_()) return;
        this.m_108339_(this.sprites);
        // This ratio is the progress through the particle's life that both fade paths use, with
        // the clamps keeping their factors within 0 to 1.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        if (this.mist) {
            this.f_107204_ = this.f_107231_;
            this.f_107231_ += 0.010f;
            // These are smoothstep curves: at t = 0.1, in = 0.5, which eases to 0.5, while out is
            // clamped to 1, giving half the peak. The fade-out only starts once t passes 0.45.
            float in = Mth.m_14036_(t / 0.2f, 0f, 1f);
            float out = Mth.m_14036_((1f - t) / 0.55f, 0f, 1f);
            // Smooth fade in, then smooth fade out towards the end of life.
            this.f_107230_ = this.peak * (in * in * (3f - 2f * in)) * (out * out * (3f - 2f * out));
            // Over its life the cloud grows to 2.4 times its starting size.
            this.f_107663_ = this.baseSize * (1.0f + t * 1.4f); // the cloud grows as it drifts off
        } else {
            // Flat, bright, fading with age.
            this.f_107230_ = this.peak * Mth.m_14036_((1f - t) / 0.4f, 0f, 1f);
            // Once it has left the drop point, a down-moving mote that enters water is removed.
            if (this.f_107224_ > 2 && this.f_107216_ < 0) {
                FluidState below = this.f_107208_.m_6425_(BlockPos.m_274561_(this.f_107212_, this.f_107213_, this.f_107214_));
                if (below.m_205070_(FluidTags.f_13131_)) this.m_107274_();
            }
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static void animate(Level level, BlockPos pos, FluidState state, RandomSource random) {
        // Only a non-source state whose f_75947_ flag is set can emit spray.
        if (state.m_76170_() || !state.m_61143_(FlowingFluid.f_75947_)) return;
        FluidState below = level.m_6425_(pos.m_7495_());
        // The block beneath must be water that is either a source or lacks the f_75947_ flag;
        // otherwise nothing spawns.
        if (!(below.m_205070_(FluidTags.f_13131_) && (below.m_76170_() || !below.m_61143_(FlowingFluid.f_75947_)))) return;

        // Height estimate: walk up while the column is still water.
        BlockPos.MutableBlockPos cursor = pos.m_122032_();
        // Counts the emitting block itself and moves the cursor up one block per check, so h
        // ranges from 1 to MAX_FALL.
        int h = 1;
        while (h < MAX_FALL && level.m_6425_(cursor.m_122184_(0, 1, 0)).m_205070_(FluidTags.f_13131_)) h++;

        double cx = pos.m_123341_();
        // Spawning sits slightly below the block's base; the x and z offsets below spread motes
        // from 0.15 to 0.85 across the block.
        double cy = pos.m_123342_() - 0.05;
        double cz = pos.m_123343_();

        // Motes: more of them and faster on a taller column.
        int motes = 1 + Math.min(4, h / 2);
        for (int i = 0; i < motes; i++) {
            // Upward speed grows with height: h = 10 gives 0.17 up to 0.22.
            double outward = 0.05 + random.m_188500_() * 0.05 + h * 0.012;
            level.m_7106_(LinggangoParticles.STREAM_SPRAY.get(), cx + 0.15 + random.m_188500_() * 0.7, cy, cz + 0.15 + random.m_188500_() * 0.7,
                    (random.m_188500_() - 0.5) * 0.12, outward, (random.m_188500_() - 0.5) * 0.12);
        }

        // Mist: only on a fall of at least three blocks, more often the taller it is.
        if (h >= 3 && random.m_188503_(4 - Math.min(3, h / 4)) == 0) {
            level.m_7106_(LinggangoParticles.STREAM_MIST.get(), cx + 0.5 + (random.m_188500_() - 0.5) * 0.8, cy + 0.2, cz + 0.5 + (random.m_188500_() - 0.5) * 0.8,
                    (random.m_188500_() - 0.5) * 0.02, 0.01, (random.m_188500_() - 0.5) * 0.02);
        }

        // Taller column = lower, louder sound, still played only occasionally.
        if (random.m_188503_(h >= 4 ? 6 : 16) == 0) {
            // Since h never exceeds 12, volume runs from 0.27 at h = 1 to 1.04 at h = 12.
            float volume = Math.min(1.1f, 0.2f + h * 0.07f);
            // At h = 12, 0.24 is taken off a random pitch of 0.75 to 1.05.
            float pitch = 0.75f + random.m_188501_() * 0.3f - Math.min(0.25f, h * 0.02f);
            level.m_7785_(cx + 0.5, cy + 0.5, cz + 0.5, LinggangoSounds.STREAM_WATERFALL.get(), SoundSource.AMBIENT, volume, pitch, false);
        }
    }

    /**
     * animate spawns the STREAM_SPRAY and STREAM_MIST types; this one provider type covers both,
     * and its mist flag selects the constructor branch.
     */
    public record Provider(SpriteSet sprites, boolean mist) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new StreamSpray(level, x, y, z, xd, yd, zd, this.sprites, this.mist);
        }
    }
}
