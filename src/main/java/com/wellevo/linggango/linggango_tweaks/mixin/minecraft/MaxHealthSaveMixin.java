/*
 * Once a living entity has finished reading its saved data, hands the entity and the same tag to
 * MaxHealthRestore.rememberSavedHealth.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.MaxHealthRestore;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class MaxHealthSaveMixin {

	/**
	 * TAIL runs it after the original method's reads, so any state they set is already present.
	 */
	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void linggango_tweaks$rememberSavedHealth(final CompoundTag compoundTag, final CallbackInfo ci) {
		MaxHealthRestore.rememberSavedHealth((LivingEntity) (Object) this, compoundTag);
	}
}
