/*
 * Wraps saveDataTag and close on a level storage access in the same object monitor, so on one
 * instance a save and a close never run at the same time.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.fastquit;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.io.IOException;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Makes same-instance close() serialize against saveDataTag() so the fastquit
 * background save cannot write a closing session.
 */
@Mixin(LevelStorageSource.LevelStorageAccess.class)
public abstract class LevelStorageAccessMixin {

	@WrapMethod(method = "saveDataTag(Lnet/minecraft/core/RegistryAccess;Lnet/minecraft/world/level/storage/WorldData;Lnet/minecraft/nbt/CompoundTag;)V")
	private void linggango$saveDataTagUnderLock(RegistryAccess registryAccess, WorldData levelSettings, @Nullable CompoundTag hostPlayerNBT, Operation<Void> original) {
		// Both wrappers lock this very session object, so the lock is per session and saves of
		// different worlds do not wait on each other.
		synchronized (this) {
			original.call(registryAccess, levelSettings, hostPlayerNBT);
		}
	}

	@WrapMethod(method = "close")
	private void linggango$closeUnderLock(Operation<Void> original) throws IOException {
		// A close that arrives mid-save waits for the save to return, and a save that arrives
		// mid-close waits until close has finished.
		synchronized (this) {
			original.call();
		}
	}

}
