package com.wellevo.linggango.linggango_tweaks.mixin.client;

import net.minecraft.Util;
import net.minecraft.client.Timer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the {@link Timer}'s frame pacing with a sub-millisecond clock.
 * Vanilla derives {@code f_92519_} from whole-millisecond deltas. Here the
 * per-frame delta is converted to ticks directly from {@link Util#m_137569_}
 * nanosecond samples. Each {@code advanceTime} call sees one frame's actual
 * delta and may consume several ticks at once on slow frames.
 */
@Mixin(Timer.class)
public abstract class SubMillisecondTimerMixin {

    @Shadow public float f_92518_;
    @Shadow public float f_92519_;
    /**
     * Milliseconds per tick; the nanosecond delta is first converted to milliseconds and then
     * divided by it.
     */
    @Shadow @Final private float f_92521_;

    /**
     * Seeded at construction so the first frame measures from creation time, not from zero.
     */
    @Unique private long linggango$lastNanos = Util.m_137569_();

    @Inject(method = "advanceTime", at = @At("HEAD"), cancellable = true)
    private void linggango$advanceByNanos(long ms, CallbackInfoReturnable<Integer> cir) {
        // ms is deliberately discarded: it would reintroduce the millisecond
        // truncation this mixin exists to remove.
        long now = Util.m_137569_();
        // For example, a 16.6 ms frame at 50 ms per tick gives about 0.33 ticks.
        this.f_92519_ = (float) ((now - this.linggango$lastNanos) / 1_000_000.0 / this.f_92521_);
        this.linggango$lastNanos = now;
        // The fractional part carries over between frames, so partial ticks accumulate and are not
        // lost.
        this.f_92518_ += this.f_92519_;
        int ticks = (int) this.f_92518_;
        this.f_92518_ -= (float) ticks;
        // Returning a value cancels the original method, so the vanilla millisecond math never
        // runs.
        cir.setReturnValue(ticks);
    }
}
