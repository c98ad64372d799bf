/*
 * Hooks the armor layer's per-piece render so FirstPersonBody can hide armor pieces as well as
 * body parts, handing it both the layer's parent model and the armor model being drawn.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.firstperson.FirstPersonBody;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * During the first-person body pass, armor pieces over body parts that pass collapsed are hidden
 * too, once vanilla has set which pieces the slot shows.
 */
@Mixin(HumanoidArmorLayer.class)
public abstract class ArmorCollapseMixin {

    /**
     * Shifted after the setPartVisibility call, because an injection before it would have its
     * hiding undone when vanilla then sets the slot's visible pieces.
     */
    @Inject(method = "renderArmorPiece",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/entity/layers/HumanoidArmorLayer;setPartVisibility(Lnet/minecraft/client/model/HumanoidModel;Lnet/minecraft/world/entity/EquipmentSlot;)V",
                    shift = At.Shift.AFTER))
    private void linggango$hideCollapsedArmor(PoseStack poses, MultiBufferSource buffers, LivingEntity entity,
                                              EquipmentSlot slot, int light, HumanoidModel<?> armor, CallbackInfo ci) {
        // Outside the first-person body pass nothing changes, and nothing happens either when the
        // parent model is not a HumanoidModel.
        if (FirstPersonBody.drawing()
                && ((RenderLayer<?, ?>) (Object) this).m_117386_() instanceof HumanoidModel<?> parent) {
            // FirstPersonBody gets both models and decides which armor pieces to switch off.
            FirstPersonBody.hideCollapsedArmor(parent, armor);
        }
    }
}
