/*
 * Ties the vanilla End dragon fight to the DragonArena and DragonDirector helpers. The tick's
 * arena-loaded check also needs DragonArena.ready. The boss bar color follows DragonDirector after
 * each dragon update. Once the exit portal is spawned or the dragon is killed, the portal location
 * goes to DragonArena to decorate it or add a pedestal. Every hook reads the fight's own shadowed
 * fields, and both portal hooks do nothing while the portal location is null.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonArena;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonDirector;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.dimension.end.EndDragonFight;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EndDragonFight.class)
public abstract class EndDragonFightMixin {

	@Shadow @Final private ServerLevel f_64061_;
	@Shadow @Final private BlockPos f_286985_; // origin
	@Shadow @Nullable private BlockPos f_64072_; // portalLocation
	@Shadow private boolean f_64069_; // needsStateScanning
	@Shadow @Final private ServerBossEvent f_64060_;

	/** Treat the arena as loaded only once {@link DragonArena#ready} also agrees. */
	@ModifyExpressionValue(method = "tick",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/dimension/end/EndDragonFight;isArenaLoaded()Z"))
	private boolean linggango$arenaReady(boolean loaded) {
		// Short-circuits, so DragonArena.ready is only asked once vanilla already reports the
		// arena loaded.
		return loaded && DragonArena.ready(this.f_64061_, this.f_286985_, this.f_64072_, this.f_64069_);
	}

	@Inject(method = "updateDragon", at = @At("TAIL"))
	private void linggango$barColor(EnderDragon dragon, CallbackInfo ci) {
		// Recolors the fight's boss event for the dragon just updated.
		this.f_64060_.m_6451_(DragonDirector.barColor(dragon));
	}

	/** Decorates the exit portal after it has been placed. */
	@Inject(method = "spawnExitPortal", at = @At("TAIL"))
	private void linggango$decorate(boolean active, CallbackInfo ci) {
		if (this.f_64072_ != null) DragonArena.decorate(this.f_64061_, this.f_64072_);
	}

	@Inject(method = "setDragonKilled", at = @At("TAIL"))
	private void linggango$pedestal(EnderDragon dragon, CallbackInfo ci) {
		// Without a recorded portal location there is nowhere to place the pedestal, so it is
		// skipped.
		if (this.f_64072_ != null) DragonArena.pedestal(this.f_64061_, this.f_64072_);
	}
}
