/*
 * Replaces parts of Punchy's first-person armor sleeve rendering with Forge-aware behaviour, and
 * does nothing if the target class is absent (@Pseudo, require = 0). At the start of
 * renderArmArmor the hook either cancels the whole sleeve, when Forge supplies a chest model other
 * than the armor layer's outer model, or records the player in a static field. Later armorTexture
 * calls read that field and answer with the armor layer's getArmorResource for the player's chest
 * stack. The only state the two hooks share is that single static player field, which each
 * renderArmArmor call overwrites.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.mixin.client.accessor.HumanoidArmorLayerAccessor;

@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
public abstract class PunchyArmorSleeveMixin {

    @Unique
    private static AbstractClientPlayer linggango$wearer;

    @Shadow(remap = false)
    private static HumanoidArmorLayer<?, ?, ?> armorLayer;

    @Inject(method = "renderArmArmor", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void linggango$forgeArmor(PlayerModel<?> model, AbstractClientPlayer player, HumanoidArm arm,
            PoseStack pose, MultiBufferSource buffers, int light, boolean slim, float partialTick,
            CallbackInfo ci) {
        // Cleared before any early return, so a skipped or failed check leaves no player from an
        // earlier call and armorTexture falls back to Punchy's own texture.
        linggango$wearer = null;
        if (player == null || armorLayer == null) {
            return;
        }

        // Forge is asked about the outer armor model because it is compared by identity below; any
        // other returned instance counts as a custom model.
        HumanoidModel<?> outer = ((HumanoidArmorLayerAccessor) armorLayer).punchy$getOuterModel();
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (outer == null || chest.m_41619_()) {
            return;
        }

        // A custom Forge armor model can't be drawn as a sleeve, so skip it entirely
        if (ForgeHooksClient.getArmorModel(player, chest, EquipmentSlot.CHEST, outer) != outer) {
            ci.cancel();
            return;
        }

        // Set only after every check passed, so a recorded wearer always has a chest stack that
        // uses the default outer model.
        linggango$wearer = player;
    }

    @Inject(method = "armorTexture", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void linggango$forgeTexture(ArmorItem item, String overlay,
            CallbackInfoReturnable<ResourceLocation> cir) {
        AbstractClientPlayer player = linggango$wearer;
        if (player == null || armorLayer == null) {
            return;
        }

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // Only the item actually in the chest slot gets the overridden texture; requests for any
        // other ArmorItem keep Punchy's result.
        if (chest.m_41720_() == item) {
            cir.setReturnValue(armorLayer.getArmorResource(player, chest, EquipmentSlot.CHEST, overlay));
        }
    }
}
