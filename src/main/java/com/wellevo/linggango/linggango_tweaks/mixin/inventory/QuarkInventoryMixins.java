/*
 * Redirects four Quark inventory paths so they reach the extra rows that BigInventory adds past
 * the vanilla layout. Sort swaps the handler Quark sorts for a SlotView over all sortable rows.
 * Insert runs a second pass over slots 41 up to BigInventory.extraEnd after each transfer. Restock
 * stretches Quark's player wrapper to that same end while keeping the gap between the main items
 * list and slot 41 shut, and ToolRestock swaps both the handler and the upper bound of the first
 * crawlInventory call in onToolBreak. The nested classes share no state; each reads the live
 * player Inventory.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.SlotView;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.PlayerInvWrapper;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.violetmoon.quark.base.handler.InventoryTransferHandler;
import org.violetmoon.quark.base.handler.SortingHandler;

/**
 * Makes Quark's sorting, inventory transfer and tool restocking aware of the extra
 * player inventory rows.
 */
public final class QuarkInventoryMixins {
    /**
     * Holds only nested mixin classes and is never instantiated.
     */
    private QuarkInventoryMixins() {}

    /* ==================== quark :: SortingHandler.sortInventory ==================== */

    /**
     * When Quark sorts the main player inventory (slots 9..36, nothing locked), sort all
     * sortable rows as one view instead; any other call goes through unchanged.
     */
    @Pseudo
    @Mixin(targets = "org.violetmoon.quark.base.handler.SortingHandler", remap = false)
    public static abstract class Sort {
        @Redirect(method = "sortInventory(Lnet/minecraft/world/entity/player/Player;Z)V",
                at = @At(value = "INVOKE",
                        target = "Lorg/violetmoon/quark/base/handler/SortingHandler;sortInventory(Lnet/minecraftforge/items/IItemHandler;II[I)V"))
        private static void lt$sortRows(IItemHandler handler, int from, int to, int[] locked) {
            // Only the exact call over 9..36 with no locked slots, on a vanilla Inventory inside
            // an InvWrapper, is replaced; sorting a chest handler, or a range with locked slots,
            // keeps Quark's own arguments.
            if (from == 9 && to == 36 && locked == null
                    && handler instanceof InvWrapper wrapper
                    && wrapper.getInv() instanceof Inventory inv) {
                var rows = SlotView.sortableRows(inv);
                // The view is sorted from 0 to its own slot count, so every sortable row is
                // ordered together rather than only the 9..35 range.
                SortingHandler.sortInventory(rows, 0, rows.getSlots(), null);
            } else {
                SortingHandler.sortInventory(handler, from, to, locked);
            }
        }
    }

    /* ==================== quark :: InventoryTransferHandler.Transfer ==================== */

    /**
     * After a transfer, also inserts the stacks held in the extra slots (from index 41 up).
     */
    @Pseudo
    @Mixin(targets = "org.violetmoon.quark.base.handler.InventoryTransferHandler$Transfer",
            remap = false)
    public static abstract class Insert {
        @Shadow
        @Final
        public Player player;

        @Shadow
        public abstract ItemStack insert(ItemStack stack, InventoryTransferHandler.TransferPredicate predicate);

        @Inject(method = "transfer", at = @At("TAIL"))
        private void lt$insertExtras(InventoryTransferHandler.TransferPredicate predicate, CallbackInfo ci) {
            Inventory inv = player.m_150109_();
            int end = BigInventory.extraEnd(inv);
            // Starts at 41, past the main items, armor and offhand, and stops at
            // BigInventory.extraEnd, so an end of 41 makes the loop do nothing.
            for (int i = 41; i < end; i++) {
                ItemStack at = inv.m_8020_(i);
                if (!at.m_41619_()) {
                    ItemStack rest = insert(at, predicate);
                    // insert returns what it could not place, and the slot is rewritten only when
                    // that remainder differs from the held stack, so an untouched stack is left as
                    // it was.
                    if (!ItemStack.m_41728_(at, rest)) inv.m_6836_(i, rest);
                }
            }
        }
    }

