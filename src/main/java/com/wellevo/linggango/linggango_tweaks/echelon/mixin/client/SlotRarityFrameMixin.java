/*
 * Client-side hook on container screens that draws each slot's rarity wash.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin.client;

import com.wellevo.linggango.linggango_tweaks.echelon.client.RarityFrames;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Paints the rarity wash of a slot's item under the item, as the slot is drawn. */
@Mixin(AbstractContainerScreen.class)
public abstract class SlotRarityFrameMixin {

    /**
     * Injected at HEAD, so the wash is drawn before the slot's own item and therefore sits beneath
     * it.
     */
    @Inject(method = "renderSlot(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/inventory/Slot;)V", at = @At("HEAD"))
    private void echelon$rarityFrame(GuiGraphics graphics, Slot slot, CallbackInfo ci) {
        // Called for every drawn slot, empty or not; whether anything is painted is left to
        // RarityFrames.
        RarityFrames.render(graphics, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
    }
}
