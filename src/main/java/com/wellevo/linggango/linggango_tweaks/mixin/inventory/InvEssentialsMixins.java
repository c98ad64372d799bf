/*
 * Server-side hooks on Inventory Essentials' bulk transfer messages. Accessor interfaces expose
 * each message's slotNumber. All calls InvEssentialsBridge.all once handle returns. Single
 * snapshots InvEssentialsBridge.counts at HEAD and passes that snapshot with the slot to
 * InvEssentialsBridge.single at RETURN, linking the two hooks through a @Share local. The handlers
 * are static, so every injector here is static too.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;
import com.wellevo.linggango.linggango_tweaks.inventory.InvEssentialsBridge;

import net.blay09.mods.inventoryessentials.network.BulkTransferAllMessage;
import net.blay09.mods.inventoryessentials.network.BulkTransferSingleMessage;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side hooks on Inventory Essentials' bulk transfer messages that carry the transfer over
 * to the player's hidden rows. The single-item message needs counts taken before its handler
 * runs (see {@link InvEssentialsBridge#counts}).
 */
public final class InvEssentialsMixins {

    private InvEssentialsMixins() {
    }

    /** Reads the clicked slot number of the message. */
    @Pseudo
    @Mixin(targets = "net.blay09.mods.inventoryessentials.network.BulkTransferAllMessage", remap = false)
    public interface AllSlot {
        @Accessor("slotNumber")
        int lt$slotNumber();
    }

    /**
     * Same accessor as AllSlot, for the single-item message.
     */
    @Pseudo
    @Mixin(targets = "net.blay09.mods.inventoryessentials.network.BulkTransferSingleMessage", remap = false)
    public interface SingleSlot {
        @Accessor("slotNumber")
        int lt$slotNumber();
    }

    @Pseudo
    @Mixin(targets = "net.blay09.mods.inventoryessentials.network.BulkTransferAllMessage", remap = false)
    public abstract static class All {

        /**
         * Injected at RETURN so the bridge acts after Inventory Essentials has finished its own
         * transfer.
         */
        @Inject(method = "handle", at = @At("RETURN"))
        private static void lt$hiddenRows(ServerPlayer player, BulkTransferAllMessage message,
                                          CallbackInfo ci) {
            InvEssentialsBridge.all(player, ((AllSlot) message).lt$slotNumber());
        }
    }

    @Pseudo
    @Mixin(targets = "net.blay09.mods.inventoryessentials.network.BulkTransferSingleMessage", remap = false)
    public abstract static class Single {

        @Inject(method = "handle", at = @At("HEAD"))
        private static void lt$before(ServerPlayer player, BulkTransferSingleMessage message,
                                      CallbackInfo ci, @Share("counts") LocalRef<int[]> counts) {
            // Taken at HEAD, so the snapshot predates any change the handler makes.
            counts.set(InvEssentialsBridge.counts(player));
        }

        @Inject(method = "handle", at = @At("RETURN"))
        private static void lt$hiddenRows(ServerPlayer player, BulkTransferSingleMessage message,
                                          CallbackInfo ci,
                                          @Share("counts") LocalRef<int[]> counts) {
            // Receives the pre-handler counts shared from lt$before in the same call.
            InvEssentialsBridge.single(player, ((SingleSlot) message).lt$slotNumber(), counts.get());
        }
    }
}
