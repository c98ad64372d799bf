/*
 * Wraps each shouldPlayBossMusic call inside BossHealthOverlay.shouldPlayMusic, so the per-event
 * boss music decision also passes through DragonFx.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.dragon.client.DragonFx;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.world.BossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Lets {@link DragonFx} veto boss music for a boss event. */
@Mixin(BossHealthOverlay.class)
public abstract class BossHealthOverlayMixin {

	@WrapOperation(method = "shouldPlayMusic", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/BossEvent;shouldPlayBossMusic()Z"))
	private boolean linggango$dragonMusic(BossEvent event, Operation<Boolean> original) {
		// && short-circuits, so DragonFx.music runs only when vanilla already says yes; it can
		// only turn music off for an event, never turn it on.
		return original.call(event) && DragonFx.music(event);
	}
}
