/*
 * Reroutes two SEHelper calls inside any DarkWand method, the soul-amount check and the soul
 * deduction, to SoulBridges with the same player and amount.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.goety.SoulBridges;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Dark Wand soul checks and soul spending go through {@link SoulBridges}, which decides
 * whether souls or mana pay for the cast. */
@Mixin(
    targets = "com.Polarice3.Goety.common.items.magic.DarkWand",
    remap = false)
class GoetyWandManaMixin {
    /**
     * With method = "*" every DarkWand method is searched for the call, and require = 0 lets
     * loading go on without error when no call site matches.
     */
    @Redirect(
        method = "*",
        at = @At(
            value = "INVOKE",
            target = "Lcom/Polarice3/Goety/utils/SEHelper;getSoulsAmount(Lnet/minecraft/world/entity/player/Player;I)Z",
            remap = false),
        remap = false,
        require = 0)
    private boolean linggango_tweaks$soulsOrMana(Player player, int amount) {
        // The boolean from SoulBridges replaces SEHelper's answer, so the wand treats the check as
        // passed whenever it returns true.
        return SoulBridges.hasSouls(player, amount);
    }

    @Redirect(
        method = "*",
        at = @At(
            value = "INVOKE",
            target = "Lcom/Polarice3/Goety/utils/SEHelper;decreaseSouls(Lnet/minecraft/world/entity/player/Player;I)V",
            remap = false),
        remap = false,
        require = 0)
    private void linggango_tweaks$spendSoulsOrMana(Player player, int amount) {
        SoulBridges.spend(player, amount);
    }
}
