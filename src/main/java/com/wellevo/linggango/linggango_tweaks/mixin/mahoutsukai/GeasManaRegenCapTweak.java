/*
 * Caps the geas count that the mana manager's regen calculation sees, so the regen bonus from geas
 * cannot pass the configured maximum.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.mahoutsukai;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import stepsword.mahoutsukai.config.MTConfig;
import stepsword.mahoutsukai.effects.secret.GeasEffect;

@Mixin(targets = "stepsword.mahoutsukai.capability.mahou.PlayerManaManager", remap = false)
abstract class GeasManaRegenCapTweak {

    // Limits the counted geas so their regen bonus never exceeds the configured maximum.
    @Redirect(
            method = "getManaRegen",
            at = @At(
                    value = "INVOKE",
                    target = "Lstepsword/mahoutsukai/effects/secret/GeasEffect;getUniqueGeasCount(Lnet/minecraft/world/entity/player/Player;)I"
            ),
            remap = false
    )
    private static int linggango$capGeasRegen(Player player) {
        int count = GeasEffect.getUniqueGeasCount(player);
        double perGeas = MTConfig.MANA_REGEN_PER_GEAS;
        // A zero or negative per-geas value would make the division below meaningless, so the raw
        // count is kept.
        if (perGeas <= 0.0) {
            return count;
        }
        // E.g. max 7.0, per-geas 2.0, count 5: min(5, 3.5) = 3.5, truncated to 3, so 3 × 2.0 = 6.0
        // stays under the cap.
        return (int) Math.min(count, MTConfig.GEAS_MAX_MANA_REGEN / perGeas);
    }
}
