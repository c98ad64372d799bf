/*
 * Hands ShadowDrop the current GuiGraphics for the span of each GUI item render, paired begin and
 * end around one renderItem call. It also raises the vanilla tooltip depth whenever ShadowDrop
 * asks for it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.shadowdrop;

import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDrop;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells ShadowDrop which graphics a GUI item is drawn into, and keeps tooltips above lifted items. */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsMixin {

    /**
     * Pins one renderItem overload by its full descriptor: the one taking an entity, a level, a
     * stack and four ints.
     */
    private static final String RENDER_ITEM = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;IIII)V";

    @Inject(method = RENDER_ITEM, at = @At("HEAD"))
    private void linggango$shadowItemStart(CallbackInfo ci) {
        ShadowDrop.beginGuiItem((GuiGraphics) (Object) this);
    }

    @Inject(method = RENDER_ITEM, at = @At("RETURN"))
    private void linggango$shadowItemEnd(CallbackInfo ci) {
        ShadowDrop.endGuiItem();
    }

    /** Tooltips sit 400 units up; lifted items need them 32 units higher still. */
    @ModifyConstant(method = "renderTooltipInternal", constant = @Constant(floatValue = 400.0F))
    private float linggango$shadowTooltipLift(float vanilla) {
        // With the offset on, the tooltip's 400 becomes 432. With it off, vanilla's value passes
        // through unchanged.
        return ShadowDrop.tooltipOffset() ? vanilla + 32.0F : vanilla;
    }
}
