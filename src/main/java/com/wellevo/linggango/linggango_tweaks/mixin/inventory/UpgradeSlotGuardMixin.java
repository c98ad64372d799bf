package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a storage upgrade slot holds something that is not an upgrade item, the slot
 * neither accepts items nor lets the player pick up from it.
 */
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase$StorageUpgradeSlot", remap = false)
public abstract class UpgradeSlotGuardMixin {
    /**
     * With require = 0, a missing target method leaves the slot unchanged instead of failing to
     * load.
     */
    @Inject(method = {
                    "m_5857_(Lnet/minecraft/world/item/ItemStack;)Z",
                    "m_8010_(Lnet/minecraft/world/entity/player/Player;)Z"
            }, at = @At("HEAD"), cancellable = true, require = 0)
    private void lt$rejectStranger(CallbackInfoReturnable<Boolean> cir) {
        // The check is on what the slot already holds, not on the offered stack, so a slot holding
        // a non-upgrade item refuses both insert and pick-up until it is emptied.
        ItemStack held = ((Slot) (Object) this).m_7993_();
        if (!held.m_41619_() && !(held.m_41720_() instanceof IUpgradeItem)) cir.setReturnValue(false);
    }
}
