/*
 * Registers limit_break as a toggle whose on/off flag lives in the player's persistent data under
 * ACTIVE. Activating sets the flag, plays a sound and adds a spell-power modifier. Activating
 * again ends it and starts the cooldown, so the cooldown runs only after the buff ends. While
 * active, tick drains a share of max health every 20 ticks. It ends the buff instead once a drain
 * would leave health below the floor. Recast, floor stop and unequip all clear the buff through
 * end.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/**
 * South Mage's limit break: while active, health is drained every second and spell power gets
 * +100% of its base. Re-casting ends it, and so does reaching the health floor.
 */
public final class SouthMageClass {

    public static final String ID = "south_mage";

    private static final String ACTIVE = "lt_smage_active";
    private static final String SPELL_POWER = "irons_spellbooks:spell_power";
    /**
     * Damage type key that tick looks up in the registry to build the drain damage source.
     */
    private static final ResourceKey<DamageType> DRAIN =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("linggango_tweaks", "limit_break"));
    /**
     * The fixed id lets end remove exactly the modifier that activate added.
     */
    private static final UUID BUFF_ID = UUID.fromString("22a3b8d9-6f1c-4b3a-92e2-5c8e7e120f2b");

    private SouthMageClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("limit_break"), new LimitBreak());
    }

    /**
     * Both steps run on every way out, so the flag and the modifier cannot fall out of step.
     */
    private static void end(Player player) {
        player.getPersistentData().m_128379_(ACTIVE, false);
        SkillManager.removeAttribute(player, SPELL_POWER, BUFF_ID);
    }

    private static final class LimitBreak implements ClassSkill {

        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();

            if (player.getPersistentData().m_128471_(ACTIVE)) {
                end(player);
                ctx.startCooldown();
                return true;
            }

            player.getPersistentData().m_128379_(ACTIVE, true);
            SkillManager.playCustomSound(player, "brutality:blood_magic_missile", 1.0F, 1.0F);
            // MULTIPLY_BASE with 1.0 adds 100% of the base, e.g. a base of 1.0 gains +1.0.
            SkillManager.addAttribute(player, SPELL_POWER, BUFF_ID, 1.0,
                    AttributeModifier.Operation.MULTIPLY_BASE);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer p = ctx.player();
            // The tick counter modulo 20 limits drain checks to once per 20 ticks.
            if (!p.getPersistentData().m_128471_(ACTIVE) || p.f_19797_ % 20 != 0) return;

            // With no skill definition the tag is empty, so both numbers fall back to their
            // defaults.
            CompoundTag params = ctx.definition().skill().map(s -> s.params()).orElseGet(CompoundTag::new);
            // Both values scale with max health, e.g. at 20 max health the defaults give a drain
            // of 1.0 and a floor of 4.0.
            float drain = p.m_21233_() * (float) ClassPassives.number(params, "drain", 0.05);
            float floor = p.m_21233_() * (float) ClassPassives.number(params, "floor", 0.20);

            // End instead of draining health below the floor.
            if (p.m_21223_() - drain < floor) {
                // With 20 max health, 4.5 health minus 1.0 gives 3.5, below 4.0, so the buff ends.
                // At 5.0 the drain lands exactly on 4.0 and is allowed.
                end(p);
                ctx.startCooldown();
                SkillManager.playCustomSound(p, "minecraft:block.beacon.deactivate", 1.0F, 1.2F);
                return;
            }

            SkillManager.playPrivateSound(p, "celestisynth:heartbeat", 0.3F, 1.0F);
            p.m_6469_(new DamageSource(p.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DRAIN)), drain);
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Unequipping clears the buff without starting a cooldown.
            end(ctx.player());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }
    }
}
