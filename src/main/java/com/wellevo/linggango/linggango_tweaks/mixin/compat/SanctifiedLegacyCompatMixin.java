package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.ring.ManaChoice;
import com.otectus.arsnspells.compat.SanctifiedLegacyCompat;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the player's ring choice decide arsnspells' ring checks when both of its rings are present.
 */
@Mixin(SanctifiedLegacyCompat.class)
public class SanctifiedLegacyCompatMixin {

    @Inject(method = "isWearingCursedRing", at = @At("HEAD"), cancellable = true, remap = false)
    private static void linggango$cursedRingWins(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Forces the cursed ring check on when the player chose "lp" and off when they chose "aura",
        // only while they actually wear both rings; otherwise the original check runs.
        if (linggango$chose(player, "lp")) {
            cir.setReturnValue(true);
        } else if (linggango$chose(player, "aura")) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isWearingVirtueRing", at = @At("HEAD"), cancellable = true, remap = false)
    private static void linggango$virtueRingWins(Player player, CallbackInfoReturnable<Boolean> cir) {
        if (linggango$chose(player, "aura")) {
            cir.setReturnValue(true);
        } else if (linggango$chose(player, "lp")) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "hasBothRings", at = @At("HEAD"), cancellable = true, remap = false)
    private static void linggango$noConflict(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Any recorded choice settles the conflict, so both rings stop being treated as clashing.
        if (linggango$chose(player, "lp") || linggango$chose(player, "aura") || linggango$chose(player, "mana")) {
            cir.setReturnValue(false);
        }
    }

    private static boolean linggango$chose(Player player, String mode) {
        // Comparing from the literal tolerates a null choice from ManaChoice.of.
        return mode.equals(ManaChoice.of(player)) && ManaChoice.hasBothRings(player);
    }
}
