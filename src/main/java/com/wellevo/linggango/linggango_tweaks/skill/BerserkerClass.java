/*
 * Implements the berserker class, which has three parts. A bloodlust passive raises a player's
 * direct hits in proportion to the health they are missing. A toggled controlled rage skill trades
 * max health for damage and speed for a limited time. A death handler revives berserkers at 1
 * health, subject to a cooldown. Rage state lives in the player's persistent NBT as an active flag
 * and an end tick. activate, tick, unequip and calm all share those keys, and calm removes every
 * modifier activate adds. register has to run for ClassFeatures to know the skill and passive.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BerserkerClass {

    public static final String ID = "berserker";
    /**
     * Passive id that onBloodlust uses to fetch params through ClassPassives. The passive
     * registered under it does nothing on its own.
     */
    private static final ResourceLocation BLOODLUST = SkillManager.id("bloodlust");

    /**
     * Persistent-data keys: the rage flag, the game tick when rage ends, and the tick before which
     * no revive can happen.
     */
    private static final String ACTIVE = "lt_berserk_active";
    private static final String END = "lt_berserk_end";
    private static final String REVIVE_COOLDOWN = "lt_cd_berserk_revive";

    /**
     * Fixed modifier ids let calm remove exactly the modifiers activate added. Each of the four
     * attributes has its own id.
     */
    private static final UUID HP_ID =
            UUID.fromString("66a3b8d9-6f1c-4b3a-92e2-5c8e7e120f2f");
    private static final UUID DMG_ID =
            UUID.fromString("77a3b8d9-6f1c-4b3a-92e2-5c8e7e120f3a");
    private static final UUID SPEED_ID =
            UUID.fromString("88a3b8d9-6f1c-4b3a-92e2-5c8e7e120f3b");
    private static final UUID SPEED_BUFF_ID =
            UUID.fromString("99a3b8d9-6f1c-4b3a-92e2-5c8e7e120f3c");

    private BerserkerClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("controlled_rage"), new ControlledRage());
        ClassFeatures.registerPassive(BLOODLUST, new ClassPassive() {});
    }

    @SubscribeEvent
    public static void onBloodlust(LivingHurtEvent event) {
        // Only applies when the player is both the attacker and the direct source, so projectiles
        // the player fired get no bonus.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getSource().m_7640_() != player) return;
        Optional<CompoundTag> params = ClassPassives.params(player, BLOODLUST);
        // Skips players without the passive, and also guards the division below against a zero max
        // health.
        if (params.isEmpty() || player.m_21233_() <= 0) return;
        // Damage bonus scales with the fraction of health missing
        float missing = 1f - Math.min(1f, player.m_21223_() / player.m_21233_());
        // Example: with max 0.30 and 25 of 100 health left, missing is 0.75 and the multiplier is
        // 1 + 0.30 × 0.75 = 1.225. The min clamp keeps missing at zero or above when health
        // exceeds max.
        event.setAmount(event.getAmount() * (1f + (float)
                ClassPassives.number(params.get(), "max", 0.30) * missing));
    }

    /**
     * Shared by toggle-off, timeout and unequip. It clears the flag and end tick and removes all
     * four modifiers.
     */
    private static void calm(Player player) {
        player.getPersistentData().m_128379_(ACTIVE, false);
        player.getPersistentData().m_128473_(END);
        SkillManager.removeAttribute(player, "minecraft:generic.max_health", HP_ID);
        SkillManager.removeAttribute(player, "minecraft:generic.attack_damage", DMG_ID);
        SkillManager.removeAttribute(player, "minecraft:generic.attack_speed", SPEED_ID);
        SkillManager.removeAttribute(player, "minecraft:generic.movement_speed", SPEED_BUFF_ID);
    }

    /**
     * Toggle skill whose only state is the persistent-data flag and end tick, so rage carries
     * across ticks and calls.
     */
    private static final class ControlledRage implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Activating again while raging ends rage early and starts the cooldown. This matches
            // a timeout, except that no stunned sound plays.
            if (player.getPersistentData().m_128471_(ACTIVE)) {
                calm(player);
                ctx.startCooldown();
                return true;
            }
            // Without skill params, an empty tag is used, so every number below falls back to its
            // default.
            CompoundTag params = ctx.definition().skill()
                            .map(skill -> skill.params())
                            .orElseGet(CompoundTag::new);
            player.getPersistentData().m_128379_(ACTIVE, true);
            // END is an absolute game tick, 400 ticks after activation by default, and tick
            // compares against it.
            player.getPersistentData().m_128356_(END,
                    ctx.gameTime() + (long) ClassPassives.number(params, "ticks", 400));
            // By default, max health drops by 40% of the total through a negative MULTIPLY_TOTAL,
            // while damage, attack speed and movement speed gain 25%, 20% and 10% of base.
            SkillManager.addAttribute(player, "minecraft:generic.max_health", HP_ID,
                    -ClassPassives.number(params, "health_cost", 0.40),
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
            SkillManager.addAttribute(player, "minecraft:generic.attack_damage", DMG_ID,
                    ClassPassives.number(params, "damage", 0.25),
                    AttributeModifier.Operation.MULTIPLY_BASE);
            SkillManager.addAttribute(player, "minecraft:generic.attack_speed", SPEED_ID,
                    ClassPassives.number(params, "attack_speed", 0.20),
                    AttributeModifier.Operation.MULTIPLY_BASE);
            SkillManager.addAttribute(player, "minecraft:generic.movement_speed", SPEED_BUFF_ID,
                    ClassPassives.number(params, "speed", 0.10),
                    AttributeModifier.Operation.MULTIPLY_BASE);
            // Lowers current health to the new, reduced max so the player cannot hold more health
            // than the cap.
            if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
            SkillManager.playCustomSound(player, "minecraft:entity.ravager.roar", 1.0F, 1f);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer p = ctx.player();
            CompoundTag data = p.getPersistentData();
            // Returns at once unless rage is on, so running it every tick costs little outside
            // rage.
            if (!data.m_128471_(ACTIVE)) return;
            // Once the stored end tick is reached, rage ends the same way as a toggle-off, then
            // the cooldown starts and the stunned sound plays.
            if (ctx.gameTime() >= data.m_128454_(END)) {
                calm(p);
                ctx.startCooldown();
                SkillManager.playCustomSound(p, "minecraft:entity.ravager.stunned", 0.8F, 1f);
            } else {
                // Reapplies a 10-tick f_19603_ effect at amplifier 1 on every rage tick, so it
                // stops shortly after rage ends. The flags make it non-ambient with no particles
                // but a visible icon.
                p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 10, 1, false, false, true));
            }
        }

        /**
         * Unequipping during rage strips the modifiers without starting a cooldown.
         */
        @Override
        public void unequip(FeatureContext ctx) {
            calm(ctx.player());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Runs only on the server and only for players whose class is berserker.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ID.equals(SkillManager.getPlayerClass(player))) return;

        long gameTime = player.m_9236_().m_46467_();
        // If the stored cooldown tick is still ahead, death goes ahead normally. A player with no
        // stored tick reads 0, so the first revive is always available.
        if (gameTime < player.getPersistentData().m_128454_(REVIVE_COOLDOWN)) return;

        // Cancelling the death event keeps the player alive at 1 health. The next revive becomes
        // possible 12000 ticks later.
        event.setCanceled(true);
        player.m_21153_(1f);
        player.getPersistentData().m_128356_(REVIVE_COOLDOWN, gameTime + 12000L);
        SkillManager.playCustomSound(player, "brutality:big_explosion", 1.0F, 1f);
    }
}
