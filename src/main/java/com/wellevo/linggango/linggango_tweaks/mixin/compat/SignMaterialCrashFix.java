/*
 * Routes a null result from either Sheets material lookup through one shared fallback. That
 * fallback takes the oak entry from the matching Sheets map and records each kind and wood type
 * pair in a concurrent set, so the warning is logged at most once per pair. Non-null results pass
 * through untouched.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When {@link Sheets} returns no sign or hanging sign material for a wood type, substitutes the vanilla oak
 * material instead, logging the missing wood type once per kind.
 */
@Mixin(Sheets.class)
public class SignMaterialCrashFix {

    @Unique
    private static final Logger linggango_tweaks$LOGGER = LoggerFactory.getLogger("SignMaterialCrashFix");

    @Unique
    private static final Set<String> linggango_tweaks$REPORTED = ConcurrentHashMap.newKeySet();

    @ModifyReturnValue(method = "getSignMaterial", at = @At("RETURN"))
    private static Material linggango_tweaks$ensureNonNullMaterial(Material original, WoodType woodType) {
        return original != null ? original
                : linggango_tweaks$substitute(original, woodType, Sheets.f_110743_.get(WoodType.f_61830_), "sign");
    }

    @ModifyReturnValue(method = "getHangingSignMaterial", at = @At("RETURN"))
    private static Material linggango_tweaks$ensureNonNullHangingMaterial(Material original, WoodType woodType) {
        return original != null ? original
                : linggango_tweaks$substitute(original, woodType, Sheets.f_244291_.get(WoodType.f_61830_), "hanging sign");
    }

    @Unique
    private static Material linggango_tweaks$substitute(Material original, WoodType woodType, Material vanillaOak, String kind) {
        // A null wood type gets a placeholder id so both the set key and the log message still
        // work.
        String id = woodType == null ? "<null wood type>" : woodType.f_61839_();

        if (linggango_tweaks$REPORTED.add(kind + "/" + id)) {
            linggango_tweaks$LOGGER.warn(
                    "No {} material registered for wood type '{}'; substituting oak. "
                            + "The owning mod is not adding its wood type to the vanilla texture map.",
                    kind, id);
        }

        // If the oak entry is itself missing, the original null is returned unchanged.
        return vanillaOak != null ? vanillaOak : original;
    }
}
