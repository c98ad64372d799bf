/*
 * After an ItemIcon draws, this passes the icon's item stack and draw area to GateDecorator, which
 * draws lock imagery for gated items.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.client.GateDecorator;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gated items show lock imagery wherever an ItemIcon draws them.
 */
@Mixin(value = ItemIcon.class, remap = false)
public abstract class ItemIconLockMixin {

    @Inject(method = "draw(Lnet/minecraft/client/gui/GuiGraphics;IIII)V", at = @At("TAIL"), remap = false, require = 0)
    private void linggango$drawLock(GuiGraphics graphics, int x, int y, int w, int h, CallbackInfo ci) {
        // The size argument is 45% of the shorter side, and the last argument is 101 plus half the
        // longer side, so a 16x16 icon passes 7.2 and 109.
        GateDecorator.drawLock(graphics, ((ItemIcon) (Object) this).getStack(), x, y, Math.min(w, h) * 0.45f, 101f + Math.max(w, h) / 2f);
    }
}
