package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.ambience.AcousticChannel;
import com.wellevo.linggango.linggango_tweaks.ambience.Acoustics;
import com.wellevo.linggango.linggango_tweaks.ambience.SourceFx;
import com.mojang.blaze3d.audio.Channel;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks Minecraft's sound engine and channels so {@link Acoustics} can shape the sounds that play. */
public class AcousticsMixins {

	/** Starts {@link Acoustics} once the sound library has loaded, releases it on destroy, and hands it each played sound and every tick. */
	@Mixin(SoundEngine.class)
	public abstract static class EngineMixin {
		@Shadow private boolean f_120219_;
		@Shadow @Final private Map<SoundInstance, ChannelAccess.ChannelHandle> f_120226_;
		@Shadow @Final private ChannelAccess f_120224_;

		@Inject(method = "loadLibrary", at = @At("TAIL"))
		private void linggango$startAcoustics(CallbackInfo ci) {
			// Acoustics is only started when the library load succeeded; if the flag is false the
			// engine runs without it and later hooks must cope with an uninitialised state.
			if (this.f_120219_) Acoustics.init();
		}

		@Inject(method = "destroy", at = @At("HEAD"))
		private void linggango$stopAcoustics(CallbackInfo ci) {
			// Runs at the head of destroy, so Acoustics releases its resources before the engine
			// tears down the sound library they depend on.
			Acoustics.release();
		}

		/**
		 * Shift AFTER the first execute call means the channel handle already exists and its setup
		 * task has been queued when Acoustics sees it.
		 */
		@Inject(method = "play", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/sounds/ChannelAccess$ChannelHandle;execute(Ljava/util/function/Consumer;)V", ordinal = 0, shift = At.Shift.AFTER))
		private void linggango$shapeSound(SoundInstance instance, CallbackInfo ci, @Local ChannelAccess.ChannelHandle handle) {
			Acoustics.onPlay(instance, handle);
		}

		@Inject(method = "tickNonPaused", at = @At("TAIL"))
		private void linggango$tickAcoustics(CallbackInfo ci) {
			// Passes the engine's live instance-to-handle map and channel access every unpaused
			// tick, so Acoustics can revisit sounds that are still playing.
			Acoustics.tick(this.f_120226_, this.f_120224_);
		}
	}

	/** Gives every OpenAL channel its source fx state, tracks its position and exposes its AL source id. */
	@Mixin(Channel.class)
	public abstract static class ChannelMixin implements AcousticChannel {
		@Shadow @Final private int f_83642_;

		/**
		 * Each channel owns one fx state for its whole life; it is created with the channel and
		 * never replaced.
		 */
		@Unique
		private final SourceFx linggango$fx = new SourceFx();

		/**
		 * Runs at HEAD, so the fx state records the position before the channel applies it to the
		 * source.
		 */
		@Inject(method = "setSelfPosition", at = @At("HEAD"))
		private void linggango$trackPosition(Vec3 position, CallbackInfo ci) {
			this.linggango$fx.position(position.f_82479_, position.f_82480_, position.f_82481_);
		}

		@Override
		public SourceFx linggango$fx() {
			return this.linggango$fx;
		}

		@Override
		public int linggango$source() {
			return this.f_83642_;
		}
	}
}
