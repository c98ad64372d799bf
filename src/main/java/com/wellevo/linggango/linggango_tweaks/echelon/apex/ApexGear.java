package com.wellevo.linggango.linggango_tweaks.echelon.apex;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Combat, shield and tool abilities of the Apex reforges.
 *
 * <p>The held reforge is read through {@link #apexIn}. Effects and sounds from other mods are resolved through the
 * runtime registry, so a missing one is a no-op. Ability state is kept in the player's persistent NBT.</p>
 */
public final class ApexGear {

    public static final ResourceLocation WRATH = Echelon.id("mythic_melee_1");
    public static final ResourceLocation JUDGEMENT = Echelon.id("mythic_melee_2");
    public static final ResourceLocation BASTIONS = Echelon.id("mythic_melee_3");
    public static final ResourceLocation SILENCE = Echelon.id("mythic_melee_4");
    public static final ResourceLocation MOTION = Echelon.id("mythic_melee_5");
    public static final ResourceLocation GAZE = Echelon.id("mythic_melee_6");
    public static final ResourceLocation RUIN = Echelon.id("mythic_melee_7");
    public static final ResourceLocation EDICT = Echelon.id("mythic_melee_8");

    public static final ResourceLocation LAST_BASTION = Echelon.id("mythic_shield_1");
    public static final ResourceLocation BLOOD = Echelon.id("mythic_shield_2");
    public static final ResourceLocation SHADOW = Echelon.id("mythic_shield_3");
    public static final ResourceLocation VELOCITY = Echelon.id("mythic_shield_4");
    public static final ResourceLocation ETERNITY = Echelon.id("mythic_shield_5");

    public static final ResourceLocation TERRA = Echelon.id("mythic_tool_1");
    public static final ResourceLocation RELIC = Echelon.id("mythic_tool_2");
    public static final ResourceLocation DELVER = Echelon.id("mythic_tool_3");
    public static final ResourceLocation SEER = Echelon.id("mythic_tool_4");
    public static final ResourceLocation MIRACLE = Echelon.id("mythic_tool_5");

    /** Ticks The Last Bastion cancels incoming attacks. */
    public static final int LAST_BASTION_DURATION_TICKS = 60;
    /** Cooldown before The Last Bastion can rise again. */
    public static final int LAST_BASTION_COOLDOWN_TICKS = 800;
    /** Cooldown before Seer's insight can be activated again. */
    public static final int SEER_COOLDOWN_TICKS = 200;

    // Posture break and Curse are resolved through the runtime registry at proc time, so a missing effect is a
    // no-op.
    private static final ResourceLocation POSTURE_BREAK = ResourceLocation.fromNamespaceAndPath("soulsweapons", "posture_break");
    private static final ResourceLocation CURSE = ResourceLocation.fromNamespaceAndPath("l2complements", "curse");

    private static final ResourceLocation CLAYMORE_WINDUP = ResourceLocation.fromNamespaceAndPath("goety", "obsidian_claymore_windup");
    private static final ResourceLocation CLAYMORE_SMASH = ResourceLocation.fromNamespaceAndPath("goety", "obsidian_claymore_smash");
    private static final ResourceLocation BLOOD_STRIKE = ResourceLocation.fromNamespaceAndPath("simplyswords", "magic_sword_attack_with_blood_03");

    private static final double WRATH_PROC_CHANCE = 0.25;
    private static final int WRATH_POSTURE_TICKS = 160;
    private static final double WRATH_AFFLICTED_BONUS = 0.35;
    private static final int WRATH_CURSE_TICKS = 200;

    private static final int JUDGEMENT_CHARGE_TICKS = 60;
    private static final int JUDGEMENT_BADGE_TICKS = 600;
    private static final double JUDGEMENT_MAX_BONUS = 1.0; // +100% at three seconds
    private static final double JUDGEMENT_STILL_EPSILON = 0.001;

    private static final int BASTIONS_MAX_STACKS = 4;
    private static final int BASTIONS_SHRED_TICKS = 120;

    private static final int SILENCE_INVIS_TICKS = 60;
    private static final int SILENCE_CRIT_WINDOW_TICKS = 100;

    private static final int MOTION_MAX_STACKS = 8;
    private static final double MOTION_DAMAGE_PER_STACK = 0.04;
    private static final int MOTION_DECAY_TICKS = 60;

    private static final int GAZE_MARK_TICKS = 100;
    private static final double GAZE_BONUS_CHANCE = 0.60;

    private static final double RUIN_RADIUS = 3.5;
    private static final double RUIN_SPLASH_FRACTION = 0.4;
    /** True while Ruin's splash is being dealt, so splash hits do not set off further explosions. */
    private static boolean ruinSplashing;

    private static final int EDICT_MAX_STREAK = 6;
    private static final float EDICT_BASE_MODIFIER = 1.5f; // crit multiplier at a streak of one
    private static final float EDICT_STEP = 0.15f;

    private static final double BLOOD_STORE_FRACTION = 0.3;
    private static final float BLOOD_POOL_CAP = 8f;
    private static final int BLOOD_CALM_TICKS = 100;
    private static final int BLOOD_HEAL_TICKS = 40;

    private static final int SHADOW_COOLDOWN_TICKS = 120;
    /** Damage each struck entity takes, as a fraction of the player's attack damage. */
    private static final double SHADOW_DAMAGE_FRACTION = 0.6;
    /** How far the dash-window hitbox reaches past the current bounding box while a dash is live. */
    private static final double SHADOW_SWEEP_INFLATE = 0.8;
    private static final int SHADOW_FALLBACK_DURATION_TICKS = 10;

    private static final int VELOCITY_MAX_STACKS = 10;
    private static final int VELOCITY_TICKS_PER_STACK = 10;

    private static final double ETERNITY_REPAIR_CHANCE = 0.5;
    private static final int ETERNITY_REPAIR_AMOUNT = 1;

    private static final int TERRA_COOLDOWN_TICKS = 10;

    private static final double DELVER_REACH_BONUS = 4.0;

    private static final int SEER_BANK_CAP = 400;
    private static final int SEER_MIN_BANK = 50;
    private static final int SEER_MAX_DURATION_TICKS = 600;
    /** The Fortune levels {@link #seerFortune} reports while the insight is active. */
    private static final double SEER_FORTUNE = 3.0;
    /** Dig-speed bonus (multiplied on the base) while the insight is active. */
    private static final double SEER_DIG_SPEED = 1.0;

    /** Sub-tag on the item holding the Relic's charges, lifetime count and sunder flag. */
    private static final String RELIC_TAG = "TierifyRelic";
    private static final String RELIC_CHARGES = "Charges";
    /** Lifetime blocks broken with the item, the input its cap grows from. Never spent. */
    private static final String RELIC_LIFETIME = "Lifetime";
    private static final String RELIC_SUNDER = "Sunder";
    /** Charges a fresh Relic item can hold. */
    private static final int RELIC_BASE_CAP = 64;
    /** +1 cap per this many lifetime breaks. */
    private static final int RELIC_LIFETIME_PER_CAP = 100;
    private static final int RELIC_MAX_CAP = 512;
    /** Ceiling on the lifetime counter. */
    private static final int RELIC_LIFETIME_MAX = 1_000_000;
    /** Break speed while sundering, far past any tool's normal speed. */
    private static final float RELIC_SUNDER_SPEED = 10_000f;
    private static final int RELIC_BADGE_TICKS = 40;

    private static final String JUDGEMENT_CHARGE = "tierify_apex_gear_judgement_charge";
    private static final String JUDGEMENT_READY = "tierify_apex_gear_judgement_ready";
    private static final String JUDGEMENT_X = "tierify_apex_gear_judgement_x";
    private static final String JUDGEMENT_Y = "tierify_apex_gear_judgement_y";
    private static final String JUDGEMENT_Z = "tierify_apex_gear_judgement_z";
    private static final String SILENCE_CRIT_UNTIL = "tierify_apex_gear_silence_crit_until";
    private static final String MOTION_TARGET = "tierify_apex_gear_motion_target";
    private static final String MOTION_STACKS = "tierify_apex_gear_motion_stacks";
    private static final String MOTION_UNTIL = "tierify_apex_gear_motion_until";
    private static final String GAZE_TARGET = "tierify_apex_gear_gaze_target";
    private static final String GAZE_UNTIL = "tierify_apex_gear_gaze_until";
    private static final String CRIT_TICK = "tierify_apex_gear_crit_tick";
    private static final String EDICT_STREAK = "tierify_apex_gear_edict_streak";
    private static final String BASTION_UNTIL = "tierify_apex_gear_bastion_until";
    private static final String BASTION_COOLDOWN = "tierify_apex_gear_bastion_cooldown";
    private static final String BLOOD_POOL = "tierify_apex_gear_blood_pool";
    private static final String BLOOD_LAST_HURT = "tierify_apex_gear_blood_last_hurt";
    private static final String BLOOD_HEAL_LEFT = "tierify_apex_gear_blood_heal_left";
    private static final String SHADOW_UNTIL = "tierify_apex_gear_shadow_until";
    private static final String SHADOW_COOLDOWN = "tierify_apex_gear_shadow_cooldown";
    private static final String SHADOW_HITS = "tierify_apex_gear_shadow_hits";
    private static final String VELOCITY_STACKS = "tierify_apex_gear_velocity_stacks";
    private static final String VELOCITY_PROGRESS = "tierify_apex_gear_velocity_progress";
    private static final String VELOCITY_ANNOUNCED = "tierify_apex_gear_velocity_announced";
    private static final String TERRA_COOLDOWN = "tierify_apex_gear_terra_cooldown";
    private static final String SEER_BANK = "tierify_apex_gear_seer_bank";
    private static final String SEER_COOLDOWN = "tierify_apex_gear_seer_cooldown";

    private static final UUID VELOCITY_KNOCKBACK_UUID = UUID.fromString("2b2a2eb4-90a5-4c5a-8b5f-b4f4a1c6d201");
    private static final UUID DELVER_REACH_UUID = UUID.fromString("2b2a2eb4-90a5-4c5a-8b5f-b4f4a1c6d202");
    private static final UUID SEER_DIG_UUID = UUID.fromString("2b2a2eb4-90a5-4c5a-8b5f-b4f4a1c6d204");

    /** Forge's block reach attribute, resolved lazily on first use. */
    private static volatile Attribute blockReachAttribute;
    private static volatile boolean blockReachResolved;

    private ApexGear() {}

    /** The Apex reforge the held stack carries, or null. Cheap enough to call per-event. */
    public static ResourceLocation apexIn(LivingEntity entity, EquipmentSlot slot) {
        if (entity == null) {
            return null;
        }
        ItemStack stack = entity.m_6844_(slot);
        // An empty stack, or one that is not Apex, yields null. Callers compare it with
        // id.equals(...), so passing null into that check is safe.
        return !stack.m_41619_() && TierNbt.isApex(stack) ? ApexEffects.reforgeId(stack) : null;
    }

    private static boolean mainHand(LivingEntity entity, ResourceLocation id) {
        return id.equals(apexIn(entity, EquipmentSlot.MAINHAND));
    }

    private static boolean eitherHand(LivingEntity entity, ResourceLocation id) {
        // The offhand is checked first. Shield abilities fire from either hand.
        return id.equals(apexIn(entity, EquipmentSlot.OFFHAND)) || id.equals(apexIn(entity, EquipmentSlot.MAINHAND));
    }

    /** Plays a sound by registry id; a sound that is not registered is skipped. */
    private static void playAt(Entity at, ResourceLocation soundId, float volume, float pitch) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
        if (sound != null) {
            playAt(at, sound, volume, pitch);
        }
    }

    private static void playAt(Entity at, SoundEvent sound, float volume, float pitch) {
        if (at == null || sound == null) {
            return;
        }
        at.m_9236_().m_6263_(null, at.m_20185_(), at.m_20186_(), at.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Applies a foreign, registry-resolved status effect, only if the effect resolved at all. */
    private static void applyForeignEffect(LivingEntity target, ResourceLocation effectId, int ticks, int amplifier) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect != null) {
            target.m_7292_(new MobEffectInstance(effect, ticks, amplifier));
        }
    }

    private static boolean hasForeignEffect(LivingEntity target, ResourceLocation effectId) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        return effect != null && target.m_21023_(effect);
    }

    /** Shows an ability's state as a particle-free effect badge. */
    private static void badge(ServerPlayer player, MobEffect effect, int ticks, int amplifier) {
        // The duration is clamped to at least one tick and the amplifier to at least zero. The
        // flags show only the HUD icon, with no particles and not ambient.
        player.m_7292_(new MobEffectInstance(effect, Math.max(1, ticks), Math.max(0, amplifier), false, false, true));
    }

    private static void particles(Entity at, ParticleOptions type, int count, double spread, double speed) {
        if (at.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(type, at.m_20185_(), at.m_20186_() + at.m_20206_() * 0.5, at.m_20189_(), count, spread, spread, spread, speed);
        }
    }

    /**
     * Sets a named transient modifier to a value, idempotently: an equal modifier is left untouched (so the attribute
     * cache never dirties), a changed one is swapped, and a zero value strips it.
     */
    private static void applyTransient(LivingEntity entity, Attribute attribute, UUID uuid, String name, double value, AttributeModifier.Operation operation) {
        if (attribute == null) {
            return;
        }
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier existing = instance.m_22111_(uuid);
        // A value of zero means remove. Callers clear the bonus by passing 0.0 instead of calling
        // a separate method.
        if (value == 0.0) {
            if (existing != null) {
                instance.m_22120_(uuid);
            }
            return;
        }
        // An existing modifier with the same amount and operation is kept as it is. Any difference
        // means removing it and then adding it again, because a UUID can hold only one modifier.
        if (existing != null && existing.m_22218_() == value && existing.m_22217_() == operation) {
            return;
        }
        instance.m_22120_(uuid);
        instance.m_22118_(new AttributeModifier(uuid, name, value, operation));
    }

    /** Whether a crit event resolved as a crit, honouring a forced result over the vanilla-crit flag. */
    private static boolean isCrit(CriticalHitEvent event) {
        return event.getResult() == Event.Result.ALLOW || (event.getResult() == Event.Result.DEFAULT && event.isVanillaCritical());
    }

    /** The server player who melee-hit this target, or null for projectiles, indirect damage, and client-side hits. */
    private static ServerPlayer meleeAttacker(LivingHurtEvent event) {
        // Only the server side is handled. A hit qualifies as melee when the direct entity and the
        // causing entity are the same player, which rules out projectiles and other indirect
        // damage.
        if (event.getEntity().m_9236_().m_5776_()) {
            return null;
        }
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            return event.getSource().m_7640_() == player ? player : null;
        }
        return null;
    }

    // ---- Crit events: Silence forces, Gaze rolls for it, Edict streaks, and the crit tick is recorded. ----

    public static void onCriticalHit(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ResourceLocation held = apexIn(player, EquipmentSlot.MAINHAND);
        if (held == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        // Silence: the first strike inside the window after a kill is a forced crit.
        if (SILENCE.equals(held) && data.m_128454_(SILENCE_CRIT_UNTIL) > now) {
            // Removing the window here means only the first crit after a kill is forced.
            data.m_128473_(SILENCE_CRIT_UNTIL);
            player.m_21195_(EchelonRegistry.APEX_SILENCE.get());
            event.setResult(Event.Result.ALLOW);
        } else if (GAZE.equals(held) && !isCrit(event) && isGazeMarked(player, event.getTarget(), now)
                && player.m_217043_().m_188500_() < GAZE_BONUS_CHANCE) {
            event.setResult(Event.Result.ALLOW);
        }

        // Resolve the crit after any forced result above.
        boolean crit = isCrit(event);

        // Gaze marks the target on a crit so the follow-ups can be read against that one target.
        if (GAZE.equals(held) && crit && event.getTarget() != null) {
            data.m_128362_(GAZE_TARGET, event.getTarget().m_20148_());
            data.m_128356_(GAZE_UNTIL, now + GAZE_MARK_TICKS);
            playAt(player, SoundEvents.f_144243_, 0.5f, 1.7f);
        }

        // Edict extends a crit streak and raises the crit multiplier with it before vanilla applies it.
        if (EDICT.equals(held)) {
            if (crit) {
                int streak = Math.min(EDICT_MAX_STREAK, data.m_128451_(EDICT_STREAK) + 1);
                data.m_128405_(EDICT_STREAK, streak);
                // Max keeps a larger multiplier that something else has already set. For example,
                // a streak of 3 gives 1.5 + 0.15 * 2 = 1.8, and the cap of six gives 2.25.
                event.setDamageModifier(Math.max(event.getDamageModifier(), EDICT_BASE_MODIFIER + EDICT_STEP * (streak - 1)));
                // The badge lasts SILENCE_INVIS_TICKS (60), and its amplifier is streak minus one.
                badge(player, EchelonRegistry.APEX_EDICT_STREAK.get(), SILENCE_INVIS_TICKS, streak - 1);
                playAt(player, SoundEvents.f_144245_, 0.6f, 0.8f + 0.12f * streak);
            } else {
                clearEdictStreak(player, data);
            }
        }

        // Record the crit tick so onLivingHurt can tell this swing was a crit.
        if (crit) {
            data.m_128356_(CRIT_TICK, now);
        }
    }

    private static boolean isGazeMarked(ServerPlayer player, Entity target, long now) {
        CompoundTag data = player.getPersistentData();
        if (target == null || !data.m_128403_(GAZE_TARGET) || data.m_128454_(GAZE_UNTIL) <= now) {
            return false;
        }
        return data.m_128342_(GAZE_TARGET).equals(target.m_20148_());
    }

    private static void clearEdictStreak(ServerPlayer player, CompoundTag data) {
        if (data.m_128441_(EDICT_STREAK)) {
            data.m_128473_(EDICT_STREAK);
            player.m_21195_(EchelonRegistry.APEX_EDICT_STREAK.get());
        }
    }

    // ---- Damage: Judgement's charge, Motion's ramp, Wrath, Bastions' shred, and Ruin's explosion. ----

    public static void onLivingHurt(LivingHurtEvent event) {
        ServerPlayer player = meleeAttacker(event);
        if (player == null) {
            return;
        }
        ResourceLocation held = apexIn(player, EquipmentSlot.MAINHAND);
        if (held == null) {
            return;
        }
        LivingEntity target = event.getEntity();
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        // Judgement spends its charge: doubled damage with the Goety smash sound.
        if (JUDGEMENT.equals(held) && data.m_128471_(JUDGEMENT_READY)) {
            clearJudgementCharge(player, data);
            event.setAmount((float) (event.getAmount() * 2.0));
            playAt(player, CLAYMORE_SMASH, 1f, 1f);
            particles(target, ParticleTypes.f_123813_, 6, 0.4, 0.0);
        }

        // Motion punishes a target the wielder is staying on. Read before this hit adds its own stack.
        if (MOTION.equals(held)) {
            // The multiplier uses the stacks from before this hit. The first hit on a new target
            // gets zero bonus, and at eight stacks the bonus is 1 + 0.04 * 8 = 1.32x.
            event.setAmount((float) (event.getAmount() * (1.0 + MOTION_DAMAGE_PER_STACK * motionStacks(player, target, now))));
        }

        // Wrath's "grudge match" against an already-afflicted target.
        if (WRATH.equals(held) && (hasForeignEffect(target, POSTURE_BREAK) || hasForeignEffect(target, CURSE))) {
            event.setAmount((float) (event.getAmount() * (1.0 + WRATH_AFFLICTED_BONUS)));
            particles(target, ParticleTypes.f_123797_, 6, 0.3, 0.06);
        }

        // Wrath's proc applies either a posture break or a curse.
        if (WRATH.equals(held) && player.m_217043_().m_188500_() < WRATH_PROC_CHANCE) {
            // The two outcomes are equally likely. If the chosen effect's mod is not loaded,
            // nothing happens for it, but the sound and particles still play.
            if (player.m_217043_().m_188499_()) {
                applyForeignEffect(target, POSTURE_BREAK, WRATH_POSTURE_TICKS, 0);
                playAt(target, POSTURE_BREAK, 0.9f, 1f);
            } else {
                applyForeignEffect(target, CURSE, WRATH_CURSE_TICKS, 0);
                playAt(target, SoundEvents.f_11887_, 0.9f, 0.6f);
            }
            particles(target, ParticleTypes.f_123746_, 10, 0.35, 0.03);
        }

        // Bastions stacks an armour shred on the struck target.
        if (BASTIONS.equals(held)) {
            applyArmorShred(target);
        }

        // Ruin: a crit's splash explosion. Read off the crit tick recorded by the critical hit event above, so it
        // fires only on a crit.
        if (RUIN.equals(held) && !ruinSplashing && data.m_128454_(CRIT_TICK) == now) {
            ruinExplosion(player, target, event.getAmount());
        }

        // Edict's streak breaks the moment the wielder lands a hit that is not a crit.
        if (EDICT.equals(held) && data.m_128454_(CRIT_TICK) != now) {
            clearEdictStreak(player, data);
        }
    }

    /**
     * This returns the stack count from before this hit, then stores the incremented count (capped
     * at eight) against this target. Switching targets or waiting past the decay window starts the
     * count again from zero.
     */
    private static int motionStacks(ServerPlayer player, LivingEntity target, long now) {
        CompoundTag data = player.getPersistentData();
        boolean sameTarget = data.m_128403_(MOTION_TARGET) && data.m_128342_(MOTION_TARGET).equals(target.m_20148_());
        // A different target or an expired window reads as zero stacks, so the stored count resets
        // instead of carrying over.
        int stacks = sameTarget && data.m_128454_(MOTION_UNTIL) > now ? data.m_128451_(MOTION_STACKS) : 0;
        int next = Math.min(MOTION_MAX_STACKS, stacks + 1);
        data.m_128362_(MOTION_TARGET, target.m_20148_());
        data.m_128405_(MOTION_STACKS, next);
        data.m_128356_(MOTION_UNTIL, now + MOTION_DECAY_TICKS);
        // The badge amplifier is stacks minus one, so one stack shows as amplifier 0.
        badge(player, EchelonRegistry.APEX_MOTION.get(), MOTION_DECAY_TICKS, next - 1);
        playAt(player, SoundEvents.f_11871_, 0.35f, 1f + 0.09f * next);
        return stacks;
    }

    private static void applyArmorShred(LivingEntity target) {
        MobEffectInstance current = target.m_21124_(EchelonRegistry.APEX_ARMOR_SHRED.get());
        // The amplifier grows by one each hit, capped at BASTIONS_MAX_STACKS - 1 (3). Every hit
        // refreshes the duration back to 120 ticks.
        int amplifier = current == null ? 0 : Math.min(BASTIONS_MAX_STACKS - 1, current.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(EchelonRegistry.APEX_ARMOR_SHRED.get(), BASTIONS_SHRED_TICKS, amplifier, false, true, true));
        // Feedback plays only when the shred is new or gained a stack, not when it is just
        // refreshed at the cap.
        if (current == null || amplifier > current.m_19564_()) {
            playAt(target, SoundEvents.f_12018_, 0.5f, 0.7f + 0.1f * amplifier);
            particles(target, ParticleTypes.f_123797_, 6, 0.3, 0.05);
        }
    }

    private static void ruinExplosion(ServerPlayer player, LivingEntity primary, float hitAmount) {
        // The splash is 40% of the primary hit after earlier multipliers. For example, a 10-damage
        // crit splashes 4 on each other living, non-allied entity within 3.5 blocks.
        float splash = (float) (hitAmount * RUIN_SPLASH_FRACTION);
        if (splash <= 0) {
            return;
        }
        AABB box = primary.m_20191_().m_82400_(RUIN_RADIUS);
        List<LivingEntity> nearby = player.m_9236_().m_6443_(LivingEntity.class, box,
                other -> other != player && other != primary && other.m_6084_() && !other.m_7307_(player));
        ruinSplashing = true;
        try {
            for (LivingEntity entity : nearby) {
                entity.m_6469_(player.m_269291_().m_269075_(player), splash);
            }
        } finally {
            ruinSplashing = false;
        }
        playAt(primary, BLOOD_STRIKE, 1f, 1f);
        if (primary.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123813_, primary.m_20185_(), primary.m_20186_() + primary.m_20206_() * 0.5, primary.m_20189_(), 4, 0.6, 0.4, 0.6, 0.0);
            level.m_8767_(ParticleTypes.f_123797_, primary.m_20185_(), primary.m_20186_() + primary.m_20206_() * 0.5, primary.m_20189_(), 24, 1.0, 0.6, 1.0, 0.15);
        }
    }

    // ---- Kills: Silence invisibility + the guaranteed-crit window. ----

    public static void onKill(LivingDeathEvent event) {
        // Any kill caused by a Silence wielder counts, including kills from projectiles.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || !mainHand(player, SILENCE)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        data.m_128356_(SILENCE_CRIT_UNTIL, player.m_9236_().m_46467_() + SILENCE_CRIT_WINDOW_TICKS);
        // Short invisibility without particles.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, SILENCE_INVIS_TICKS, 0, false, false, true));
        // Badge for the guaranteed-crit window.
        badge(player, EchelonRegistry.APEX_SILENCE.get(), SILENCE_CRIT_WINDOW_TICKS, 0);
        playAt(player, SoundEvents.f_12052_, 0.8f, 1.2f);
        particles(player, ParticleTypes.f_123762_, 24, 0.4, 0.02);
    }

    // ---- Shields: The Last Bastion, Blood Pool, Shadow Step, Eternity. ----

    /** Attacks on a player inside The Last Bastion's window are cancelled. */
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The window check is strict. On the tick BASTION_UUNTIL equals now, attacks land again.
        if (player.getPersistentData().m_128454_(BASTION_UNTIL) > player.m_9236_().m_46467_()) {
            event.setCanceled(true);
        }
    }

    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !eitherHand(player, BLOOD)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // Any damage restarts the calm timer and stops a heal that is in progress, so the pool
        // keeps building until the player goes 100 ticks without being hurt.
        data.m_128356_(BLOOD_LAST_HURT, player.m_9236_().m_46467_());
        data.m_128473_(BLOOD_HEAL_LEFT);

        // Store a fraction of the damage taken in the pool, up to its cap.
        float stored = (float) (event.getAmount() * BLOOD_STORE_FRACTION);
        if (stored <= 0) {
            return;
        }
        // The pool is capped at 8 health. Each point of damage adds 0.3, and the badge amplifier
        // is pool/2, limited to 4.
        float pool = Math.min(BLOOD_POOL_CAP, data.m_128457_(BLOOD_POOL) + stored);
        data.m_128350_(BLOOD_POOL, pool);
        badge(player, EchelonRegistry.APEX_BLOOD_POOL.get(), BLOOD_CALM_TICKS + BLOOD_HEAL_TICKS, Math.min(4, (int) (pool / 2)));
    }

    public static void onRollStart(ServerPlayer player, int rollDurationTicks) {
        // Shadow opens a dash window when the wielder starts a roll.
        if (!eitherHand(player, SHADOW)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (data.m_128454_(SHADOW_COOLDOWN) > now) {
            return;
        }
        // A roll duration of zero or less falls back to 10 ticks.
        int duration = rollDurationTicks > 0 ? rollDurationTicks : SHADOW_FALLBACK_DURATION_TICKS;
        data.m_128356_(SHADOW_UNTIL, now + duration);
        data.m_128356_(SHADOW_COOLDOWN, now + SHADOW_COOLDOWN_TICKS);
        // Setting an empty list clears the set of entities hit during the previous dash.
        data.m_128388_(SHADOW_HITS, new long[0]);
        playAt(player, SoundEvents.f_12317_, 0.9f, 1.4f);
        playAt(player, SoundEvents.f_12052_, 0.7f, 1.6f);
    }

    private static void tickShadowDash(ServerPlayer player, CompoundTag data, long now) {
        // Once the window has ended, its keys are removed, and so is an expired cooldown. If no
        // key is present, this does nothing.
        if (data.m_128454_(SHADOW_UNTIL) <= now) {
            if (data.m_128441_(SHADOW_UNTIL)) {
                data.m_128473_(SHADOW_UNTIL);
                data.m_128473_(SHADOW_HITS);
            }
            if (data.m_128454_(SHADOW_COOLDOWN) <= now) {
                data.m_128473_(SHADOW_COOLDOWN);
            }
            return;
        }
        AttributeInstance attack = player.m_21051_(Attributes.f_22281_);
        // Without an attack-damage attribute the base is taken as 1.0, so the dash still deals
        // 0.6.
        float damage = (float) ((attack == null ? 1.0 : attack.m_22135_()) * SHADOW_DAMAGE_FRACTION);
        long[] hits = data.m_128467_(SHADOW_HITS);
        LongArrayList updated = new LongArrayList(hits.length + 2);
        for (long id : hits) {
            updated.add(id);
        }
        AABB sweep = player.m_20191_().m_82400_(SHADOW_SWEEP_INFLATE);
        List<LivingEntity> victims = player.m_9236_().m_6443_(LivingEntity.class, sweep,
                living -> living != player && living.m_6084_() && !living.m_7307_(player));
        for (LivingEntity victim : victims) {
            // Each entity is hit once per dash.
            long id = victim.m_20148_().getLeastSignificantBits();
            if (updated.contains(id)) {
                continue;
            }
            updated.add(id);
            // The victim is recorded even when the damage is zero, so it is not processed again
            // during this dash.
            if (damage > 0) {
                victim.m_6469_(player.m_269291_().m_269075_(player), damage);
            }
            playAt(victim, SoundEvents.f_12317_, 0.8f, 1.7f);
        }
        data.m_128388_(SHADOW_HITS, updated.toLongArray());
        particles(player, ParticleTypes.f_123762_, 6, 0.25, 0.0);
    }

    public static void onShieldBlock(ShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !eitherHand(player, ETERNITY)) {
            return;
        }
        // Half of all blocks do nothing. nextDouble() < 0.5 is the success branch.
        if (player.m_217043_().m_188500_() >= ETERNITY_REPAIR_CHANCE) {
            return;
        }
        List<ItemStack> damaged = new ArrayList<>(6);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.m_41619_() && stack.m_41763_() && stack.m_41773_() > 0) {
                damaged.add(stack);
            }
        }
        if (damaged.isEmpty()) {
            return;
        }
        // A single random damaged equipped item regains 1 durability, clamped at zero damage.
        ItemStack pick = damaged.get(player.m_217043_().m_188503_(damaged.size()));
        pick.m_41721_(Math.max(0, pick.m_41773_() - ETERNITY_REPAIR_AMOUNT));
        playAt(player, SoundEvents.f_144243_, 0.35f, 1.5f);
    }

    // ---- Tools: Terra, The Relic (sunder charges), Delver, The Miracle. ----

    /** Terra: a crouching wielder breaks the clicked block of this kind outright, above the world's floor, on a short cooldown. */
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6144_() || !mainHand(player, TERRA)) {
            return;
        }
        Level level = player.m_9236_();
        BlockPos pos = event.getPos();
        // Only the one block type is eligible, and only above the level's minimum build height.
        // The bottom layer can never be broken this way.
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50752_) || pos.m_123342_() <= level.m_141937_()) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        long now = level.m_46467_();
        if (data.m_128454_(TERRA_COOLDOWN) > now) {
            return;
        }
        // The cooldown is written before the break, so a second click in the same tick is
        // rejected.
        data.m_128356_(TERRA_COOLDOWN, now + TERRA_COOLDOWN_TICKS);
        level.m_46953_(pos, false, player);
        // Each use costs 4 durability, and the main-hand break animation plays when the item
        // breaks.
        player.m_21205_().m_41622_(4, player, holder -> holder.m_21166_(EquipmentSlot.MAINHAND));
        level.m_5594_(null, pos, SoundEvents.f_12651_, SoundSource.BLOCKS, 1f, 0.6f);
        if (level instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 25, 0.4, 0.4, 0.4, 0.02);
        }
    }

    /**
     * Recent Delver and Miracle breaks keyed by block position, read by {@link #onItemSpawn}. Cleared wholesale once it
     * grows past {@link #BREAK_TRACKER_LIMIT}.
     */
    private static final int BREAK_TRACKER_LIMIT = 512;
    private static final Map<Long, BrokenBlock> RECENT_BREAKS = new ConcurrentHashMap<>();

    /**
     * Counts a Relic break, or records a Delver or Miracle break so {@link #onItemSpawn} can handle the drops that
     * spawn at its position.
     */
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ResourceLocation held = apexIn(player, EquipmentSlot.MAINHAND);
        if (RELIC.equals(held)) {
            relicOnBreak(player, player.m_21205_());
            return;
        }
        if (!DELVER.equals(held) && !MIRACLE.equals(held)) {
            return;
        }
        // The map is cleared in full rather than pruned once it holds more than 512 entries. Any
        // drops still pending are then treated as ordinary drops.
        if (RECENT_BREAKS.size() > BREAK_TRACKER_LIMIT) {
            RECENT_BREAKS.clear();
        }
        // The key is the packed block position. A later break at the same position overwrites the
        // earlier record.
        RECENT_BREAKS.put(event.getPos().m_121878_(), new BrokenBlock(player.m_20148_(), player.m_9236_().m_46467_(), held));
    }

    /**
     * Handles an item spawned at a recorded break within two ticks of it: a Miracle drop becomes invulnerable and never
     * despawns, a Delver drop is moved to the miner. A stale record is dropped.
     */
    public static void onItemSpawn(EntityJoinLevelEvent event) {
        if (RECENT_BREAKS.isEmpty() || !(event.getEntity() instanceof ItemEntity item) || event.getLevel().m_5776_()) {
            return;
        }
        // The item's block position has to equal the broken block's position exactly. Drops that
        // spawn offset into a neighbouring block are not matched.
        BrokenBlock record = RECENT_BREAKS.get(BlockPos.m_274446_(item.m_20182_()).m_121878_());
        if (record == null) {
            return;
        }
        long now = event.getLevel().m_46467_();
        // The record counts only within two ticks of the break, and a stale one is removed once
        // seen. A record that never meets a stale item stays until the wholesale clear.
        if (now - record.tick() > 2) {
            RECENT_BREAKS.remove(BlockPos.m_274446_(item.m_20182_()).m_121878_());
            return;
        }
        if (MIRACLE.equals(record.tier())) {
            item.m_20331_(true);
            // The lifespan is raised to Integer.MAX_VALUE, so the drop effectively never despawns.
            item.lifespan = Integer.MAX_VALUE;
            return;
        }
        Player owner = event.getLevel().m_46003_(record.owner());
        // If the owner is not in this level, the drop stays where it spawned.
        if (owner == null) {
            return;
        }
        // The pickup delay is cleared so the miner collects the moved item straight away.
        item.m_32061_();
        item.m_6034_(owner.m_20185_(), owner.m_20186_() + 0.25, owner.m_20189_());
        item.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * The Miracle cancels the airborne and underwater (without Aqua Affinity) mining penalties; a sundering Relic with
     * charges left insta-mines.
     */
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ResourceLocation held = apexIn(player, EquipmentSlot.MAINHAND);
        if (MIRACLE.equals(held)) {
            // The multipliers reverse vanilla's 1/5 penalties. Off the ground gives 5x, and
            // underwater without Aqua Affinity multiplies it by another 5x, up to 25x.
            float penalty = player.m_20096_() ? 1f : 5f;
            if (player.m_204029_(FluidTags.f_13131_) && !EnchantmentHelper.m_44934_(player)) {
                penalty *= 5f;
            }
            event.setNewSpeed(event.getNewSpeed() * penalty);
            return;
        }
        if (!RELIC.equals(held)) {
            return;
        }
        CompoundTag relic = relicTag(player.m_21205_(), false);
        // Sunder speeds up mining only while charges remain. A stale flag with zero charges has no
        // effect.
        if (relic != null && relic.m_128471_(RELIC_SUNDER) && relic.m_128451_(RELIC_CHARGES) > 0) {
            event.setNewSpeed(RELIC_SUNDER_SPEED);
        }
    }

    /** Relic's keybind: toggles the sunder; arming it needs at least one charge. */
    public static void activateRelic(ServerPlayer player) {
        if (!RELIC.equals(apexIn(player, EquipmentSlot.MAINHAND))) {
            return;
        }
        ItemStack stack = player.m_21205_();
        CompoundTag relic = relicTag(stack, true);
        if (relic == null) {
            return;
        }
        if (relic.m_128471_(RELIC_SUNDER)) {
            relic.m_128379_(RELIC_SUNDER, false);
            player.m_21195_(EchelonRegistry.APEX_RELIC_SUNDER.get());
            playAt(player, SoundEvents.f_11738_, 0.7f, 1.5f);
            player.m_5661_(Component.m_237115_("message.tiered.relic_sunder_off"), true);
            return;
        }
        int charges = relic.m_128451_(RELIC_CHARGES);
        // Arming with no charges plays a failure sound and leaves the flag unset.
        if (charges <= 0) {
            playAt(player, SoundEvents.f_12209_.m_203334_(), 0.6f, 0.6f);
            player.m_5661_(Component.m_237115_("message.tiered.relic_sunder_empty"), true);
            return;
        }
        relic.m_128379_(RELIC_SUNDER, true);
        badge(player, EchelonRegistry.APEX_RELIC_SUNDER.get(), RELIC_BADGE_TICKS, 0);
        playAt(player, SoundEvents.f_11736_, 0.8f, 1.6f);
        particles(player, ParticleTypes.f_123809_, 25, 0.6, 0.08);
        player.m_5661_(Component.m_237110_("message.tiered.relic_sunder_on", charges, relicCap(relic)), true);
    }

    /** A break with the Relic: the lifetime counter ticks up; sundering spends a charge (ending the sunder at zero), otherwise a charge is gained. */
    private static void relicOnBreak(ServerPlayer player, ItemStack stack) {
        CompoundTag relic = relicTag(stack, true);
        if (relic == null) {
            return;
        }
        // The lifetime counter stops at 1,000,000. relicCap reaches its 512 ceiling at 44,800
        // breaks (64 + 448).
        relic.m_128405_(RELIC_LIFETIME, Math.min(RELIC_LIFETIME_MAX, relic.m_128451_(RELIC_LIFETIME) + 1));
        if (!relic.m_128471_(RELIC_SUNDER)) {
            // Not sundering: each break recharges one, up to whatever cap the item has earned.
            relic.m_128405_(RELIC_CHARGES, Math.min(relicCap(relic), relic.m_128451_(RELIC_CHARGES) + 1));
            return;
        }
        // This clamps at zero, so a sundering break that starts with no charges does not go
        // negative.
        int charges = Math.max(0, relic.m_128451_(RELIC_CHARGES) - 1);
        relic.m_128405_(RELIC_CHARGES, charges);
        if (charges <= 0) {
            relic.m_128379_(RELIC_SUNDER, false);
            player.m_21195_(EchelonRegistry.APEX_RELIC_SUNDER.get());
            playAt(player, SoundEvents.f_11738_, 0.6f, 1.6f);
            player.m_5661_(Component.m_237115_("message.tiered.relic_sunder_empty"), true);
        }
    }

    /** Mirrors the sunder's state into a held indicator while active; removes a stale indicator otherwise. */
    private static void tickRelic(ServerPlayer player, boolean held) {
        if (held) {
            CompoundTag relic = relicTag(player.m_21205_(), false);
            if (relic != null && relic.m_128471_(RELIC_SUNDER) && relic.m_128451_(RELIC_CHARGES) > 0) {
                badge(player, EchelonRegistry.APEX_RELIC_SUNDER.get(), RELIC_BADGE_TICKS, 0);
                return;
            }
        }
        if (player.m_21023_(EchelonRegistry.APEX_RELIC_SUNDER.get())) {
            player.m_21195_(EchelonRegistry.APEX_RELIC_SUNDER.get());
        }
    }

    /** The Relic's charge capacity: a base floor, +1 per {@link #RELIC_LIFETIME_PER_CAP} lifetime breaks, capped at {@link #RELIC_MAX_CAP}. */
    private static int relicCap(CompoundTag relic) {
        // The cap grows with lifetime breaks. For example, 2,500 breaks gives 64 + 25 = 89
        // charges, capped at 512.
        return Math.min(RELIC_MAX_CAP, RELIC_BASE_CAP + relic.m_128451_(RELIC_LIFETIME) / RELIC_LIFETIME_PER_CAP);
    }

    /** The Relic sub-tag on an item, or null when absent. {@code create} adds the tag (and the item's whole tag) on first use. */
    private static CompoundTag relicTag(ItemStack stack, boolean create) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        // In read mode a stack with no tag returns null, so lookups never add NBT to an item.
        CompoundTag tag = create ? stack.m_41784_() : stack.m_41783_();
        if (tag == null) {
            return null;
        }
        // 10 is the compound tag type.
        if (tag.m_128425_(RELIC_TAG, 10)) {
            return tag.m_128469_(RELIC_TAG);
        }
        if (!create) {
            return null;
        }
        CompoundTag created = new CompoundTag();
        tag.m_128365_(RELIC_TAG, created);
        return created;
    }

    // ---- Seer: picked-up experience is banked. ----

    /** Every XP orb the Seer wielder picks up feeds the bank, up to its cap. */
    public static void onXpPickup(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !mainHand(player, SEER)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // The orb's full value is added, and anything above 400 is discarded.
        int bank = Math.min(SEER_BANK_CAP, data.m_128451_(SEER_BANK) + event.getOrb().m_20801_());
        data.m_128405_(SEER_BANK, bank);
    }

    // ---- Active abilities. ----

    /** The Last Bastion: three seconds of cancelled attacks, then a forty-second cooldown. */
    public static void activateLastBastion(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // The cooldown is checked but not which item is held. Callers decide whether the player
        // can use this.
        if (data.m_128454_(BASTION_COOLDOWN) > now) {
            return;
        }
        data.m_128356_(BASTION_UNTIL, now + LAST_BASTION_DURATION_TICKS);
        data.m_128356_(BASTION_COOLDOWN, now + LAST_BASTION_COOLDOWN_TICKS);
        badge(player, EchelonRegistry.APEX_BASTION.get(), LAST_BASTION_DURATION_TICKS, 0);
        playAt(player, SoundEvents.f_11736_, 1f, 1.4f);
        playAt(player, SoundEvents.f_12346_, 1f, 0.6f);
        particles(player, ParticleTypes.f_123810_, 30, 0.6, 0.05);
    }

    /**
     * Seer's insight: spends the whole bank (at least {@link #SEER_MIN_BANK}) for a dig-speed and Fortune boost lasting
     * two ticks per banked point, capped.
     */
    public static void activateSeer(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        int bank = data.m_128451_(SEER_BANK);
        if (bank < SEER_MIN_BANK || data.m_128454_(SEER_COOLDOWN) > now) {
            return;
        }
        // Two ticks per banked point, capped at 600. The minimum bank of 50 gives 100 ticks, and
        // 300 or more gives the full 600.
        int duration = Math.min(SEER_MAX_DURATION_TICKS, bank * 2);
        // The whole bank is spent, including any amount beyond what the 600-tick cap used.
        data.m_128473_(SEER_BANK);
        data.m_128356_(SEER_COOLDOWN, now + SEER_COOLDOWN_TICKS);
        badge(player, EchelonRegistry.APEX_SEER_INSIGHT.get(), duration, 0);
        // The modifier is applied straight away. tickSeer then keeps it in step with the badge and
        // removes it when the badge runs out.
        applyTransient(player, EchelonRegistry.DIG_SPEED.get(), SEER_DIG_UUID, "tierify_apex_seer_dig_speed", SEER_DIG_SPEED, AttributeModifier.Operation.MULTIPLY_BASE);
        playAt(player, SoundEvents.f_12275_, 0.8f, 1.3f);
        particles(player, ParticleTypes.f_123809_, 40, 0.7, 0.1);
    }

    // ---- Per-tick State upkeep: charge up, expire windows, sync persistent duration effects. ----

    public static void tick(ServerPlayer player) {
        if (player == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        ResourceLocation main = apexIn(player, EquipmentSlot.MAINHAND);

        // The order matters. tickWindows can remove state before the shadow, velocity and seer
        // ticks read the rest of the data.
        tickJudgement(player, data, JUDGEMENT.equals(main));
        tickWindows(player, data, now, main);
        tickBlood(player, data, now);
        tickShadowDash(player, data, now);
        tickVelocity(player, data);
        tickEternity(player);
        tickDelver(player, DELVER.equals(main));
        tickRelic(player, RELIC.equals(main));
        tickSeer(player, data, now);
    }

    private static void tickJudgement(ServerPlayer player, CompoundTag data, boolean held) {
        if (!held) {
            if (data.m_128441_(JUDGEMENT_CHARGE) || data.m_128471_(JUDGEMENT_READY)) {
                clearJudgementCharge(player, data);
            }
            return;
        }
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        // On the first tick after gaining the item, the stored coordinates are zero, so this
        // nearly always reads as moved and resets the charge.
        boolean moved = Math.abs(x - data.m_128459_(JUDGEMENT_X)) > JUDGEMENT_STILL_EPSILON
                || Math.abs(y - data.m_128459_(JUDGEMENT_Y)) > JUDGEMENT_STILL_EPSILON
                || Math.abs(z - data.m_128459_(JUDGEMENT_Z)) > JUDGEMENT_STILL_EPSILON;
        data.m_128347_(JUDGEMENT_X, x);
        data.m_128347_(JUDGEMENT_Y, y);
        data.m_128347_(JUDGEMENT_Z, z);
        // Any movement beyond 0.001 in any axis clears the charge. The sound plays only when a
        // charge that was already ready is lost.
        if (moved) {
            if (data.m_128471_(JUDGEMENT_READY) || data.m_128451_(JUDGEMENT_CHARGE) > 0) {
                boolean wasReady = data.m_128471_(JUDGEMENT_READY);
                clearJudgementCharge(player, data);
                if (wasReady) {
                    playAt(player, SoundEvents.f_11937_, 0.5f, 0.8f);
                    particles(player, ParticleTypes.f_123762_, 8, 0.3, 0.01);
                }
            }
            return;
        }
        if (data.m_128471_(JUDGEMENT_READY)) {
            if (player.f_19797_ % 10 == 0) {
                particles(player, ParticleTypes.f_123810_, 3, 0.35, 0.0);
            }
            return;
        }
        // Each still tick adds one. Reaching 60 (three seconds) sets ready and clears the counter.
        int charge = data.m_128451_(JUDGEMENT_CHARGE) + 1;
        data.m_128405_(JUDGEMENT_CHARGE, charge);
        if (charge % 8 == 0) {
            particles(player, ParticleTypes.f_123797_, 4, 0.3, 0.02);
            // The pitch rises from 0.6 toward 1.0 as the charge gets near 60 ticks.
            playAt(player, SoundEvents.f_12208_.m_203334_(), 0.3f, 0.6f + 0.4f * charge / JUDGEMENT_CHARGE_TICKS);
        }
        if (charge >= JUDGEMENT_CHARGE_TICKS) {
            data.m_128379_(JUDGEMENT_READY, true);
            data.m_128473_(JUDGEMENT_CHARGE);
            badge(player, EchelonRegistry.APEX_JUDGEMENT.get(), JUDGEMENT_BADGE_TICKS, 0);
            playAt(player, CLAYMORE_WINDUP, 1f, 1f);
            particles(player, ParticleTypes.f_123747_, 1, 0.0, 0.0);
        }
    }

    private static void clearJudgementCharge(ServerPlayer player, CompoundTag data) {
        data.m_128473_(JUDGEMENT_CHARGE);
        data.m_128473_(JUDGEMENT_READY);
        player.m_21195_(EchelonRegistry.APEX_JUDGEMENT.get());
    }

    private static void tickWindows(ServerPlayer player, CompoundTag data, long now, ResourceLocation main) {
        // Windows close either when they expire or as soon as the matching reforge leaves the main
        // hand.
        if (data.m_128441_(SILENCE_CRIT_UNTIL) && (data.m_128454_(SILENCE_CRIT_UNTIL) <= now || !SILENCE.equals(main))) {
            data.m_128473_(SILENCE_CRIT_UNTIL);
            player.m_21195_(EchelonRegistry.APEX_SILENCE.get());
        }
        if (data.m_128441_(MOTION_UNTIL) && (data.m_128454_(MOTION_UNTIL) <= now || !MOTION.equals(main))) {
            data.m_128473_(MOTION_UNTIL);
            data.m_128473_(MOTION_STACKS);
            data.m_128473_(MOTION_TARGET);
            player.m_21195_(EchelonRegistry.APEX_MOTION.get());
        }
        if (data.m_128441_(GAZE_UNTIL) && (data.m_128454_(GAZE_UNTIL) <= now || !GAZE.equals(main))) {
            data.m_128473_(GAZE_UNTIL);
            data.m_128473_(GAZE_TARGET);
        }
        if (data.m_128441_(EDICT_STREAK) && !EDICT.equals(main)) {
            clearEdictStreak(player, data);
        }
        if (data.m_128441_(BASTION_UNTIL) && data.m_128454_(BASTION_UNTIL) <= now) {
            data.m_128473_(BASTION_UNTIL);
            player.m_21195_(EchelonRegistry.APEX_BASTION.get());
            playAt(player, SoundEvents.f_11738_, 0.7f, 1.4f);
        }
        if (data.m_128441_(BASTION_COOLDOWN) && data.m_128454_(BASTION_COOLDOWN) <= now) {
            data.m_128473_(BASTION_COOLDOWN);
        }
        if (data.m_128441_(TERRA_COOLDOWN) && data.m_128454_(TERRA_COOLDOWN) <= now) {
            data.m_128473_(TERRA_COOLDOWN);
        }
    }

    private static void tickBlood(ServerPlayer player, CompoundTag data, long now) {
        if (!eitherHand(player, BLOOD)) {
            if (data.m_128441_(BLOOD_POOL)) {
                data.m_128473_(BLOOD_POOL);
                data.m_128473_(BLOOD_HEAL_LEFT);
                player.m_21195_(EchelonRegistry.APEX_BLOOD_POOL.get());
            }
            return;
        }
        float pool = data.m_128457_(BLOOD_POOL);
        int healLeft = data.m_128451_(BLOOD_HEAL_LEFT);
        // The heal runs for 40 ticks at pool/40 each tick, returning the whole pool. The pool is
        // read each tick but not reduced until the heal finishes.
        if (healLeft > 0) {
            player.m_5634_(pool / BLOOD_HEAL_TICKS);
            data.m_128405_(BLOOD_HEAL_LEFT, healLeft - 1);
            if (player.f_19797_ % 5 == 0) {
                particles(player, ParticleTypes.f_123750_, 1, 0.3, 0.0);
            }
            if (healLeft - 1 <= 0) {
                data.m_128473_(BLOOD_POOL);
                data.m_128473_(BLOOD_HEAL_LEFT);
                player.m_21195_(EchelonRegistry.APEX_BLOOD_POOL.get());
            }
            return;
        }
        // After a calm spell without damage, the pool heals back over BLOOD_HEAL_TICKS.
        if (pool > 0 && now - data.m_128454_(BLOOD_LAST_HURT) >= BLOOD_CALM_TICKS) {
            data.m_128405_(BLOOD_HEAL_LEFT, BLOOD_HEAL_TICKS);
            playAt(player, SoundEvents.f_144243_, 0.5f, 0.9f);
        }
    }

    private static void tickVelocity(ServerPlayer player, CompoundTag data) {
        if (!eitherHand(player, VELOCITY)) {
            if (data.m_128441_(VELOCITY_STACKS)) {
                data.m_128473_(VELOCITY_STACKS);
                data.m_128473_(VELOCITY_PROGRESS);
                data.m_128473_(VELOCITY_ANNOUNCED);
                applyTransient(player, Attributes.f_22278_, VELOCITY_KNOCKBACK_UUID, "tierify_apex_velocity", 0.0, AttributeModifier.Operation.ADDITION);
                player.m_21195_(EchelonRegistry.APEX_VELOCITY.get());
            }
            return;
        }
        int progress = data.m_128451_(VELOCITY_PROGRESS) + 1;
        int stacks = data.m_128451_(VELOCITY_STACKS);
        // Every 10 ticks, sprinting adds a stack and not sprinting removes one. Reaching the
        // maximum of 10 takes 100 sprinting ticks.
        if (progress >= VELOCITY_TICKS_PER_STACK) {
            progress = 0;
            stacks = player.m_20142_() ? Math.min(VELOCITY_MAX_STACKS, stacks + 1) : Math.max(0, stacks - 1);
        }
        data.m_128405_(VELOCITY_PROGRESS, progress);
        data.m_128405_(VELOCITY_STACKS, stacks);

        boolean maxed = stacks >= VELOCITY_MAX_STACKS;
        if (maxed) {
            // At full stacks the player gets a flat +1 knockback resistance and loses this
            // slowness effect. The sound plays once until the stacks drop again.
            applyTransient(player, Attributes.f_22278_, VELOCITY_KNOCKBACK_UUID, "tierify_apex_velocity", 1.0, AttributeModifier.Operation.ADDITION);
            player.m_21195_(MobEffects.f_19597_);
            if (!data.m_128471_(VELOCITY_ANNOUNCED)) {
                data.m_128379_(VELOCITY_ANNOUNCED, true);
                playAt(player, SoundEvents.f_11739_, 0.7f, 1.8f);
            }
        } else {
            applyTransient(player, Attributes.f_22278_, VELOCITY_KNOCKBACK_UUID, "tierify_apex_velocity", 0.0, AttributeModifier.Operation.ADDITION);
            data.m_128473_(VELOCITY_ANNOUNCED);
        }

        if (stacks > 0) {
            // The badge lasts 30 ticks and is refreshed each tick, so it stays visible while
            // stacks remain.
            badge(player, EchelonRegistry.APEX_VELOCITY.get(), 30, stacks - 1);
        } else {
            player.m_21195_(EchelonRegistry.APEX_VELOCITY.get());
        }
    }

    /** Eternity never lets a held Eternity item drop below one point of durability. */
    private static void tickEternity(ServerPlayer player) {
        for (EquipmentSlot slot : HAND_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_() || !TierNbt.isApex(stack) || !ETERNITY.equals(ApexEffects.reforgeId(stack))) {
                continue;
            }
            int max = stack.m_41776_();
            // A held Eternity item's damage is clamped at max - 1, leaving one durability point.
            // Unbreakable items, which have max 0, are skipped.
            if (max > 0 && stack.m_41773_() >= max - 1) {
                stack.m_41721_(max - 1);
            }
        }
    }

    /**
     * Run by ItemStackMixin when added damage would break the stack, before the break is reported:
     * the tick's clamp runs at once, so a held Eternity item keeps its point. True when the stack is kept.
     */
    public static boolean keepEternity(ServerPlayer player, ItemStack stack) {
        tickEternity(player);
        return stack.m_41773_() < stack.m_41776_();
    }

    /**
     * HAND_SLOTS is a static field declared after the methods that use it, which is fine because
     * tickEternity runs only after the class is initialised.
     */
    private static final EquipmentSlot[] HAND_SLOTS = {EquipmentSlot.OFFHAND, EquipmentSlot.MAINHAND};

    private static void tickDelver(ServerPlayer player, boolean held) {
        applyTransient(player, blockReachAttribute(), DELVER_REACH_UUID, "tierify_apex_delver_reach", held ? DELVER_REACH_BONUS : 0.0, AttributeModifier.Operation.ADDITION);
    }

    /** The Forge block-reach attribute, or null when it is not registered (applyTransient then does nothing). */
    private static Attribute blockReachAttribute() {
        // The lookup happens once. If the attribute is missing, null is cached and the lookup is
        // not tried again.
        if (!blockReachResolved) {
            blockReachAttribute = ForgeRegistries.ATTRIBUTES.getValue(BLOCK_REACH);
            blockReachResolved = true;
        }
        return blockReachAttribute;
    }

    // ---- Seer's Fortune and dig speed. ----

    /** The extra Fortune levels a player gets while Seer's insight is active. */
    public static int seerFortune(Player player) {
        // Only the insight badge is checked, so Fortune lasts exactly as long as the badge.
        return player.m_21023_(EchelonRegistry.APEX_SEER_INSIGHT.get()) ? (int) SEER_FORTUNE : 0;
    }

    private static void tickSeer(ServerPlayer player, CompoundTag data, long now) {
        boolean active = player.m_21023_(EchelonRegistry.APEX_SEER_INSIGHT.get());
        applyTransient(player, EchelonRegistry.DIG_SPEED.get(), SEER_DIG_UUID, "tierify_apex_seer_dig_speed", active ? SEER_DIG_SPEED : 0.0, AttributeModifier.Operation.MULTIPLY_BASE);
        if (data.m_128441_(SEER_COOLDOWN) && data.m_128454_(SEER_COOLDOWN) <= now) {
            data.m_128473_(SEER_COOLDOWN);
        }
    }

    // ---- Internals. ----

    /** The Forge {@code block_reach} attribute key. */
    private static final ResourceLocation BLOCK_REACH = ResourceLocation.fromNamespaceAndPath("forge", "block_reach");

    /**
     * tick is the game time of the break, which is used for the two-tick match window. tier is the
     * reforge id, Delver or Miracle.
     */
    private record BrokenBlock(UUID owner, long tick, ResourceLocation tier) {}
}
