/*
 * Mixin applies this interface to playerAnim's AnimationProcessor, so casting a processor to it
 * reads the private animation and tickDelta fields; remap = false keeps those field names
 * unmapped.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.impl.AnimationProcessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the processor's current animation and tick delta. */
@Mixin(value = AnimationProcessor.class, remap = false)
public interface AnimationProcessorAccessor {

	@Accessor("animation")
	IAnimation linggango$animation();

	@Accessor("tickDelta")
	float linggango$tickDelta();
}
