/*
 * Wraps two steps of resolving a server address. The redirect lookup goes through FastPing, which
 * receives vanilla's lookup as a deferred supplier, and the final resolved result is passed
 * through FastPing.pin together with the address that was asked for.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.fastping;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.fastping.FastPing;

import java.util.Optional;

import net.minecraft.client.multiplayer.resolver.ResolvedServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerNameResolver;
import net.minecraft.client.multiplayer.resolver.ServerRedirectHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Hands the server address resolver's SRV lookup and its result to FastPing. */
@Mixin(ServerNameResolver.class)
public abstract class ServerNameResolverMixin {

	@WrapOperation(method = "resolveAddress", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/resolver/ServerRedirectHandler;lookupRedirect(Lnet/minecraft/client/multiplayer/resolver/ServerAddress;)Ljava/util/Optional;"))
	private Optional<ServerAddress> linggango$cachedRedirect(ServerRedirectHandler handler, ServerAddress address, Operation<Optional<ServerAddress>> original) {
		// The vanilla redirect lookup runs only if FastPing calls the supplier; the lambda keeps
		// the handler and address for that later call.
		return FastPing.lookupRedirect(address, () -> original.call(handler, address));
	}

	@ModifyReturnValue(method = "resolveAddress", at = @At("RETURN"))
	private Optional<ResolvedServerAddress> linggango$pinLiteral(Optional<ResolvedServerAddress> resolved, @Local(argsOnly = true) ServerAddress address) {
		// With argsOnly, the address is the method's own parameter, the one passed in, not a
		// redirect target; whatever pin returns becomes the resolver's result.
		return FastPing.pin(address, resolved);
	}
}
