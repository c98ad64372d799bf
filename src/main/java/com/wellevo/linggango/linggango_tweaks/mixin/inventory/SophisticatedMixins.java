/*
 * Hooks Sophisticated Core's storage transfers and merges so they reach the extra player rows.
 * Transfer runs the stock transfer and then a second one from SlotView.extras into the same
 * storage, and unions the unique-stack keys of both areas for the filtered merge. Merge replaces
 * mergeIntoPlayerInventory on the server with a slot order built from BigInventory's
 * logical-to-container mapping and the visible page of a ScrollMenu. FullSlot hands the clicked
 * slot to BigInventory.quickMoveOverflow after a full-slot transfer in a ScrollMenu.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.ScrollMenu;
import com.wellevo.linggango.linggango_tweaks.inventory.SlotView;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.ItemStackKey;
import net.p3pp3rf1y.sophisticatedcore.network.TransferFullSlotMessage;
import net.p3pp3rf1y.sophisticatedcore.network.TransferItemsMessage;
import net.p3pp3rf1y.sophisticatedcore.util.InventoryHelper;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Sophisticated Core's transfers between storage and the player aware of the extra
 * player inventory rows.
 */
public final class SophisticatedMixins {
    /**
     * Holds only nested mixin classes and is never instantiated.
     */
    private SophisticatedMixins() {}

    /* ==================== sophisticatedcore :: TransferItemsMessage ==================== */