    /* ==================== quark :: InventoryTransferHandler.PlayerInvWrapper ==================== */

    /**
     * Extends the wrapper up to the end of the extra slots, while keeping armor and offhand
     * (and anything past the extras) closed: they read as empty and accept nothing.
     */
    @Pseudo
    @Mixin(targets = "org.violetmoon.quark.base.handler.InventoryTransferHandler$PlayerInvWrapper",
            remap = false)
    public static abstract class Restock extends InvWrapper {
        /**
         * Needed only so the class can extend InvWrapper; this code never calls it.
         */
        private Restock(Container inv) {
            super(inv);
        }

        @Unique
        private boolean lt$closed(int slot) {
            if (getInv() instanceof Inventory inv) {
                // Closed slots are the gap from the end of the main items list up to 40, plus
                // everything from extraEnd on; e.g. with 36 main items and an end of 68, slots
                // 36..40 and 68 up are closed while 41..67 stay open.
                return (slot >= inv.f_35974_.size() && slot < 41)
                        || slot >= BigInventory.extraEnd(inv);
            }
            // Without a vanilla Inventory behind the wrapper, no slot is closed.
            return false;
        }

        @Inject(method = "getSlots", at = @At("RETURN"), cancellable = true)
        private void lt$slots(CallbackInfoReturnable<Integer> cir) {
            // Runs at RETURN and overrides the count with extraEnd so callers iterate across the
            // extras; other containers keep the original count.
            if (getInv() instanceof Inventory inv) cir.setReturnValue(BigInventory.extraEnd(inv));
        }

        @Inject(method = "insertItem", at = @At("HEAD"), cancellable = true)
        private void lt$insert(int slot, ItemStack stack, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
            // A closed slot hands the whole stack back, which callers read as nothing inserted;
            // open slots fall through to the original insertItem.
            if (lt$closed(slot)) cir.setReturnValue(stack);
        }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) {
            // Closed slots read as the empty stack, so searches over the wrapper pass over armor
            // and offhand.
            return lt$closed(slot) ? ItemStack.f_41583_ : super.getStackInSlot(slot);
        }
    }

    /* =========== quark :: AutomaticToolRestockModule.onToolBreak.crawlInventory =========== */

    /**
     * Lets the tool restock search the extra slots as well as the main inventory.
     */
    @Pseudo
    @Mixin(targets = "org.violetmoon.quark.content.management.module.AutomaticToolRestockModule",
            remap = false)
    public static abstract class ToolRestock {
        @ModifyArg(method = "onToolBreak",
                index = 0,
                at = @At(value = "INVOKE",
                        ordinal = 0,
                        target = "Lorg/violetmoon/quark/content/management/module/AutomaticToolRestockModule;crawlInventory(Lnet/minecraftforge/items/IItemHandler;IILorg/violetmoon/quark/content/management/module/AutomaticToolRestockModule$RestockContext;)Z"))
        private IItemHandler lt$handler(IItemHandler handler, @Local ServerPlayer player) {
            // Only Quark's player wrapper is swapped for a view over the main items plus extras;
            // ordinal 0 limits this to the first crawlInventory call.
            return handler instanceof PlayerInvWrapper
                    ? SlotView.itemsAndExtras(player.m_150109_()) : handler;
        }

        // An upper bound equal to the main inventory size is widened to cover the extras too.
        @ModifyArg(method = "onToolBreak",
                index = 2,
                at = @At(value = "INVOKE",
                        ordinal = 0,
                        target = "Lorg/violetmoon/quark/content/management/module/AutomaticToolRestockModule;crawlInventory(Lnet/minecraftforge/items/IItemHandler;IILorg/violetmoon/quark/content/management/module/AutomaticToolRestockModule$RestockContext;)Z"))
        private int lt$upper(int upper, @Local ServerPlayer player) {
            Inventory inv = player.m_150109_();
            // Keeps the bound in step with the handler swapped above by using the view's own
            // count; e.g. 36 becomes that count, while a bound of 18 passes through.
            return upper == inv.f_35974_.size() ? SlotView.itemsAndExtras(inv).getSlots() : upper;
        }
    }
}
