/*
 * Wraps the dispatcher's call into each entity renderer so the buffer source it writes to can be
 * swapped per entity. Entities that ErasedRender.applies accepts draw into a source built from
 * vanilla's source and the current ErasureClient intensity; every other entity draws with
 * vanilla's source unchanged.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.client.erased.ErasedRender;
import com.wellevo.linggango.linggango_tweaks.client.erased.ErasureClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Draws erased entities through {@link ErasedRender#wash}, whitened as far as the erasure has
 * paled the dimension.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class ErasedRenderMixin {

    /**
     * Wrapping rather than cancelling keeps vanilla's draw, and any other hook on this call,
     * running for erased entities too.
     */
    @WrapOperation(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;render(Lnet/minecraft/world/entity/Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"))
    private void linggango$washErased(EntityRenderer<Entity> renderer, Entity entity, float yaw, float partialTick,
                                      PoseStack poses, MultiBufferSource buffers, int light, Operation<Void> original) {
        // The intensity is read again on every wrapped draw, so the whitening tracks the erasure's
        // current value.
        original.call(renderer, entity, yaw, partialTick, poses,
                ErasedRender.applies(entity) ? ErasedRender.wash(buffers, ErasureClient.intensity()) : buffers, light);
    }
}
