package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.ambience.CeilingDebris;
import com.wellevo.linggango.linggango_tweaks.ambience.ItemLandingSounds;
import com.wellevo.linggango.linggango_tweaks.ambience.RainSurfaces;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands block breaks, item landings and rain drops to their ambience sounds. */
public class AmbienceMixins {

	/** Every broken block's particles pass here, so the ceiling above it may shed grit. */
	@Mixin(ClientLevel.class)
	public abstract static class DebrisMixin {
		@Inject(method = "addDestroyBlockEffect", at = @At("HEAD"))
		private void linggango$ceilingDebris(BlockPos pos, BlockState state, CallbackInfo ci) {
			// The cast through Object lets the mixin treat itself as the ClientLevel it is merged
			// into. Running at HEAD means debris is handled for every broken block, before
			// vanilla's own particles.
			CeilingDebris.onBreak((ClientLevel) (Object) this, pos);
		}
	}

	/** A dropped item that was in the air and is on the ground after its move has landed. */
	@Mixin(ItemEntity.class)
	public abstract static class LandingMixin {
		/** Tick of the last landing sound; the cooldown keeps a bouncing item from rattling. */
		@Unique private int linggango$landedAt = -ItemLandingSounds.COOLDOWN;

		@WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/item/ItemEntity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V"))
		private void linggango$landingSound(ItemEntity item, MoverType type, Vec3 motion, Operation<Void> original) {
			// Read before the move, because a landing is this check flipping across the move;
			// reading it only afterwards could not tell a landing from an item already resting.
			boolean wasOnGround = item.m_20096_();
			original.call(item, type, motion);
			// Bail out unless all hold: the item was in the air before and is on the ground after,
			// the level's f_46443_ flag is set, and COOLDOWN ticks have passed. Starting landedAt
			// at -COOLDOWN lets a landing at tick 0 through, since 0 - (-COOLDOWN) equals COOLDOWN
			// and is not below it.
			if (wasOnGround || !item.m_20096_() || !item.m_9236_().f_46443_
					|| item.f_19797_ - this.linggango$landedAt < ItemLandingSounds.COOLDOWN) return;
			// The cooldown counts from this landing, so bounces within COOLDOWN ticks of it stay
			// silent.
			this.linggango$landedAt = item.f_19797_;
			// motion is the movement this move was asked to make, not what remained after
			// collision.
			ItemLandingSounds.onLand(item, motion);
		}
	}

	/** Vanilla's rain drop sounds: the first call is the one under a roof, the second the open one. */
	@Mixin(LevelRenderer.class)
	public abstract static class RainMixin {
		/**
		 * Must match playLocalSound's descriptor exactly. The ordinals below count only calls with
		 * this signature inside tickRain.
		 */
		private static final String PLAY = "Lnet/minecraft/client/multiplayer/ClientLevel;playLocalSound(Lnet/minecraft/core/BlockPos;Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FFZ)V";

		@WrapOperation(method = "tickRain", at = @At(value = "INVOKE", target = PLAY, ordinal = 0))
		private void linggango$rainAbove(ClientLevel level, BlockPos pos, SoundEvent sound, SoundSource source,
				float volume, float pitch, boolean delay, Operation<Void> original) {
			// A true result means RainSurfaces played its own sound, so vanilla's is dropped. On
			// false the vanilla sound plays unchanged. true here marks the roofed call.
			if (!RainSurfaces.play(level, pos, true, 1f)) original.call(level, pos, sound, source, volume, pitch, delay);
		}

		@WrapOperation(method = "tickRain", at = @At(value = "INVOKE", target = PLAY, ordinal = 1))
		private void linggango$rainOpen(ClientLevel level, BlockPos pos, SoundEvent sound, SoundSource source,
				float volume, float pitch, boolean delay, Operation<Void> original) {
			// Same rule as the roofed call, with false marking the open one.
			if (!RainSurfaces.play(level, pos, false, 1f)) original.call(level, pos, sound, source, volume, pitch, delay);
		}
	}
}
