/*
 * Handles a full container content packet when the menu reports a scroll window, given as an array
 * of menu slot indices. The hook records the player inventory index behind each window slot and
 * the stack currently at that index. It then lets initializeContents run and writes the recorded
 * stacks back. As a result, the packet's values for the scrolled rows are replaced by what the
 * client already held.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.inventory.ScrollMenu;

import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When the menu shows a scrolled window of player rows, the client's stacks in those rows are
 * kept across a full container content update.
 */
@Mixin(ClientPacketListener.class)
public abstract class ContainerContentPacketMixin {

    @WrapOperation(method = "handleContainerContent",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/inventory/AbstractContainerMenu;initializeContents(ILjava/util/List;Lnet/minecraft/world/item/ItemStack;)V"))
    private void lt$keepPagedRows(AbstractContainerMenu menu, int stateId, List<ItemStack> items, ItemStack carried,
                                  Operation<Void> original) {
        // A null window means the menu is not scrolled, so the update runs unchanged.
        int[] window = ((ScrollMenu) menu).lt$window();
        if (window == null) {
            original.call(menu, stateId, items, carried);
            return;
        }
        Slot first = menu.f_38839_.get(window[0]);
        // Every window slot is taken to belong to the first slot's container, and that container
        // must be the player Inventory for the cast to hold.
        Inventory inv = (Inventory) first.f_40218_;
        int[] index = new int[window.length];
        ItemStack[] kept = new ItemStack[window.length];
        for (int k = 0; k < window.length; k++) {
            // Both the indices and the stacks are read before the original call, so they reflect
            // the state before the packet.
            index[k] = menu.f_38839_.get(window[k]).m_150661_();
            kept[k] = inv.m_8020_(index[k]);
        }
        original.call(menu, stateId, items, carried);
        // Restores each stack to the index it was read from, overwriting whatever the packet put
        // there.
        for (int k = 0; k < window.length; k++) inv.m_6836_(index[k], kept[k]);
    }
}
