package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import com.wellevo.linggango.linggango_tweaks.goety.DarkSynergies;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each time a Drain Life boundary gives life to its caster, {@link DarkSynergies} handles the
 * caster's souls as well. */
@Mixin(targets = "stepsword.mahoutsukai.tile.boundary.DrainLifeBoundaryMahoujinTileEntity", remap = false)
class MahouDrainLifeSoulsMixin {
    /**
     * Runs after each giveLife completes, once per life transfer, and never replaces it.
     */
    @Inject(method = "giveLife", at = @At("TAIL"), remap = false)
    private void linggango_tweaks$drainSouls(Player caster, CallbackInfo ci) {
        DarkSynergies.drainLife(caster);
    }
}
