package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import de.keksuccino.fancymenu.util.CloseableUtils;
import de.keksuccino.fancymenu.util.resource.Resource;
import de.keksuccino.fancymenu.util.resource.ResourceHandler;
import de.keksuccino.fancymenu.util.resource.ResourceHandlers;
import de.keksuccino.fancymenu.util.resource.ResourceSourceType;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ResourceHandler#releaseAll closes all resources. Here local-path sources
 * keep their cached resources; all other sources are still closed and removed,
 * and the failed-source list is cleared. The audio handler keeps FancyMenu's
 * original behavior.
 */
@Mixin(value = ResourceHandler.class, remap = false)
public class FancyMenuResourceCacheMixin {

    @Shadow protected Map<String, Resource> resources;
    @Shadow protected List<String> failedSources;

    @Inject(method = "releaseAll", at = @At("HEAD"), cancellable = true)
    private void linggangotweaks_keepLocalFiles(CallbackInfo ci) {
        // Returning without cancelling lets the audio handler run the original releaseAll
        // unchanged.
        if (this == ResourceHandlers.getAudioHandler()) {
            return;
        }
        // Cancelled before the cleanup loop, so the original method, which would close everything,
        // never runs.
        ci.cancel();
        // Remote and other non-local resources are closed before removal, so nothing is dropped
        // while still open.
        resources.entrySet().removeIf(entry -> {
            if (linggangotweaks_isLocal(entry.getKey())) {
                return false; // stays cached
            }
            CloseableUtils.closeQuietly(entry.getValue());
            return true;
        });
        // Cleared so sources that failed before are tried again on the next request.
        failedSources.clear();
    }

    private static boolean linggangotweaks_isLocal(String source) {
        return ResourceSourceType.getSourceTypeOf(source) == ResourceSourceType.LOCAL;
    }
}
