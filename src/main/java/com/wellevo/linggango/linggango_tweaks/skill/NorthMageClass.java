/*
 * Defines the Northern Mage's timed mana surge and its constant armor-shred passive, and registers
 * both with the class feature API. The surge state is kept in three keys of the player's
 * persistent NBT. The flag, end time and bonus are set on activation, checked each tick against
 * game time, and cleared on expiry or unequip. Spell hooks for Ars Nouveau and Iron's Spellbooks
 * read that same state to remove mana costs and scale spell damage, and they are registered only
 * when the matching mod is loaded.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.hollingsworth.arsnouveau.api.event.SpellCostCalcEvent;
import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

/**
 * The Northern Mage's class features: the Mana surge skill and the Arcane
 * shred passive, plus spell hooks for Ars Nouveau and Iron's Spellbooks when
 * those mods are loaded.
 */
public final class NorthMageClass {
    public static final String ID = "north_mage";

    private static final String ACTIVE = "lt_nmage_active";
    private static final String END = "lt_nmage_end";
    private static final String POWER = "lt_nmage_power";

    private static final String ARMOR_SHRED = "puffish_attributes:armor_shred";
    private static final UUID SHRED_ID = UUID.fromString("55a3b8d9-6f1c-4b3a-92e2-5c8e7e120f2e");

    private NorthMageClass() {
    }

    /** Registers the class skill, the passive and the spell hooks of loaded mods. */
    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("mana_surge"), new ManaSurge());
        ClassFeatures.registerPassive(SkillManager.id("arcane_shred"), new ArcaneShred());
        // The load checks keep the nested hook classes, which name each mod's event types, from
        // being touched when that mod is absent.
        if (ModList.get().isLoaded("ars_nouveau")) ArsHooks.register();
        if (ModList.get().isLoaded("irons_spellbooks")) IronsHooks.register();
    }

    /**
     * True only for a Player whose ACTIVE flag is set, so non-player casters never surge.
     */
    private static boolean surging(Entity entity) {
        return entity instanceof Player player && player.getPersistentData().m_128471_(ACTIVE);
    }

    private static float power(Entity entity) {
        // The multiplier is 1 plus the stored bonus, so the default 0.5 gives 1.5. Outside a surge
        // it is 1.0 and the damage hooks leave damage unchanged.
        return surging(entity) ? 1.0F + ((Player) entity).getPersistentData().m_128457_(POWER) : 1.0F;
    }

    /**
     * Clears the flag and removes the end time and bonus, so a later activate starts from
     * defaults.
     */
    private static void end(Player player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_(ACTIVE, false);
        data.m_128473_(END);
        data.m_128473_(POWER);
    }

    /** Timed surge: spells cost no mana and deal extra damage until it ends. */
    private static final class ManaSurge implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            // A second activation during a surge fails without starting the cooldown.
            if (data.m_128471_(ACTIVE)) return false;
            CompoundTag params = ctx.definition().skill()
                    .map(skill -> skill.params()).orElseGet(CompoundTag::new);
            data.m_128379_(ACTIVE, true);
            // Overridable: "ticks" (default 160) and "damage" (default 0.5 = +50%).
            data.m_128356_(END, ctx.gameTime() + (int) ClassPassives.number(params, "ticks", 160));
            data.m_128350_(POWER, (float) ClassPassives.number(params, "damage", 0.5));
            SkillManager.playCustomSound(player, "minecraft:block.enchantment_table.use", 1.0F, 1.2F);
            ctx.startCooldown();
            return true;
        }

        /** Ends the surge once its timer runs out. */
        @Override
        public void tick(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // The >= comparison ends the surge on the first tick at or after the stored time, even
            // if a tick was skipped.
            if (data.m_128471_(ACTIVE) && ctx.gameTime() >= data.m_128454_(END)) end(ctx.player());
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Clearing the state on unequip stops the hooks from honoring a surge the player no
            // longer has.
            end(ctx.player());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }
    }

    /** Active mana surge: your spells cost no mana, and they hit harder. */
    private static final class ArsHooks {
        static void register() {
            MinecraftForge.EVENT_BUS.addListener(ArsHooks::cost);
            MinecraftForge.EVENT_BUS.addListener(ArsHooks::damage);
        }

        static void cost(SpellCostCalcEvent event) {
            // The cost is checked against the unwrapped caster, so only a surging Player gets the
            // zero cost.
            if (surging(event.context.getUnwrappedCaster())) event.currentCost = 0;
        }

        static void damage(SpellDamageEvent.Pre event) {
            event.damage *= power(event.caster);
        }
    }

    /** Active mana surge: mana never falls, and spells hit harder. */
    private static final class IronsHooks {
        static void register() {
            MinecraftForge.EVENT_BUS.addListener(IronsHooks::mana);
            MinecraftForge.EVENT_BUS.addListener(IronsHooks::damage);
        }

        static void mana(ChangeManaEvent event) {
            // Only decreases are blocked. Mana gains pass through unchanged during a surge.
            if (event.getNewMana() < event.getOldMana() && surging(event.getEntity()))
                event.setNewMana(event.getOldMana());
        }

        static void damage(io.redspace.ironsspellbooks.api.events.SpellDamageEvent event) {
            // The multiplier comes from the damage source's entity, so a caster who is not surging
            // gets 1.0.
            event.setAmount(event.getAmount() * power(event.getSpellDamageSource().m_7639_()));
        }
    }

    /** Passive arcane shred: +1 armor shred by default, continuously. */
    private static final class ArcaneShred implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            // Overridable via "amount" (default 1.0) on this passive's entry.
            SkillManager.addAttribute(ctx.player(), ARMOR_SHRED, SHRED_ID,
                    ClassPassives.number(ctx.params(), "amount", 1.0), AttributeModifier.Operation.ADDITION);
        }

        @Override
        public void unequip(FeatureContext ctx) {
            SkillManager.removeAttribute(ctx.player(), ARMOR_SHRED, SHRED_ID);
        }
    }
}
