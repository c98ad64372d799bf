package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.firstperson.FirstPersonBody;
import com.wellevo.linggango.linggango_tweaks.client.firstperson.PunchyHandoff;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs just before a living entity's model draws, with the pose it draws at: the first-person body
 * hides the parts that would cover the eye, and the Punchy hand-off captures the swinging arm.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingModelDrawMixin {

    /**
     * At the renderToBuffer call, so the pose stack already carries every transform applied for
     * this draw, and the model is set up for this entity.
     */
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/model/EntityModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V"))
    private void linggango$beforeModelDraw(LivingEntity entity, float yaw, float partialTick, PoseStack poses,
                                           MultiBufferSource buffers, int light, CallbackInfo ci) {
        // Fetched from the renderer on each draw, rather than kept, so the model in use at the
        // moment is the one passed on.
        EntityModel<?> model = ((LivingEntityRenderer<?, ?>) (Object) this).m_7200_();
        // Both calls get the same pose stack at the point of drawing, FirstPersonBody first.
        FirstPersonBody.beforeModelDraw(model, poses);
        PunchyHandoff.captureSwing(entity, model, poses);
    }
}
