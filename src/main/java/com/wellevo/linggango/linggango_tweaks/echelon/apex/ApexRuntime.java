package com.wellevo.linggango.linggango_tweaks.echelon.apex;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.PlayerData;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Runtime state of the apex armor sets: cooldowns, the no-damage shield, the slow-time aura, the
 * roll counter and the ranged momentum. Cooldowns and timers are game times kept in the player's
 * persisted Echelon data, so they survive relogs and deaths.
 */
public final class ApexRuntime {

    /**
     * Set ids are compared against the shared tier id of all four armor pieces, so each one must
     * match the tier id stored on the items exactly.
     */
    public static final ResourceLocation UNBREAKABLE_SET = Echelon.id("mythic_armor_3");
    public static final ResourceLocation ROLL_COUNTER_SET = Echelon.id("mythic_armor_10");
    public static final ResourceLocation RANGED_MOMENTUM_SET = Echelon.id("mythic_armor_11");
    public static final ResourceLocation SUMMONER_SET = Echelon.id("mythic_armor_12");

    /** Roll counter: the next hit after a roll deals this much more, within the window. */
    public static final int ROLL_COUNTER_TICKS = 60;
    /**
     * Multiplies the whole hit, so a 10 damage hit becomes 15.
     */
    public static final float ROLL_COUNTER_DAMAGE_MULTIPLIER = 1.5f;
    /** Damage taken shortly after a roll start is scaled by this. */
    public static final int ROLL_GUARD_TICKS = 10;
    /**
     * Halves damage, so a 10 damage hit becomes 5.
     */
    public static final float ROLL_GUARD_DAMAGE_MULTIPLIER = 0.5f;
    /** Ranged momentum: stacks per hit, cap, and their duration. */
    public static final int RANGED_MOMENTUM_MAX = 4;
    /**
     * Stacks are the effect amplifier, 0 to RANGED_MOMENTUM_MAX - 1, so one hit is one stack and
     * the cap is four; each hit or kill restarts the duration.
     */
    public static final int RANGED_MOMENTUM_TICKS = 200;
    /** Slow-time aura radius in blocks. */
    public static final double SLOW_TIME_RADIUS = 8.0;
    /** Summons of the summoner set get this share more max health. */
    public static final double SUMMON_HEALTH_BONUS = 0.5;
    /**
     * A fixed id lets tryEmpowerSummon find an existing modifier and never add a second one.
     */
    private static final UUID SUMMON_HEALTH_ID = UUID.fromString("5f3c2a4e-7d1b-4c9e-8a6f-0b2d4e6f8a1c");

    private static final String DATA_KEY = "EchelonApex";
    private static final String LAST_HURT = "LastHurt";
    private static final String ROLL_STARTED = "RollStarted";

    /** Players whose slow-time aura is up, to the game time it ends. */
    private static final Map<UUID, Aura> AURAS = new ConcurrentHashMap<>();

    /**
     * The aura keeps the position where it was cast and does not follow the player.
     */
    private record Aura(Level level, double x, double y, double z, long until) {}

    private ApexRuntime() {}

    /** Called once while Echelon starts; no optional mod changes the apex sets. */
    public static void initCompat() {
    }

    private static CompoundTag data(Player player) {
        return PlayerData.child(player, DATA_KEY);
    }

    private static long now(Player player) {
        return player.m_9236_().m_46467_();
    }

