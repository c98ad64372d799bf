/*
 * Two pseudo mixins target a Sophisticated Core slot class and AE2's DisabledSlot. Each records
 * the slot's index into lt$home when its constructor returns. The pickup check, and for AE2 the
 * placement check too, returns true at HEAD when the slot's container is a player Inventory and
 * its current index differs from lt$home. Otherwise the original checks decide. Setting require to
 * 0 lets each injection be skipped without failing when it matches nothing.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Locked slots over the player inventory remember the index they were created with; once
 * scrolling has moved them to another inventory index, they no longer block the player.
 */
public final class LockedSlotMixins {

    private LockedSlotMixins() {
    }

    @Pseudo
    @Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase$2",
            remap = false)
    public abstract static class Sophisticated {

        /**
         * -1 means no index was recorded, in which case the checks below never override the
         * original.
         */
        @Unique
        private int lt$home = -1;

        @Inject(method = "<init>", at = @At("RETURN"), require = 0)
        private void lt$home(CallbackInfo ci) {
            lt$home = ((Slot) (Object) this).f_40217_;
        }

        @Inject(method = "m_8010_(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true, require = 0)
        private void lt$followPickup(Player player, CallbackInfoReturnable<Boolean> cir) {
            Slot slot = (Slot) (Object) this;
            // Example: a slot created at index 9 and now at index 18 allows pickup. Once it is
            // back at index 9, the original check decides again.
            if (slot.f_40218_ instanceof Inventory && lt$home >= 0 && slot.f_40217_ != lt$home) cir.setReturnValue(true);
        }
    }

    /**
     * AE2's disabled slots: once moved, both pickup and placement are allowed.
     */
    @Pseudo
    @Mixin(targets = "appeng.menu.slot.DisabledSlot", remap = false)
    public abstract static class Ae2 {

        /**
         * Same home-index bookkeeping as in Sophisticated, with -1 meaning no index was recorded.
         */
        @Unique
        private int lt$home = -1;

        @Inject(method = "<init>", at = @At("RETURN"), require = 0)
        private void lt$home(CallbackInfo ci) {
            lt$home = ((Slot) (Object) this).f_40217_;
        }

        @Inject(method = "m_8010_(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true, require = 0)
        private void lt$followPickup(Player player, CallbackInfoReturnable<Boolean> cir) {
            Slot slot = (Slot) (Object) this;
            if (slot.f_40218_ instanceof Inventory && lt$home >= 0 && slot.f_40217_ != lt$home) cir.setReturnValue(true);
        }

        @Inject(method = "m_5857_(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true, require = 0)
        private void lt$followPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
            Slot slot = (Slot) (Object) this;
            // Placement follows the same rule as pickup, so a moved AE2 slot accepts any stack.
            if (slot.f_40218_ instanceof Inventory && lt$home >= 0 && slot.f_40217_ != lt$home) cir.setReturnValue(true);
        }
    }
}
