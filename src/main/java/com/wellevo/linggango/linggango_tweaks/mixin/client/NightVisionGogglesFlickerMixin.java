package com.wellevo.linggango.linggango_tweaks.mixin.client;

import artifacts.item.wearable.WearableArtifactItem;
import artifacts.registry.ModGameRules;
import artifacts.registry.ModItems;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Stops night vision from flickering while the night vision goggles are worn.
 *
 * <p>When the effect is close to running out, vanilla fades the scale in and out;
 * with the goggles equipped the scale is pinned to the goggles' strength instead.</p>
 */
@Mixin(value = GameRenderer.class, priority = 1500)
public abstract class NightVisionGogglesFlickerMixin {

    @ModifyReturnValue(
            method = "getNightVisionScale",
            at = @At("RETURN")
    )
    private static float linggango$pinGogglesNightVision(float original, LivingEntity entity, float partialTick) {
        MobEffectInstance effect = entity.m_21124_(MobEffects.f_19611_);
        // Fading only applies within the last 60 ticks of the effect, counting the partial tick;
        // outside that window vanilla's value already holds.
        boolean worldFade = effect != null && !(effect.m_19557_() - partialTick > 60.0F);
        // Returns vanilla's value unless the effect is fading and the goggles are worn.
        if (!worldFade || !((WearableArtifactItem) ModItems.NIGHT_VISION_GOGGLES.get()).isEquippedBy(entity)) {
            return original;
        }
        // Returns the game rule's value as is, with no clamp, during the fade window.
        return ModGameRules.NIGHT_VISION_GOGGLES_STRENGTH.get().floatValue();
    }
}
