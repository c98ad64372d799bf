/*
 * Runs the puppeteer's two class features: a soul payout on kills made through its minions, and
 * the timed Marionette skill that boosts minion damage and attack speed. register() has to be
 * called to put the Marionette skill and the harvest passive into ClassFeatures. Marionette state
 * lives in the player's persistent data as an active flag plus an absolute end tick: start writes
 * both and adds two attribute modifiers, and clear undoes all of it. Marionette.tick clears once
 * game time reaches the end tick, and unequipping clears at once. Separately, each player tick
 * strips a fixed minion-damage modifier from puppeteers.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;
import com.wellevo.linggango.linggango_tweaks.parry.ParryOfferings;
import com.wellevo.linggango.linggango_tweaks.tweak.summonity.SummonBridge;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Puppeteer soul harvest + Marionette.
 *
 * <p>The harvest: when a kill is credited to the puppeteer (directly or through a servant) and
 * dealt by a living entity other than the puppeteer itself, the puppeteer gains souls.
 *
 * <p>Marionette: for {@link #DURATION} ticks the puppeteer's minions deal extra damage and
 * attack faster.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class PuppeteerClass {

    public static final String ID = "puppeteer";

    // -- marionette --
    /** Persistent-data flag set on the player while Marionette is active. */
    public static final String MARIONETTE_FLAG = "lt_marionette";
    /**
     * Length in ticks, added to the current level time by start and compared against
     * ctx.gameTime() in tick.
     */
    public static final int DURATION = 200;
    private static final ResourceLocation HARVEST = SkillManager.id("soul_harvest");

    /**
     * Holds an absolute game tick, not a remaining count, so it needs no per-tick decrement.
     */
    private static final String MARIONETTE_END = "lt_marionette_end";
    private static final String MINION_DAMAGE = "summonity:minion_damage";
    private static final String MINION_ATTACK_SPEED = "summonity:minion_attack_speed";
    /**
     * Fixed ids let clear remove exactly the modifiers start added.
     */
    private static final UUID MARIONETTE_DAMAGE_ID =
            UUID.fromString("7c4d1e08-5b92-4a3f-8d61-2e9f0a7b3c41");
    private static final UUID MARIONETTE_SPEED_ID =
            UUID.fromString("7c4d1e08-5b92-4a3f-8d61-2e9f0a7b3c42");

    /** Summonity's unarmed-minion modifier, which puppeteers never carry. */
    private static final UUID SUMMONITY_UNARMED_ID =
            UUID.fromString("cd0117dc-a97d-4f87-9c48-816c4338b5de");

    /** Summonity's minion damage attribute, looked up once. */
    private static @Nullable Attribute minionDamage;
    /**
     * Set before the registry lookup, so a missing attribute is cached as null and looked up only
     * once.
     */
    private static boolean minionDamageResolved;

    /**
     * The harvest passive is an empty ClassPassive. It is registered only so ClassPassives.params
     * can find its parameters for a player.
     */
    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("marionette"), new Marionette());
        ClassFeatures.registerPassive(HARVEST, new ClassPassive() {});
    }

    // -- soul harvest --

    @SubscribeEvent
    public static void onMinionKill(LivingDeathEvent event) {
        // The owner is the credited entity if it is a server player, otherwise the server-player
        // owner of that entity as a servant. Kills dealt directly by the owner give nothing, nor
        // do kills whose direct source is not a LivingEntity. The souls parameter defaults to 2.0
        // and is truncated to int, so 2.9 pays 2.
        Entity cause = event.getSource().m_7639_();
        ServerPlayer owner = cause instanceof ServerPlayer player ? player
                : SummonBridge.servantOwner(cause) instanceof ServerPlayer servant ? servant : null;
        if (owner == null || !(event.getSource().m_7640_() instanceof LivingEntity minion)
                || minion == owner) return;
        // The souls are paid through the offerings meter.
        ClassPassives.params(owner, HARVEST).ifPresent(params ->
                ParryOfferings.souls(owner, (int) ClassPassives.number(params, "souls", 2.0)));
    }

    // -- Marionette --

    public static boolean is(@NonNull Player player) {
        // A player with no class compares as not equal, so it returns false.
        return ID.equals(SkillManager.getPlayerClass(player));
    }

    public static boolean marionette(@NonNull Player player) {
        return player.getPersistentData().m_128471_(MARIONETTE_FLAG);
    }

    /**
     * The end tick is now plus DURATION, e.g. level time 1000 gives end 1200.
     */
    public static void start(@NonNull ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_(MARIONETTE_FLAG, true);
        data.m_128356_(MARIONETTE_END, player.m_9236_().m_46467_() + DURATION);
        SkillManager.addAttribute(player, MINION_DAMAGE, MARIONETTE_DAMAGE_ID,
                1.0, AttributeModifier.Operation.MULTIPLY_BASE);   // ×2 max
        SkillManager.addAttribute(player, MINION_ATTACK_SPEED, MARIONETTE_SPEED_ID,
                1.0, AttributeModifier.Operation.MULTIPLY_BASE);   // ×2 swing rate
    }

    /**
     * Resets the flag, drops the end tick and removes both modifiers. It is called both on expiry
     * and on unequip.
     */
    public static void clear(@NonNull Player player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_(MARIONETTE_FLAG, false);
        data.m_128473_(MARIONETTE_END);
        SkillManager.removeAttribute(player, MINION_DAMAGE, MARIONETTE_DAMAGE_ID);
        SkillManager.removeAttribute(player, MINION_ATTACK_SPEED, MARIONETTE_SPEED_ID);
    }

    /**
     * Runs at END phase and LOWEST priority, after the other tick handlers, so the unarmed
     * modifier is stripped even if something earlier in the tick put it on.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.@NonNull PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_ && is(event.player)) {
            freeHands(event.player);
        }
    }

    /** Strips Summonity's unarmed modifier from a puppeteer's minion damage. */
    private static void freeHands(@NonNull Player player) {
        // With the minion damage attribute not registered, there is nothing to strip.
        Attribute attribute = minionDamage();
        if (attribute == null) {
            return;
        }
        // The player may lack the attribute or the modifier, so both are checked before removal.
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null && instance.m_22111_(SUMMONITY_UNARMED_ID) != null) {
            instance.m_22120_(SUMMONITY_UNARMED_ID);
        }
    }

    private static @Nullable Attribute minionDamage() {
        // Resolves the attribute on first call and caches it in static fields for later calls.
        if (!minionDamageResolved) {
            minionDamageResolved = true;
            minionDamage = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.m_135820_(MINION_DAMAGE));
        }
        return minionDamage;
    }

    private static final class Marionette implements ClassSkill {

        @Override
        public boolean activate(FeatureContext ctx) {
            // Refuses while already active, so a re-cast can neither extend the end tick nor start
            // a new cooldown.
            if (PuppeteerClass.marionette(ctx.player())) return false;
            PuppeteerClass.start(ctx.player());
            ctx.startCooldown();
            SkillManager.playCustomSound(ctx.player(), "minecraft:block.note_block.chime", 1f, 0.6f);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Example: with end 1200, the state clears on the first tick whose game time is 1200
            // or later.
            if (marionette(player)
                    && ctx.gameTime() >= player.getPersistentData().m_128454_(MARIONETTE_END)) {
                clear(player);
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Clears even if Marionette is not running, so unequipping never leaves the modifiers
            // behind.
            clear(ctx.player());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            // Reports the persistent flag, which start sets and clear resets.
            return marionette(ctx.player());
        }
    }

    private PuppeteerClass() {}
}
