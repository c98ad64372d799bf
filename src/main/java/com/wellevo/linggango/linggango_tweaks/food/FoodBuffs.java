/*
 * Registers the three food buff effects and grants one when a server player finishes eating.
 * onEaten scores the food's nutrition and saturation through FoodBuffTiers against configured
 * thresholds. apply then puts on that tier's effect for a configured duration, removing weaker
 * tiers and giving up if a stronger one is active. register must run at mod setup so the effects
 * exist before any RegistryObject get.
 */
package com.wellevo.linggango.linggango_tweaks.food;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Food buffs granted when a player finishes eating food that scores high enough.
 */
public final class FoodBuffs {

    /**
     * The effects register under the linggango_tweaks namespace once register hands this to the
     * mod event bus.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "linggango_tweaks");

    /** Well Fed - 5 % damage and speed, 10 % mining. */
    public static final RegistryObject<MobEffect> WELL_FED = EFFECTS.register("well_fed",
            () -> new FoodBuffEffect(1, 0xD9A066, 0.05, 0.05, 0.10));

    /** Plenty Satisfied - 10 % damage and speed, 20 % mining. */
    public static final RegistryObject<MobEffect> PLENTY_SATISFIED = EFFECTS.register("plenty_satisfied",
            () -> new FoodBuffEffect(2, 0xE8B04A, 0.10, 0.10, 0.20));

    /** Exquisitely Stuffed - 15 % damage and speed, 30 % mining. */
    public static final RegistryObject<MobEffect> EXQUISITELY_STUFFED = EFFECTS.register("exquisitely_stuffed",
            () -> new FoodBuffEffect(3, 0xF5C542, 0.15, 0.15, 0.30));

    /**
     * Order matters, because apply reads tier n at index n - 1. Only the RegistryObjects are
     * stored here; get is called when a buff is applied.
     */
    private static final List<RegistryObject<MobEffect>> TIERS =
            List.of(WELL_FED, PLENTY_SATISFIED, EXQUISITELY_STUFFED);

    private FoodBuffs() {}

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
        // Registering the class subscribes its static @SubscribeEvent method onEaten on the Forge
        // event bus.
        MinecraftForge.EVENT_BUS.register(FoodBuffs.class);
    }

    /**
     * What tier this food buys, or 0 for none.
     */
    public static int tierFor(FoodProperties food) {
        // Nutrition 6 with a saturation modifier of 0.6 scores 6 + 6 × 0.6 × 2 = 13.2. If the
        // thresholds were 8, 12 and 16 that would give tier 2, and a score under the first
        // threshold gives 0.
        return FoodBuffTiers.tierFor(
                FoodBuffTiers.score(food.m_38744_(), food.m_38745_()),
                TweaksConfig.FOOD_BUFF_WELL_FED_SCORE.get(),
                TweaksConfig.FOOD_BUFF_PLENTY_SCORE.get(),
                TweaksConfig.FOOD_BUFF_STUFFED_SCORE.get());
    }

    private static int durationFor(int tier) {
        return switch (tier) {
            case 2 -> TweaksConfig.FOOD_BUFF_PLENTY_TICKS.get();
            case 3 -> TweaksConfig.FOOD_BUFF_STUFFED_TICKS.get();
            // Tier 1, and any other value, takes the well-fed duration.
            default -> TweaksConfig.FOOD_BUFF_WELL_FED_TICKS.get();
        };
    }

    @SubscribeEvent
    public static void onEaten(LivingEntityUseItemEvent.Finish event) {
        // Entities that are not server players, including client-side ones, return here.
        if (!TweaksConfig.FOOD_BUFFS_ENABLED.get() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack stack = event.getItem();
        FoodProperties food = stack.getFoodProperties(player);
        if (food == null) {
            return;
        }
        int tier = tierFor(food);
        if (tier > 0) {
            apply(player, tier);
        }
    }

    /**
     * tier must be 1 to 3, since it indexes TIERS as tier - 1. onEaten only passes a tierFor
     * result above 0.
     */
    public static void apply(ServerPlayer player, int tier) {
        // A stronger one already on is not replaced by a weaker one.
        for (int strongerTier = tier + 1; strongerTier <= TIERS.size(); strongerTier++) {
            if (player.m_21023_(TIERS.get(strongerTier - 1).get())) {
                return;
            }
        }
        // Weaker tiers are removed in favour of this one.
        for (int lesserTier = 1; lesserTier < tier; lesserTier++) {
            player.m_21195_(TIERS.get(lesserTier - 1).get());
        }
        // No particles, but the icon is shown.
        player.m_7292_(new MobEffectInstance(TIERS.get(tier - 1).get(), durationFor(tier), 0, false, false, true));
    }
}
