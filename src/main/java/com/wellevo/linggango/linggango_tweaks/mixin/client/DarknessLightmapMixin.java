/*
 * When each LightTexture is built, its DynamicTexture is stored in the static Darkness.lightmap.
 * While Darkness.enabled() is true, updateLightTexture reads 0.0 from one option in place of its
 * real value.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.client.Darkness;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands the lightmap texture to {@link Darkness} and ignores the gamma option while darkness is enabled. */
@Mixin(LightTexture.class)
public abstract class DarknessLightmapMixin {
	@Shadow @Final private DynamicTexture f_109870_;
	@Shadow @Final private Minecraft f_109876_;

	/**
	 * Runs at the constructor's TAIL, so the final f_109870_ is already assigned; a later
	 * LightTexture overwrites the static field.
	 */
	@Inject(method = "<init>", at = @At("TAIL"))
	private void linggango$track(GameRenderer renderer, Minecraft mc, CallbackInfo ci) {
		Darkness.lightmap = this.f_109870_;
	}

	/** Treats the gamma option as 0 while darkness is enabled. */
	@WrapOperation(method = "updateLightTexture", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/OptionInstance;get()Ljava/lang/Object;"))
	private Object linggango$ignoreGamma(OptionInstance<?> option, Operation<Object> original) {
		// Only the option returned by m_231927_ on f_91066_ is matched, by identity, and enabled()
		// is not checked for other options. The boxed Double 0.0 reads as zero wherever it is used
		// as a number.
		if (option == this.f_109876_.f_91066_.m_231927_() && Darkness.enabled()) return 0.0D;
		// Every other OptionInstance.get call in updateLightTexture, and this one while darkness
		// is off, returns the real value.
		return original.call(option);
	}
}
