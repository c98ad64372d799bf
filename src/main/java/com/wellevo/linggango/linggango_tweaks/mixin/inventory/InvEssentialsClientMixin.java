/*
 * Wraps Inventory Essentials' client controls. For bulkTransferByType and both dropByType
 * overloads, a HEAD hook stores InventoryScroll.playerStack for the gesture in a @Share local. The
 * matching RETURN hook passes that stack and the method's boolean result to
 * InventoryScroll.sendAction, with action code 1 for type transfers and 2 for both drops. @Share
 * gives the HEAD and RETURN hooks of one call the same value, so the captured stack comes from
 * before the original body ran. Sorting is handed to InventoryScroll.sortPlayer first.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;
import com.wellevo.linggango.linggango_tweaks.inventory.InventoryScroll;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Inventory Essentials' client bulk transfers and type drops: the player stack matching the
 * gesture is captured before the call and sent to the server with the call's result afterwards.
 * Sorting the player inventory goes through the scroll rows.
 */
@Pseudo
@Mixin(targets = "net.blay09.mods.inventoryessentials.client.ClientOnlyInventoryControls", remap = false)
public abstract class InvEssentialsClientMixin {

    /**
     * dropByType is overloaded, so these full descriptors pick the Slot form and the ItemStack
     * form separately.
     */
    private static final String DROP_SLOT =
            "dropByType(Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;Lnet/minecraft/world/inventory/Slot;)Z";
    private static final String DROP_STACK =
            "dropByType(Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;Lnet/minecraft/world/item/ItemStack;)Z";

    @Inject(method = "bulkTransferByType", at = @At("HEAD"))
    private void lt$typeBefore(AbstractContainerScreen<?> screen, Slot handle,
                               CallbackInfoReturnable<Boolean> cir,
                               @Share("proto") LocalRef<ItemStack> proto) {
        // The stack is captured at HEAD, before the original transfer body runs.
        proto.set(InventoryScroll.playerStack(screen, handle));
    }

    @Inject(method = "bulkTransferByType", at = @At("RETURN"))
    private void lt$typeAfter(AbstractContainerScreen<?> screen, Slot handle,
                              CallbackInfoReturnable<Boolean> cir,
                              @Share("proto") LocalRef<ItemStack> proto) {
        // Action code 1 marks a type transfer, and the original's boolean result is sent along
        // with the captured stack.
        InventoryScroll.sendAction((byte) 1, screen, proto.get(), cir.getReturnValueZ());
    }

    @Inject(method = DROP_SLOT, at = @At("HEAD"))
    private void lt$dropSlotBefore(AbstractContainerScreen<?> screen, Slot handle,
                                   CallbackInfoReturnable<Boolean> cir,
                                   @Share("proto") LocalRef<ItemStack> proto) {
        // Same capture as for transfers, keyed on the handle slot of the slot-based drop.
        proto.set(InventoryScroll.playerStack(screen, handle));
    }

    @Inject(method = DROP_SLOT, at = @At("RETURN"))
    private void lt$dropSlotAfter(AbstractContainerScreen<?> screen, Slot handle,
                                  CallbackInfoReturnable<Boolean> cir,
                                  @Share("proto") LocalRef<ItemStack> proto) {
        // Action code 2 marks a drop by type, and both dropByType overloads use it.
        InventoryScroll.sendAction((byte) 2, screen, proto.get(), cir.getReturnValueZ());
    }

    @Inject(method = DROP_STACK, at = @At("HEAD"))
    private void lt$dropStackBefore(AbstractContainerScreen<?> screen, ItemStack target,
                                    CallbackInfoReturnable<Boolean> cir,
                                    @Share("proto") LocalRef<ItemStack> proto) {
        // For the stack-based overload, playerStack is looked up from the target stack rather than
        // from a slot.
        proto.set(InventoryScroll.playerStack(screen, target));
    }

    @Inject(method = DROP_STACK, at = @At("RETURN"))
    private void lt$dropStackAfter(AbstractContainerScreen<?> screen, ItemStack target,
                                   CallbackInfoReturnable<Boolean> cir,
                                   @Share("proto") LocalRef<ItemStack> proto) {
        InventoryScroll.sendAction((byte) 2, screen, proto.get(), cir.getReturnValueZ());
    }

    @Inject(method = "sort", at = @At("HEAD"), cancellable = true)
    private void lt$sort(AbstractContainerScreen<?> screen, Slot anchor, CallbackInfoReturnable<Boolean> cir) {
        // When sortPlayer reports that it handled the sort, the original is cancelled and returns
        // true. Otherwise the original sort runs.
        if (InventoryScroll.sortPlayer(screen, anchor)) cir.setReturnValue(true);
    }
}