    /**
     * The shared apex tier id of the four worn armor pieces, when all four are apex and carry the
     * same tier; null otherwise.
     */
    public static ResourceLocation matchingApexArmorSet(Player player) {
        if (player == null) return null;
        String id = null;
        for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            ItemStack piece = player.m_6844_(slot);
            // An empty slot or any non-apex piece ends the match at once.
            if (piece.m_41619_() || !TierNbt.isApex(piece)) return null;
            String raw = TierNbt.rawTierId(piece);
            // An empty tier id, or one that differs from the earlier pieces, means there is no
            // shared set.
            if (raw.isEmpty() || id != null && !id.equals(raw)) return null;
            id = raw;
        }
        // id is never null here, because all four slots assigned it.
        return ResourceLocation.m_135820_(id);
    }

    private static boolean wears(Player player, ResourceLocation set) {
        return set.equals(matchingApexArmorSet(player));
    }

    public static boolean isUnbreakableArmorActive(Player player) {
        return wears(player, UNBREAKABLE_SET);
    }

    /** Whether the ability keyed {@code key} is off cooldown; if so its cooldown starts now. */
    private static boolean tryCooldown(Player player, String key, int cooldownTicks) {
        CompoundTag data = data(player);
        long now = now(player);
        // The stored value is the game time the cooldown ends. The ability is ready once now
        // reaches it, and only then is a new end written.
        if (data.m_128454_(key) > now) return false;
        data.m_128356_(key, now + cooldownTicks);
        return true;
    }

    /** Active: armor boost badge for the duration, then the cooldown. */
    public static void applyArmorBoost(ServerPlayer player, ResourceLocation reforgeId, int durationTicks, int cooldownTicks) {
        // The key includes the reforge id, so different reforges keep separate cooldowns.
        if (player == null || !tryCooldown(player, "Cooldown_" + reforgeId, cooldownTicks)) return;
        player.m_7292_(new MobEffectInstance(EchelonRegistry.APEX_ARMOR_BOOST.get(), durationTicks, 0));
    }

    /**
     * Passive: after {@code delayTicks} without damage, tops the player's absorption up to the
     * given fraction of max health.
     */
    public static void applyNoDamageShield(ServerPlayer player, int delayTicks, float poolFraction) {
        if (player == null) return;
        long lastHurt = data(player).m_128454_(LAST_HURT);
        // The delay counts from the last markPlayerHurt.
        if (now(player) - lastHurt < delayTicks) return;
        float pool = player.m_21233_() * poolFraction;
        // This only raises absorption and never lowers it. With 20 max health and a 0.25 fraction,
        // the pool is 5.
        if (player.m_6103_() < pool) player.m_7911_(pool);
    }

    /** Active: a slow-time aura around the player for the duration. */
    public static void applySlowTimeAura(ServerPlayer player, int durationTicks, int cooldownTicks) {
        // All slow-time casts share one cooldown key, whatever triggered them.
        if (player == null || !tryCooldown(player, "Cooldown_slow_time", cooldownTicks)) return;
        long until = now(player) + durationTicks;
        // A new cast replaces this player's earlier aura.
        AURAS.put(player.m_20148_(), new Aura(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), until));
        player.m_7292_(new MobEffectInstance(EchelonRegistry.APEX_SLOW_TIME.get(), durationTicks, 0));
    }

    /** Non-player living entities inside a live aura in their level are slowed. */
    public static boolean shouldApplySlowTime(LivingEntity entity) {
        // Players, the caster included, are never slowed.
        if (entity == null || entity instanceof Player || AURAS.isEmpty()) return false;
        long now = entity.m_9236_().m_46467_();
        for (Aura aura : AURAS.values()) {
            // An expired aura can stay in the map until the next tick, so its end time is checked
            // here as well.
            if (aura.level() != entity.m_9236_() || aura.until() <= now) continue;
            double dx = entity.m_20185_() - aura.x(), dy = entity.m_20186_() - aura.y(), dz = entity.m_20189_() - aura.z();
            // Squared distances avoid a square root. A radius of 8 compares against 64.
            if (dx * dx + dy * dy + dz * dz <= SLOW_TIME_RADIUS * SLOW_TIME_RADIUS) return true;
        }
        return false;
    }

    public static void markPlayerHurt(ServerPlayer player) {
        if (player != null) data(player).m_128356_(LAST_HURT, now(player));
    }

    /** Runs the armor set's passive effect on its counter, and drops expired auras. */
    public static void tick(ServerPlayer player) {
        long now = now(player);
        // Expired auras are only ever removed here.
        AURAS.entrySet().removeIf(e -> e.getValue().until() <= now);
        ResourceLocation set = matchingApexArmorSet(player);
        ApexEffects.Effect effect = ApexEffects.get(set);
        if (effect == null || effect.trigger() != ApexEffects.Trigger.PASSIVE_TICK) return;
        // COOLDOWN_TICKS passives run once per counter value; EVERY_N with n <= 1 runs each tick.
        int every = Math.max(1, effect.counterValue());
        // This uses the level's game time, so every player wearing the same set fires on the same
        // tick. With a counter of 40, it runs at game times 0, 40, 80 and so on.
        if (now % every != 0) return;
        effect.handler().apply(new ApexEffects.Context(player, player.m_6844_(EquipmentSlot.CHEST), player.m_9236_(), null));
    }

    /** A roll with the roll-counter set arms the counter; gear reacts to the roll too. */
    public static void onPlayerStartedRolling(ServerPlayer player) {
        if (player == null) return;
        // The roll start is stored even without the set, so the guard always measures from the
        // latest roll.
        data(player).m_128356_(ROLL_STARTED, now(player));
        if (wears(player, ROLL_COUNTER_SET)) {
            player.m_7292_(new MobEffectInstance(EchelonRegistry.APEX_ROLL_COUNTER.get(), ROLL_COUNTER_TICKS, 0));
        }
        ApexGear.onRollStart(player, 0);
    }

    /** The armed roll counter boosts the next direct hit once. */
    public static float applyRollCounterDamageBonus(ServerPlayer player, boolean directHit, float amount) {
        // Removing the effect makes the bonus one-shot: only the first direct hit within the
        // window gets it.
        if (!directHit || !player.m_21023_(EchelonRegistry.APEX_ROLL_COUNTER.get())) return amount;
        player.m_21195_(EchelonRegistry.APEX_ROLL_COUNTER.get());
        return amount * ROLL_COUNTER_DAMAGE_MULTIPLIER;
    }

    /** Damage taken within the roll guard of the roll-counter set is halved. */
    public static float rollDamageTakenMultiplier(ServerPlayer player) {
        if (!wears(player, ROLL_COUNTER_SET)) return 1.0f;
        CompoundTag data = data(player);
        // If no roll was ever recorded, there is no reduction.
        if (!data.m_128441_(ROLL_STARTED)) return 1.0f;
        // The test is inclusive, so it covers the roll tick and the 10 ticks after it.
        return now(player) - data.m_128454_(ROLL_STARTED) <= ROLL_GUARD_TICKS ? ROLL_GUARD_DAMAGE_MULTIPLIER : 1.0f;
    }

    /** A hit adds a momentum stack, up to the cap. */
    public static void onRangedProjectileHit(ServerPlayer shooter) {
        if (!wears(shooter, RANGED_MOMENTUM_SET)) return;
        MobEffectInstance current = shooter.m_21124_(EchelonRegistry.APEX_RANGED_MOMENTUM.get());
        // The first hit gives amplifier 0. Each later hit adds one, up to 3.
        int amplifier = current == null ? 0 : Math.min(RANGED_MOMENTUM_MAX - 1, current.m_19564_() + 1);
        shooter.m_7292_(new MobEffectInstance(EchelonRegistry.APEX_RANGED_MOMENTUM.get(), RANGED_MOMENTUM_TICKS, amplifier));
    }

    /** A miss loses all momentum. */
    public static void onRangedProjectileMiss(ServerPlayer shooter) {
        // The momentum is removed whether or not the set is still worn.
        if (shooter != null && shooter.m_21023_(EchelonRegistry.APEX_RANGED_MOMENTUM.get())) {
            shooter.m_21195_(EchelonRegistry.APEX_RANGED_MOMENTUM.get());
        }
    }

    /** A kill refreshes the momentum at the cap. */
    public static void onRangedProjectileKill(ServerPlayer shooter) {
        if (!wears(shooter, RANGED_MOMENTUM_SET)) return;
        // A kill jumps straight to the cap, even with no stacks.
        shooter.m_7292_(new MobEffectInstance(EchelonRegistry.APEX_RANGED_MOMENTUM.get(), RANGED_MOMENTUM_TICKS, RANGED_MOMENTUM_MAX - 1));
    }

    /** A new summon owned by a summoner-set player gets more max health, at full health. */
    public static void tryEmpowerSummon(LivingEntity entity) {
        // Only summons whose owner is a player qualify.
        if (!(entity instanceof OwnableEntity ownable) || !(ownable.m_269323_() instanceof Player owner)) return;
        if (!wears(owner, SUMMONER_SET)) return;
        AttributeInstance health = entity.m_21051_(Attributes.f_22276_);
        // An existing modifier means the summon is already empowered, so repeated calls add
        // nothing.
        if (health == null || health.m_22111_(SUMMON_HEALTH_ID) != null) return;
        // MULTIPLY_BASE with 0.5 turns a base of 20 max health into 30.
        health.m_22125_(new AttributeModifier(SUMMON_HEALTH_ID, "Apex summoner", SUMMON_HEALTH_BONUS,
                AttributeModifier.Operation.MULTIPLY_BASE));
        // Heals the summon to the new maximum so it starts at full health.
        entity.m_21153_(entity.m_21233_());
    }
}
