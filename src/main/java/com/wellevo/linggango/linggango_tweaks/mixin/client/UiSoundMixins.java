/*
 * Four independent mixins are grouped as static nested classes. Each injects into one vanilla
 * inventory method and forwards the event to UiSounds, which decides what to play. The click and
 * drop hooks inject at HEAD, so UiSounds sees the state from before the vanilla code runs. The
 * drag hook injects at TAIL, so it reads the drag slot set after mouseDragged has updated it. Only
 * the drag mixin keeps state between calls.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.ambience.UiSounds;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Four hook points for the inventory sounds in
 * {@link com.wellevo.linggango.linggango_tweaks.ambience.UiSounds}:
 * slot clicks, creative slot clicks, drops and drag spreading.
 */
public class UiSoundMixins {

    /** Slot clicks sent through the game mode. */
    @Mixin(MultiPlayerGameMode.class)
    public abstract static class SlotClickMixin {

        @Inject(method = "handleInventoryMouseClick", at = @At("HEAD"))
        private void linggango$slotClickSound(int containerId, int slotId, int button,
                ClickType clickType, Player player, CallbackInfo ci) {
            // No filtering happens here: every call forwards its raw ids, button and click type to
            // UiSounds.
            UiSounds.onSlotClick(containerId, slotId, button, clickType, player);
        }
    }

    /** Slot clicks in the creative inventory screen. */
    @Mixin(CreativeModeInventoryScreen.class)
    public abstract static class CreativeClickMixin {

        @Shadow @Nullable private Slot f_98512_;
        /**
         * The body is only a placeholder. Mixin links calls to the target class's own m_98553_, so
         * the AssertionError is not reached once the mixin is applied.
         */
        @Shadow private boolean m_98553_(@Nullable Slot slot) { throw new AssertionError(); }

        @Inject(method = "slotClicked", at = @At("HEAD"))
        private void linggango$creativeClickSound(@Nullable Slot slot, int slotId, int button,
                ClickType clickType, CallbackInfo ci) {
            // slotClicked carries no player, so it is fetched from Minecraft.m_91087_(). When it
            // is null the hook plays nothing.
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // clicks on the trash slot stay silent
            if (player != null && (slot == null || slot != this.f_98512_)) {
                // A null slot still passes the check above and is forwarded. m_98553_(slot) is
                // evaluated before vanilla slotClicked runs and is passed on as a flag.
                UiSounds.onCreativeSlotClick(slot, slotId, button, clickType,
                        m_98553_(slot), player);
            }
        }
    }

    /** Item drops by the local player. */
    @Mixin(LocalPlayer.class)
    public abstract static class DropMixin {

        @Inject(method = "drop", at = @At("HEAD"))
        private void linggango$dropSound(boolean thrownFullStack, CallbackInfoReturnable<Boolean> cir) {
            // The cast through Object is how mixin code refers to the target instance.
            // thrownFullStack is passed through unchanged.
            UiSounds.onDrop((LocalPlayer) (Object) this, thrownFullStack);
        }
    }

    /**
     * Compares the size of the drag slot set with its size after the previous mouseDragged call on
     * the same screen instance.
     */
    @Mixin(AbstractContainerScreen.class)
    public abstract static class DragMixin {

        @Shadow @Final protected Set<Slot> f_97737_;

        /**
         * Set size seen at the end of the last mouseDragged call. It starts at 0 for each screen
         * instance.
         */
        @Unique private int linggango$dragSlots;

        // plays a sound each time a drag spreads over one more slot (from the second on)
        @Inject(method = "mouseDragged", at = @At("TAIL"))
        private void linggango$dragSound(double mouseX, double mouseY, int button,
                double dragX, double dragY, CallbackInfoReturnable<Boolean> cir) {
            int size = this.f_97737_.size();
            // Worked example: a drag over slots A, B and C gives sizes 1, 2 and 3. Size 1 plays
            // nothing, while 2 and 3 each play once. If several slots are added in one call, that
            // call still plays only one sound.
            if (size > this.linggango$dragSlots && size > 1) {
                UiSounds.onDragSlot();
            }
            // This is stored on every call, so a shrunken or emptied set lowers the baseline and
            // the next drag is heard again from its second slot.
            this.linggango$dragSlots = size;
        }
    }
}