    /**
     * Transfers into storage also take from the extra slots, and the filtered merge back into
     * the player also considers the stacks held in them.
     */
    @Pseudo
    @Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.network.TransferItemsMessage",
            remap = false)
    public static abstract class Transfer {
        @Redirect(method = "handleMessage",
                at = @At(value = "INVOKE",
                        target = "Lnet/p3pp3rf1y/sophisticatedcore/util/InventoryHelper;transfer(Lnet/minecraftforge/items/IItemHandler;Lnet/minecraftforge/items/IItemHandler;Ljava/util/function/Consumer;)V"))
        private static void lt$transferExtras(IItemHandler from, IItemHandler to,
                                              Consumer<Supplier<ItemStack>> onInserted,
                                              ServerPlayer player, TransferItemsMessage message) {
            // The redirect receives handleMessage's own parameters, player and message, after the
            // target's arguments, which is how the player's inventory is reached; the stock pass
            // runs first, and both passes report through the same onInserted callback.
            InventoryHelper.transfer(from, to, onInserted);
            InventoryHelper.transfer(SlotView.extras(player.m_150109_()), to, onInserted);
        }

        @Redirect(method = "mergeToPlayersInventoryFiltered",
                at = @At(value = "INVOKE",
                        target = "Lnet/p3pp3rf1y/sophisticatedcore/util/InventoryHelper;getUniqueStacks(Lnet/minecraftforge/items/IItemHandler;)Ljava/util/Set;"))
        private static Set<ItemStackKey> lt$uniqueWithExtras(IItemHandler handler, Player player, IStorageWrapper storage) {
            // Copies into a fresh HashSet so the extras' keys can be added; a key present in both
            // areas appears once.
            Set<ItemStackKey> unique = new HashSet<>(InventoryHelper.getUniqueStacks(handler));
            unique.addAll(InventoryHelper.getUniqueStacks(SlotView.extras(player.m_150109_())));
            return unique;
        }
    }

    /* ==================== sophisticatedcore :: InventoryHelper.mergeIntoPlayerInventory ==================== */

    /**
     * On the server, merges into the player's inventory in this order: hotbar from
     * {@code startSlot}, then the currently visible page of rows, then all other rows.
     * Existing stacks are topped up first, then empty slots are filled.
     */
    @Pseudo
    @Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.util.InventoryHelper",
            remap = false)
    public static abstract class Merge {
        @Inject(method = "mergeIntoPlayerInventory", at = @At("HEAD"), cancellable = true)
        private static void lt$visiblePageFirst(Player player, ItemStack stack, int startSlot,
                                                CallbackInfoReturnable<ItemStack> cir) {
            // On the client the hook returns without cancelling, so the original method runs.
            if (player.m_9236_().f_46443_) return;

            Inventory inv = player.m_150109_();
            // The scroll offset counts only while the ScrollMenu has a window; otherwise the page
            // starts at row 0.
            int page = player.f_36096_ instanceof ScrollMenu scroll && scroll.lt$window() != null
                    ? scroll.lt$row() : 0;

            int logical = BigInventory.rows(inv) * 9;
            // first row of the visible 27-slot page, clamped so the page stays in range
            int from = Math.max(0, Math.min(page * 9, logical - 27));

            IntArrayList list = new IntArrayList();
            // A negative startSlot is raised to 0, and a startSlot of 9 or more adds no hotbar
            // slots.
            for (int slot = Math.max(0, startSlot); slot < 9; slot++) list.add(slot);
            // Logical indices are mapped to container slots through BigInventory.container, and
            // the l < logical test stops a page that would run past the end.
            for (int l = from; l < from + 27 && l < logical; l++) list.add(BigInventory.container(l));

            // then every row outside the visible page
            for (int l = 0; l < logical; l++) {
                // Each logical index from 0 to logical-1 lands in the list once, either in the
                // page loop or here.
                if (l < from || l >= from + 27) list.add(BigInventory.container(l));
            }

            // Works on a copy so the caller's stack is left as passed; rest shrinks as items are
            // placed.
            ItemStack rest = stack.m_41777_();
            int cap = inv.m_6893_();
            for (int i = 0; i < list.size() && !rest.m_41619_(); i++) {
                ItemStack target = inv.m_8020_(list.getInt(i));
                if (!target.m_41619_() && ItemHandlerHelper.canItemStacksStack(target, rest)) {
                    // Room is the smaller of the item's max stack size and the container's limit,
                    // minus the current count, capped by what is left; e.g. a target of 60 with a
                    // limit of 64 and 10 remaining takes 4.
                    int n = Math.min(Math.min(target.m_41741_(), cap) - target.m_41613_(), rest.m_41613_());
                    if (n > 0) {
                        target.m_41769_(n);
                        rest.m_41774_(n);
                    }
                }
            }
            for (int i = 0; i < list.size() && !rest.m_41619_(); i++) {
                int slot = list.getInt(i);
                if (inv.m_8020_(slot).m_41619_()) {
                    // Each empty slot takes a split of at most that same limit, so a large
                    // remainder spreads over several empty slots in list order.
                    inv.m_6836_(slot, rest.m_41620_(Math.min(Math.min(rest.m_41741_(), cap), rest.m_41613_())));
                }
            }
            inv.m_6596_();
            // Returns the shared empty stack when everything fit, otherwise the leftover for the
            // caller.
            cir.setReturnValue(rest.m_41619_() ? ItemStack.f_41583_ : rest);
        }
    }

    /* ==================== sophisticatedcore :: TransferFullSlotMessage.handleMessage (tail) ==================== */

    /**
     * After a full-slot transfer in a scrolling menu, moves any overflow of that slot as well.
     */
    @Pseudo
    @Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.network.TransferFullSlotMessage",
            remap = false)
    public static abstract class FullSlot {
        @Shadow @Final private int slotId;

        @Inject(method = "handleMessage", at = @At("TAIL"))
        private static void lt$overflowFullSlot(ServerPlayer player, TransferFullSlotMessage msg, CallbackInfo ci) {
            // Does nothing unless the player's open menu is a ScrollMenu.
            if (player == null || !(player.f_36096_ instanceof ScrollMenu)) return;

            // The handler is static, so the message's slotId is read by casting the message to
            // this mixin type through Object.
            BigInventory.quickMoveOverflow(player.f_36096_, ((FullSlot) (Object) msg).slotId, player);
        }
    }
}
