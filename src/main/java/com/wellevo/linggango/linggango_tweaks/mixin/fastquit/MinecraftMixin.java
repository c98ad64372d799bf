package com.wellevo.linggango.linggango_tweaks.mixin.fastquit;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.fastquit.SaveManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fast quit: leave a world without waiting for it to save, and close the game only once those
 * saves end.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

	// Leaving a world waits for its integrated server to shut down. With fast quit on, the
	// server is handed to the save manager instead and the wait loop ends at once.
	@WrapOperation(method = "clearLevel(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/server/IntegratedServer;isShutdown()Z"))
	private boolean linggango$leaveWhileSaving(IntegratedServer server, Operation<Boolean> original) {
		// The real state is checked first, so a server that is already down goes through
		// unchanged.
		boolean shutdown = original.call(server);
		if (shutdown || !SaveManager.enabled())
			return shutdown;
		// Handed to the save manager before the loop is told the server is down.
		SaveManager.register(server);
		// Reporting shutdown ends vanilla's wait loop at this check.
		return true;
	}

	// Closing the game waits for the worlds still saving in the background, with no wait screen.
	@Inject(method = "close", at = @At("HEAD"))
	private void linggango$awaitSavesOnClose(CallbackInfo ci) {
		// At HEAD, before close tears anything down, so background saves finish first.
		SaveManager.joinOnShutdown();
	}

}
