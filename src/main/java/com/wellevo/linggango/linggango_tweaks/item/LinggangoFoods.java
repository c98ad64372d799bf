/*
 * Holds the food definitions used by the mod's edible items as shared constants. Each one is built
 * once from a builder chain: two numeric values, a list of effects, one flag call and a final
 * build. The three shard tiers share the same first effect, and their numbers and amplifiers grow
 * from fading through pure to purified.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;

public final class LinggangoFoods {

    /**
     * Every effect has chance 1.0f, so it always applies. A duration of 200 ticks is ten seconds
     * at 20 ticks per second, and amplifier 2 means level III.
     */
    public static final FoodProperties FADING_SHARD = new FoodProperties.Builder()
            .m_38760_(2)
            .m_38758_(3.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19610_, 200, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19620_, 200, 2), 1.0f)
            .m_38765_()
            .m_38767_();

    public static final FoodProperties PURE_SHARD = new FoodProperties.Builder()
            .m_38760_(5)
            .m_38758_(6.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19610_, 200, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19620_, 200, 5), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19602_, 1, 2), 1.0f)
            .m_38765_()
            .m_38767_();

    public static final FoodProperties PURIFIED_SHARD = new FoodProperties.Builder()
            .m_38760_(355)
            .m_38758_(35.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19610_, 200, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19620_, 200, 5), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19602_, 1, 10), 1.0f)
            .m_38765_()
            .m_38767_();

    public static final FoodProperties MANA_CRYSTAL = new FoodProperties.Builder()
            .m_38760_(1)
            .m_38758_(1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19610_, 50, 0), 1.0f)
            .m_38765_()
            .m_38767_();

    /**
     * Private constructor keeps this a constants-only holder.
     */
    private LinggangoFoods() {}
}
