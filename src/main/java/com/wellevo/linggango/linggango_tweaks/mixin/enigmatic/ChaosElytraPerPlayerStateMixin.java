/*
 * Gives each player a private copy of the chaos elytra's flying tick and last movement by swapping
 * them in and out of the item's shared fields. At the head of onTick and chaosDescending the
 * player's saved values are loaded into the fields, and at onTick's return they are copied back
 * into two weak-keyed maps. The load must run before the original body reads the fields; an entry
 * point reading them without such a load would see the previous player's values.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.enigmatic;

import auviotre.enigmatic.addon.contents.items.ChaosElytra;

import com.google.common.collect.MapMaker;

import java.util.concurrent.ConcurrentMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The addon keeps chaos-elytra state in instance fields shared by every
// player. Load the ticking player's state first and save it again after
// that player's tick.
@Mixin(value = ChaosElytra.class, remap = false)
abstract class ChaosElytraPerPlayerStateMixin {

	/**
	 * Weak keys let an entry go once its player is otherwise unreachable, and keys are compared by
	 * identity; the one-element array lets the save step overwrite the tick in place.
	 */
	@Unique
	private static final ConcurrentMap<Player, int[]> linggango_tweaks$FLIGHT_TICKS =
		new MapMaker().weakKeys().makeMap();

	@Unique
	private static final ConcurrentMap<Player, Vec3> linggango_tweaks$LAST_MOVEMENT =
		new MapMaker().weakKeys().makeMap();

	@Shadow
	private Vec3 lastMovement;

	@Shadow
	private int flyingTick;

	@Unique
	private void linggango_tweaks$load(Player player) {
		int[] ticks = linggango_tweaks$FLIGHT_TICKS.get(player);
		// A player with no saved state, such as on their first tick, starts from zero ticks and
		// the zero vector.
		this.flyingTick = ticks == null ? 0 : ticks[0];
		Vec3 movement = linggango_tweaks$LAST_MOVEMENT.get(player);
		this.lastMovement = movement == null ? Vec3.f_82478_ : movement;
	}

	@Inject(method = "onTick", at = @At("HEAD"))
	private void linggango$loadFlightState(TickEvent.PlayerTickEvent event, CallbackInfo ci) {
		this.linggango_tweaks$load(event.player);
	}

	@Inject(method = "onTick", at = @At("RETURN"))
	private void linggango$saveFlightState(TickEvent.PlayerTickEvent event, CallbackInfo ci) {
		// computeIfAbsent creates the array only on the first save; later saves just overwrite
		// slot 0.
		linggango_tweaks$FLIGHT_TICKS.computeIfAbsent(event.player, player -> new int[1])[0] = this.flyingTick;
		// A null field is stored as the zero vector because a ConcurrentMap rejects null values.
		linggango_tweaks$LAST_MOVEMENT.put(event.player, this.lastMovement == null ? Vec3.f_82478_ : this.lastMovement);
	}

	// Descending reads the same fields, so restore the player's state here too.
	@Inject(method = "chaosDescending", at = @At("HEAD"))
	private void linggango$loadDescendState(Player player, CallbackInfo ci) {
		this.linggango_tweaks$load(player);
	}

}
