/*
 * Makes Punchy's hand-equip and mining state machines share one definition of an item change: each
 * hasItemChanged hook cancels at HEAD and returns PunchyEquip.changed(before, after), so the
 * original comparison never runs. If either target class or method is absent, @Pseudo with require
 * = 0 skips that hook and the other still applies.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.client.firstperson.PunchyEquip;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class PunchyEquipMixins {

    /**
     * Never instantiated; the class only groups the two nested mixins.
     */
    private PunchyEquipMixins() {
    }

    @Pseudo
    @Mixin(targets = "punchy.client.state.HandEquipStateMachine", remap = false)
    public abstract static class Equip {
        @Inject(method = "hasItemChanged", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
        private void linggango$sameItemKeepsHand(ItemStack before, ItemStack after,
                CallbackInfoReturnable<Boolean> cir) {
            cir.setReturnValue(PunchyEquip.changed(before, after));
        }
    }

    @Pseudo
    @Mixin(targets = "punchy.client.state.MiningStateMachine", remap = false)
    public abstract static class Mining {
        @Inject(method = "hasItemChanged", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
        private void linggango$sameToolKeepsSwing(ItemStack before, ItemStack after,
                CallbackInfoReturnable<Boolean> cir) {
            cir.setReturnValue(PunchyEquip.changed(before, after));
        }
    }
}
