/*
 * Intercepts ForgeConfigSpec.ConfigValue.get at its head. When the value's spec exists but is not
 * loaded, the default is returned in place of Forge's lookup. The logger and the reported-path set
 * are static, so they are shared by every config value in the JVM.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A config value read before its config has loaded returns its default
 * instead, and each such path is reported once in the log.
 */
@Mixin(value = ForgeConfigSpec.ConfigValue.class, remap = false)
public abstract class ForgeConfigEarlyReadMixin<T> {

    @Shadow private ForgeConfigSpec spec;
    @Shadow public abstract T getDefault();
    @Shadow public abstract List<String> getPath();

    private static final Logger LINGGANGO$LOGGER = LogUtils.getLogger();
    /**
     * The concurrent set lets add() act as an atomic first-seen test, so concurrent get calls
     * still log a path at most once. The set is never cleared.
     */
    private static final Set<String> LINGGANGO$REPORTED = ConcurrentHashMap.newKeySet();

    @Inject(method = "get", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango$defaultBeforeConfigLoaded(CallbackInfoReturnable<T> cir) {
        // A null spec or a loaded spec falls through to Forge's own get. Only the early-read case
        // is changed.
        if (spec != null && !spec.isLoaded()) {
            // For example, the path [general, speed] becomes "general.speed".
            String path = String.join(".", getPath());
            if (LINGGANGO$REPORTED.add(path)) {
                LINGGANGO$LOGGER.warn("Config value {} was read before its config was loaded, using the default", path);
            }
            // setReturnValue on a cancellable callback also cancels the call, so Forge's get body
            // is skipped entirely.
            cir.setReturnValue(getDefault());
        }
    }
}
