/*
 * Wraps ItemRenderer's full render method. On entry ShadowDrop gets the renderer and every
 * argument; on exit it gets the stack, display context and pose. Both hooks receive the very
 * PoseStack object vanilla draws with. Whatever beforeItem leaves on it shapes the item's own
 * drawing, and afterItem works on that same stack once vanilla is done.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.shadowdrop;

import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDrop;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws ShadowDrop's shadow before each item and takes its lift back off after. */
@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {

    /**
     * Full descriptor of the render overload that takes a BakedModel, so only this overload is
     * hooked.
     */
    private static final String RENDER = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V";

    @Inject(method = RENDER, at = @At("HEAD"))
    private void linggango$shadowBefore(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                                        MultiBufferSource buffers, int light, int overlay, BakedModel model, CallbackInfo ci) {
        // Passing the renderer itself, with the same buffers, light and overlay, lets ShadowDrop
        // draw before vanilla's body runs.
        ShadowDrop.beforeItem((ItemRenderer) (Object) this, stack, context, leftHand, pose, buffers, light, overlay, model);
    }

    /** RETURN so every way out of render takes the lift back off. */
    @Inject(method = RENDER, at = @At("RETURN"))
    private void linggango$shadowAfter(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                                       MultiBufferSource buffers, int light, int overlay, BakedModel model, CallbackInfo ci) {
        ShadowDrop.afterItem(stack, context, pose);
    }
}
