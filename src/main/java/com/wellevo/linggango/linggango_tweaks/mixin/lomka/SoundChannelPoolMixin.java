/*
 * Wraps the channel-creation call inside SoundEngine.play. Requests for non-static pools go
 * straight to the original. A static request returns a queued spare as an already-completed
 * future, or else calls the original. Afterwards, if the reservation counter is below 8, the
 * counter is incremented and one more handle is requested. That handle is queued when it arrives.
 * stopAll empties the queue and resets the counter.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.lomka;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.audio.Library;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Keeps a small reserve of pre-created static channel handles: each static play
// takes a spare if one is ready, otherwise creates one as usual, and then tops
// the reserve up asynchronously. Spares are dropped when all sounds stop.
@Mixin(SoundEngine.class)
public abstract class SoundChannelPoolMixin {

    @Unique private static final int linggango$SPARES = 8;
    @Unique private final Queue<ChannelAccess.ChannelHandle> linggango$spares = new ConcurrentLinkedQueue<>();
    /**
     * Counts spares that are queued plus creations still in flight, so the cap of 8 covers both.
     * It goes down when a spare is taken or a creation yields null.
     */
    @Unique private final AtomicInteger linggango$reserved = new AtomicInteger();

    @WrapOperation(method = "play", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/sounds/ChannelAccess;createHandle(Lcom/mojang/blaze3d/audio/Library$Pool;)Ljava/util/concurrent/CompletableFuture;"))
    private CompletableFuture<ChannelAccess.ChannelHandle> linggango$takeSpare(ChannelAccess channelAccess,
                                                                               Library.Pool pool,
                                                                               Operation<CompletableFuture<ChannelAccess.ChannelHandle>> original) {
        // Only static-pool requests use the reserve. Other pools pass through unchanged and never
        // trigger a refill.
        if (pool != Library.Pool.STATIC) return original.call(channelAccess, pool);
        ChannelAccess.ChannelHandle spare = linggango$spares.poll();
        // Decrementing only after a successful poll keeps the counter equal to the queued handles
        // plus the pending ones.
        if (spare != null) linggango$reserved.decrementAndGet();
        CompletableFuture<ChannelAccess.ChannelHandle> result = spare != null
                ? CompletableFuture.completedFuture(spare)
                : original.call(channelAccess, pool);
        // keep the spares reserve topped up; a failed creation frees its reservation
        if (linggango$reserved.get() < linggango$SPARES) {
            linggango$reserved.incrementAndGet();
            // The refill calls the channel access directly rather than through play, so it is not
            // intercepted again. Its callback may run whenever the future completes, which is why
            // the queue and counter are concurrent types.
            channelAccess.m_120128_(pool).thenAccept(handle -> {
                if (handle != null) linggango$spares.offer(handle);
                else linggango$reserved.decrementAndGet();
            });
        }
        return result;
    }

    @Inject(method = "stopAll", at = @At("TAIL"))
    private void linggango$dropSpares(CallbackInfo ci) {
        linggango$spares.clear();
        // Resetting to 0 lets the next static play start refilling the reserve from empty.
        linggango$reserved.set(0);
    }
}
