package com.wellevo.linggango.linggango_tweaks.ambience;

import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The two sound instance kinds the ambience layers play. */
@OnlyIn(Dist.CLIENT)
public final class AmbienceInstances {
    private AmbienceInstances() {}

    /**
     * Looping sound that fades in while active and out otherwise, stopping once fully faded out
     * or when the player dies.
     */
    public static final class Loop extends AbstractTickableSoundInstance {
        /** Ticks from silence to full target volume. */
        private static final int FADE_TICKS = 140;
        /** Starting fade counter; the negative part delays the fade-in. */
        private static final int START_TICKS = -50;
        /**
         * Below -START_TICKS by more than 50 ticks, so a loop that goes inactive before it is
         * heard still lingers before stopping.
         */
        private static final int EXPIRE_TICKS = -101;

        /** Volume before the first fade tick. */
        private static final float SILENT_START_VOLUME = 0.01f;

        private final LocalPlayer player;
        private final BooleanSupplier active;
        private float targetVolume;
        private int fadeTicks = START_TICKS;

        public Loop(LocalPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch,
                    BooleanSupplier active) {
            super(sound, source, RandomSource.m_216327_());
            this.player = player;
            this.active = active;
            this.targetVolume = volume;
            this.f_119578_ = true;
            // Zero delay makes the loop restart at once.
            this.f_119579_ = 0;
            // Not zero, so the sound engine still plays the sound before the first fade tick.
            this.f_119573_ = SILENT_START_VOLUME;
            this.f_119574_ = pitch;
            this.f_119582_ = true; // positioned relative to the listener
        }

        public void setTargetVolume(float volume) { this.targetVolume = volume; }

        public float getTargetVolume() { return targetVolume; }

        @Override
        public void m_7788_() {
            if (!player.m_6084_()) { m_119609_(); return; }
            // Clamping keeps a loop that has been active for a long time from needing more than a
            // full fade to fall silent.
            fadeTicks = Mth.m_14045_(active.getAsBoolean() ? fadeTicks + 1 : fadeTicks - 1,
                    EXPIRE_TICKS, FADE_TICKS);
            // Negative counts clamp to zero volume; at fadeTicks 70 the volume is half of the
            // target.
            f_119573_ = Mth.m_14036_((float) fadeTicks / FADE_TICKS, 0f, 1f) * targetVolume;
            if (f_119573_ <= 0f && fadeTicks <= EXPIRE_TICKS) m_119609_();
        }
    }

    /** One-shot sound at a block, or relative to the listener when none is given; stops if the player dies. */
    public static final class OneShot extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        public OneShot(LocalPlayer player, SoundEvent sound, SoundSource source,
                       float volume, float pitch, @Nullable BlockPos origin) {
            super(sound, source, RandomSource.m_216327_());
            this.player = player;
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119573_ = volume;
            this.f_119574_ = pitch;
            if (origin == null) {
                this.f_119582_ = true;
            } else {
                // Adding 0.5 centres the sound in the block.
                this.f_119575_ = origin.m_123341_() + 0.5;
                this.f_119576_ = origin.m_123342_() + 0.5;
                this.f_119577_ = origin.m_123343_() + 0.5;
            }
        }

        @Override
        public void m_7788_() {
            if (!player.m_6084_()) m_119609_();
        }
    }
}
