package com.wellevo.linggango.linggango_tweaks.mixin.fastquit;

import com.wellevo.linggango.linggango_tweaks.fastquit.SaveManager;

import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Waits for background saves before a new session is opened, and lists a
 * world that is still being saved with the summary the save manager holds
 * for it.
 */
@Mixin(LevelStorageSource.class)
public abstract class LevelStorageSourceMixin {

	@Inject(method = "createAccess", at = @At("HEAD"))
	private void linggango$waitBeforeOpeningSession(String levelName, CallbackInfoReturnable<LevelStorageSource.LevelStorageAccess> cir) {
		// Blocks the calling thread until every background save has finished, not only saves of
		// this level.
		SaveManager.awaitAll();
	}

	@Inject(method = "validateAndCreateAccess", at = @At("HEAD"))
	private void linggango$waitBeforeValidatingSession(String levelName, CallbackInfoReturnable<LevelStorageSource.LevelStorageAccess> cir) {
		// Validation opens a session too, so it waits exactly as createAccess does.
		SaveManager.awaitAll();
	}

	/**
	 * require = 0 keeps the mixin loading if this lambda is not found; listing then falls back to
	 * vanilla behavior.
	 */
	@Inject(method = "lambda$loadLevelSummaries$2", at = @At("HEAD"), cancellable = true, require = 0)
	private void linggango$listSavingWorld(LevelStorageSource.LevelDirectory directory, CallbackInfoReturnable<LevelSummary> cir) {
		LevelSummary summary = SaveManager.summaryOf(directory.f_230850_());
		// A null summary means the world is not being saved, and the directory is read normally.
		if (summary != null)
			cir.setReturnValue(summary);
	}

}
