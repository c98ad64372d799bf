package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.dragon.client.DragonAnimator;
import com.wellevo.linggango.linggango_tweaks.dragon.client.DragonPoses;
import com.wellevo.linggango.linggango_tweaks.dragon.client.DragonRig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the dragon on its rig ({@link DragonAnimator}, {@link DragonRig}) once the rig is loaded;
 * until then the vanilla model draws, with the current move's pose blended on by {@link DragonPoses}.
 */
@Mixin(EnderDragonRenderer.DragonModel.class)
public abstract class DragonModelMixin {

    /**
     * Descriptors must match vanilla's signatures exactly, or the injections below find no target.
     */
    private static final String RENDER = "renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V";
    private static final String PART_RENDER = "Lnet/minecraft/client/model/geom/ModelPart;render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V";

    /** The model's parts, indexed like {@link DragonRig#PARTS}. */
    @Unique private ModelPart[] linggango$parts;
    /**
     * Set in prepareMobModel and read by the render hooks, which get no dragon argument. This
     * relies on prepareMobModel running before renderToBuffer for the same dragon.
     */
    @Unique private EnderDragon linggango$dragon;
    @Unique private float linggango$partialTick;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void linggango$collectParts(ModelPart root, CallbackInfo ci) {
        // The fixed indexes used below (2, 3, and 4 to 7) depend on the order of DragonRig.PARTS.
        // Reordering PARTS moves which part each hook poses.
        ModelPart[] parts = new ModelPart[DragonRig.PARTS.length];
        for (int i = 0; i < parts.length; i++) {
            String name = DragonRig.PARTS[i];
            // PARTS lists body, neck and head (children of the root) first, then each part after
            // its parent: the jaw on the head, a tip or foot on the part just before it, the rest on
            // the body.
            ModelPart parent = i < 3 ? root : name.equals("jaw") ? parts[2]
                    : name.endsWith("_tip") || name.endsWith("_foot") ? parts[i - 1] : parts[0];
            // Every parent index is below i, so a parent is always filled before its child. For
            // example, the jaw takes parts[2], and a "_tip" at i takes parts[i - 1].
            parts[i] = parent.m_171324_(name);
        }
        linggango$parts = parts;
    }

    @Inject(method = "prepareMobModel(Lnet/minecraft/world/entity/boss/enderdragon/EnderDragon;FFF)V", at = @At("HEAD"))
    private void linggango$keepDragon(EnderDragon dragon, float limbSwing, float limbSwingAmount, float partialTick,
                                      CallbackInfo ci) {
        // Kept for the render hooks of this frame, which only receive render arguments.
        linggango$dragon = dragon;
        linggango$partialTick = partialTick;
    }

    @Inject(method = RENDER, at = @At("HEAD"), cancellable = true)
    private void linggango$drawRig(PoseStack poses, VertexConsumer buffer, int light, int overlay,
                                   float red, float green, float blue, float alpha, CallbackInfo ci) {
        // Computed on every draw, so a rig that finishes loading takes over on the next frame.
        float[] pose = DragonAnimator.pose(linggango$dragon, linggango$partialTick);
        // Null until the rig has loaded: the vanilla model draws instead.
        if (pose == null) return;
        // The rig draws with the vanilla parts collected at construction.
        DragonRig.render(linggango$dragon, pose, poses, buffer, light, overlay, red, green, blue, alpha, linggango$parts);
        // Cancelling skips all of vanilla's drawing, and with it the head, wing and leg hooks
        // below.
        ci.cancel();
    }

    /** Before the head draws (the second part render; the neck loop's is the first). */
    @Inject(method = RENDER, at = @At(value = "INVOKE", target = PART_RENDER, ordinal = 1))
    private void linggango$poseHead(PoseStack poses, VertexConsumer buffer, int light, int overlay,
                                    float red, float green, float blue, float alpha, CallbackInfo ci) {
        // The ordinal counts ModelPart.render calls in renderToBuffer. If vanilla's draw order
        // changes, this would pose before a different part.
        DragonPoses.head(linggango$dragon, linggango$partialTick, linggango$parts[2], linggango$parts[3]);
    }

    /** After vanilla has set the wing angles, before the first side draws. */
    @Inject(method = RENDER, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/EnderDragonRenderer$DragonModel;renderSide", ordinal = 0))
    private void linggango$poseWings(PoseStack poses, VertexConsumer buffer, int light, int overlay,
                                     float red, float green, float blue, float alpha, CallbackInfo ci) {
        ModelPart[] parts = linggango$parts;
        // parts[4] is the wing that the leg hook below treats as the left side.
        DragonPoses.wings(linggango$dragon, linggango$partialTick, parts[4], parts[5], parts[6], parts[7]);
    }

    /** After vanilla has set the leg angles of one side, before its wing and legs draw. */
    @Inject(method = "renderSide", at = @At(value = "INVOKE", target = PART_RENDER, ordinal = 0))
    private void linggango$poseLegs(PoseStack poses, VertexConsumer buffer, int light, int overlay, float flap,
                                    ModelPart wing, ModelPart frontLeg, ModelPart frontLegTip, ModelPart frontFoot,
                                    ModelPart rearLeg, ModelPart rearLegTip, ModelPart rearFoot, float alpha,
                                    CallbackInfo ci) {
        // Side 0 is the left side (drawn with the left wing), 1 the right.
        int side = wing == linggango$parts[4] ? 0 : 1;
        // The side is found by identity against parts[4], so it only works with the exact part
        // instances collected at construction.
        DragonPoses.legs(linggango$dragon, linggango$partialTick, side,
                frontLeg, frontLegTip, frontFoot, rearLeg, rearLegTip, rearFoot);
    }
}
