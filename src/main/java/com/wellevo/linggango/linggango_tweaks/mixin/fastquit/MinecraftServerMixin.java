/*
 * Hooks the return of server exit and, for integrated servers only, hands the server to the save
 * manager to close out its background save and announce it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.fastquit;

import com.wellevo.linggango.linggango_tweaks.fastquit.SaveManager;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

	// Once an integrated server has exited, mark its background save as
	// finished and announce it.
	@Inject(method = "onServerExit", at = @At("RETURN"))
	private void linggango$announceSaveFinished(CallbackInfo ci) {
		// Any other server type returns here, so the save manager is consulted only for integrated
		// ones.
		if (!((Object) this instanceof IntegratedServer server))
			return;

		SaveManager.SavingWorld world = SaveManager.finish(server);
		// A null result from finish skips the announcement.
		if (world != null)
			SaveManager.announceFinished(world);
	}

}
