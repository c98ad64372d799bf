/*
 * Guards the client's world-load path: before doLoadLevel runs, the world's folder is resolved
 * under the storage source's base directory and looked up among the save manager's running saves.
 * A match is waited on; a failed wait cancels the load and shows the parent screen again.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.fastquit;

import com.wellevo.linggango.linggango_tweaks.fastquit.SaveManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldOpenFlows.class)
public abstract class WorldOpenFlowsMixin {

	@Shadow @Final private LevelStorageSource f_233090_;
	@Shadow @Final private Minecraft f_233089_;

	// Don't open a world whose save is still running: wait for it first, and
	// return to the parent screen if the wait does not succeed.
	@Inject(method = "doLoadLevel(Lnet/minecraft/client/gui/screens/Screen;Ljava/lang/String;ZZ)V", at = @At("HEAD"), cancellable = true)
	private void linggango$waitForSaveBeforeJoining(Screen parent, String levelName, boolean safeMode, boolean canShowBackupPrompt, CallbackInfo ci) {
		// Resolving levelName against the storage base folder gives the full world path used for
		// the lookup.
		Path directory = this.f_233090_.m_78257_().resolve(levelName);
		SaveManager.SavingWorld world = SaveManager.find(directory);
		// A world with no running save skips the wait; otherwise await gets a one-element list and
		// a true flag, and a false result cancels the load.
		if (world != null && !SaveManager.await(List.of(world), true)) {
			ci.cancel();
			// After cancelling, the parent screen passed to doLoadLevel is set, returning the
			// player to where the load started.
			this.f_233089_.m_91152_(parent);
		}
	}

}
