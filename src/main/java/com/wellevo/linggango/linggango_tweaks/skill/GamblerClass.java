/*
 * Gambler class features. Roll the Dice arms a 40-tick countdown in the player's persistent data.
 * Its tick counts down, clicking every fourth tick, and at zero applies either one random outcome
 * with its sound or, on a jackpot, all six outcomes silently with a fanfare, then starts the
 * cooldown. Loaded Dice acts from two sides: onEffect sometimes denies non-beneficial effects, and
 * the passive's tick occasionally raises a beneficial one.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Gambler: a dice roll for a random boon, and luck that shrugs off harmful effects. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GamblerClass {
    public static final String ID = "gambler";
    public static final String SKILL = "roll_the_dice";

    // 10% chance that a roll grants every outcome at once.
    static final float JACKPOT_HIT_CHANCE = 0.10f;
    static final float JACKPOT_HIT_MULTIPLIER = 2.5f;
    /**
     * Chance checked on each Loaded Dice check to raise one effect.
     */
    static final float BAD_LUCK_CHANCE = 0.05f;
    static final float BAD_LUCK_MULTIPLIER = 2.0f;
    /**
     * Chance that onEffect denies a non-beneficial effect.
     */
    private static final float SHRUG_CHANCE = 0.25f;

    private static final ResourceLocation LOADED_DICE = SkillManager.id("loaded_dice");

    private static final String ROLL_TIMER = "lt_gambler_roll_timer";
    /**
     * Length of the roll countdown: activate writes it to ROLL_TIMER, and tick resolves the roll
     * when it reaches 0.
     */
    private static final int ROLL_TICKS = 40;

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id(SKILL), new RollTheDice());
        ClassFeatures.registerPassive(LOADED_DICE, new LoadedDice());
    }

    private GamblerClass() {
    }

    private static final class RollTheDice implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // A roll in progress blocks another; the cooldown is not started here but when the
            // roll resolves in tick.
            if (data.m_128451_(ROLL_TIMER) > 0) {
                return false;
            }
            data.m_128405_(ROLL_TIMER, ROLL_TICKS);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            int timer = data.m_128451_(ROLL_TIMER);
            if (timer <= 0) {
                return;
            }
            timer--;
            data.m_128405_(ROLL_TIMER, timer);
            // The stored timer goes from 39 down to 0, so clicks fall on 36, 32 and so on down to
            // 0, ten in all, at a pitch between 1.5 and 2.0.
            if (timer % 4 == 0) {
                float pitch = 1.5f + player.m_9236_().f_46441_.m_188501_() * 0.5f;
                SkillManager.playCustomSound(player, "minecraft:ui.button.click", 0.5f, pitch);
            }
            if (timer != 0) {
                return;
            }
            // One draw against JACKPOT_HIT_CHANCE decides between a jackpot and a single outcome
            // picked by a second draw below 6.
            boolean jackpot = player.m_9236_().f_46441_.m_188501_() < JACKPOT_HIT_CHANCE;
            if (jackpot) {
                // A jackpot banks every effect at once.
                for (int good = 0; good < 6; good++) {
                    // Outcome sounds are off so the six do not pile up, and the jackpot fanfare
                    // plays instead.
                    outcome(player, good, false);
                }
                SkillManager.playCustomSound(player, "minecraft:ui.toast.challenge_complete", 1.0f, 1.2f);
                player.m_5661_(Component.m_237115_("linggango_tweaks.gambler.jackpot")
                        .m_130940_(ChatFormatting.GOLD), true);
            } else {
                outcome(player, player.m_9236_().f_46441_.m_188503_(6), true);
            }
            // The cooldown begins only once the roll resolves, 40 ticks after activation.
            ctx.startCooldown();
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Zeroing the timer cancels a pending roll without applying an outcome or starting the
            // cooldown.
            ctx.player().getPersistentData().m_128405_(ROLL_TIMER, 0);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128451_(ROLL_TIMER) > 0;
        }
    }

    // Applies one of the six roll outcomes, optionally playing its sound.
    private static void outcome(ServerPlayer player, int roll, boolean playSound) {
        // Values 0 to 4 pick fixed outcomes; every other value, 5 included, falls to default, so
        // any int is accepted.
        switch (roll) {
            // Repairs a quarter of each equipped item's durability.
            case 0 -> {
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    ItemStack stack = player.m_6844_(slot);
                    if (stack.m_41763_()) {
                        // A quarter of the m_41776_ value, truncated, comes off the stored damage,
                        // floored at 0. With 400 that is 100, so damage of 60 goes to 0 and damage
                        // of 300 goes to 200.
                        int damage = (int) (stack.m_41776_() * 0.25f);
                        stack.m_41721_(Math.max(0, stack.m_41773_() - damage));
                    }
                }
                if (playSound) {
                    SkillManager.playCustomSound(player, "immersive_aircraft:repair", 1.0f, 1.0f);
                }
            }
            case 1 -> {
                // Effect outcomes last 600 ticks, except the default's 400; the third
                // MobEffectInstance argument is the amplifier, one below the level shown in game.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
                if (playSound) {
                    SkillManager.playCustomSound(player, "cataclysm:leviathan_roar", 1.0f, 1.0f);
                }
            }
            case 2 -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 1));
                if (playSound) {
                    SkillManager.playCustomSound(player, "dungeonnowloading:fairkeeper_boros_armor_break", 1.0f, 1.0f);
                }
            }
            case 3 -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600, 0));
                if (playSound) {
                    SkillManager.playCustomSound(player, "minecraft:entity.illusioner.mirror_move", 1.0f, 1.2f);
                }
            }
            case 4 -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 2));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 600, 1));
                if (playSound) {
                    SkillManager.playCustomSound(player, "goety:wind_blast", 1.0f, 1.0f);
                }
            }
            default -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 2));
                if (playSound) {
                    SkillManager.playCustomSound(player, "goety:wight_teleport_scream", 1.0f, 1.0f);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        // Only server players can shrug off an effect, and only effects that are not beneficial.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getEffectInstance().m_19544_().m_19486_()) {
            return;
        }
        if (!ClassPassives.has(player, LOADED_DICE)) {
            return;
        }
        // Draws from the player's own random: values of 0.25 or more let the effect through, so
        // about one in four is denied.
        if (player.m_217043_().m_188501_() >= SHRUG_CHANCE) {
            return;
        }
        event.setResult(Event.Result.DENY);
        SkillManager.playCustomSound(player, "minecraft:block.amethyst_block.chime", 1.0f, 1.4f);
    }

    // Loaded Dice: once a second there is a small chance that a random beneficial
    // effect on the player is raised by one level.
    private static final class LoadedDice implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Checks on every 20th tick; at BAD_LUCK_CHANCE of 0.05, a raise happens on average
            // once in 20 checks.
            if (player.f_19797_ % 20 != 0) {
                return;
            }
            if (player.m_9236_().f_46441_.m_188501_() >= BAD_LUCK_CHANCE) {
                return;
            }
            List<MobEffectInstance> beneficial = new ArrayList<>();
            for (MobEffectInstance instance : player.m_21220_()) {
                if (instance.m_19544_().m_19486_()) {
                    beneficial.add(instance);
                }
            }
            if (beneficial.isEmpty()) {
                return;
            }
            // One collected beneficial effect is picked at random. Level 4 is the cap, so a pick
            // already at 4 spends the success without trying another effect.
            MobEffectInstance target = beneficial.get(player.m_9236_().f_46441_.m_188503_(beneficial.size()));
            if (target.m_19564_() < 4) {
                // Reapply one level higher, keeping duration and flags.
                player.m_7292_(new MobEffectInstance(target.m_19544_(),
                        target.m_19557_(), target.m_19564_() + 1,
                        target.m_19571_(), target.m_19572_(), target.m_19575_()));
            }
        }
    }
}
