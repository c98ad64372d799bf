/*
 * Runs the server side of the dodge system. onDodgePacket checks each move request from a client
 * against the RollData gates and the free charges, then stores the move as tick deadlines that the
 * event handlers read. onLivingAttack cancels hits that arrive before invulnerableUntil, and
 * onLivingHurt applies the counter and punish multipliers to the next melee hit. onFall and
 * onHardLanding handle breakfalls and winding, while onPlayerTick restores step height, ends slide
 * leases, runs bash contact and Flash Step cuts, and recharges spent charges. Charges are a queue
 * of per-charge recharge costs in which only the head recharges, and charge changes reach the
 * owning client through sync. Bash stuns wait in a shared map keyed by entity id until
 * onServerTick sees the target settle or the 40-tick deadline pass.
 */
package com.wellevo.linggango.linggango_tweaks.roll;

import com.wellevo.linggango.linggango_tweaks.combat.CombatFx;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexRuntime;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge;
import com.wellevo.linggango.linggango_tweaks.parry.ParryServerHandler;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoSounds;
import com.wellevo.linggango.linggango_tweaks.skill.RollSkills;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/** Server half of dodges: rolls, dashes, air steps, techniques and breakfalls. Cancelling
 *  LivingAttackEvent while the player's i-frames are open is the dodge itself. Moves are
 *  broadcast to tracking clients so they can play the same animation. */
public final class RollServerHandler {

    /** Move kinds shared with the client packets. */
    public static final int KIND_DASH = 0, KIND_ROLL = 1, KIND_BASH_WINDUP = 2,
            KIND_BASH = 3, KIND_AIR_STEP = 4, KIND_BRACE = 5, KIND_LANDING = 6,
            KIND_CANCEL = 7;
    /**
     * Numbering continues past the first group, and the client packets use the same values.
     * onDodgePacket has no case for KIND_DASH or KIND_FLASH_DASH, so these kinds, and any number
     * without its own case, fall into its default branch, which handles them as a ground dash
     * attempt.
     */
    public static final int KIND_ROLL_END = 9,
            KIND_BREAKFALL = 10;
    public static final int KIND_FLASH = 11, KIND_FLASH_DASH = 12;
    public static final int KIND_SLIDE = 13, KIND_SLIDE_END = 14,
            KIND_LAND_STICK = 15,
            KIND_FLASH_CHARGE = 16,
            KIND_SHADOW = 17,
            KIND_AIR_FLASH = 18,
            KIND_AIR_SHADOW = 19,
            KIND_HARD_LANDING = 20;

    /**
     * All members are static, and register hands the class itself to the event bus.
     */
    private RollServerHandler() {}

    /** Grace added to charge timing and chain windows, and to the Flash target collection. */
    private static final int CHARGE_SLACK_TICKS = 4, FLASH_COLLECT_SLACK_TICKS = 2;
    /**
     * Widens both ends of the roll-after-roll window in canRollAgain and the far end of the
     * dash-to-roll window in inChainWindow, so a press a few ticks early or late still counts.
     */
    private static final int CHAIN_SLACK_TICKS = 4;

    /** Per-player mutable state. */
    public static final class RollData {
        /** Recharge cost of every spent charge, oldest first. */
        public final List<Integer> costs = new ArrayList<>();
        /** Which targets the current move has already damaged, by entity id. */
        public final Set<Integer> hitThisMove = new HashSet<>();
        /** Ticks the oldest spent charge has been recharging. */
        public int rechargeProgress;
        /** Game time of the last ground dash; a roll pressed shortly after upgrades it. */
        public long dashStartTick = Long.MIN_VALUE;
        /** Whether the newest charge has already been turned into a roll. */
        public boolean upgraded;
        /**
         * Each deadline is exclusive: the state is active while now is below it. Only chargeStart
         * starts at Long.MIN_VALUE, meaning no charge is held. The other fields start at 0, so
         * they read as expired from the first tick.
         */
        public long dodgingUntil, rollingUntil, invulnerableUntil, punishUntil,
                bashUntil, techniqueCooldownUntil, chargeStart = Long.MIN_VALUE;
        /** Which technique the charge is for (KIND_BASH_WINDUP or KIND_FLASH_CHARGE). */
        public int chargeKind = -1;
        /** Charged power of the current bash. */
        public double bashPower;
        /** Where the flash ended, used to draw its trail. */
        public Vec3 flashTo;
        /** Braced in the air, which allows air steps. */
        public boolean braced;
        /**
         * Inclusive deadline that onFall sets three ticks after a breakfall. KIND_LANDING and
         * KIND_LAND_STICK are accepted only until it passes, and a land stick sets it to 0 so that
         * it fires at most once per landing.
         */
        public long landingUntil;
        /** Strength of the landing clouds after a breakfall. */
        public double landingCloudPower;
        /** Last time the low-health refill triggered. */
        public long lastStrawTick = Long.MIN_VALUE;
        /** When the newest roll ends; the chain window keys off it. */
        public long lastRollEnd = Long.MIN_VALUE;
        /** Step height is restored once this passes. */
        public long stepUntil;
        /** Air steps spent since last touching ground. */
        public int airSteps;
        /** Direction of the current move. */
        public Vec3 moveDirection = Vec3.f_82478_;
        /** When the breakfall key was pressed in the air. */
        public long breakfallTick = Long.MIN_VALUE;
        /** When a breakfall last softened a landing. */
        public long brokeFallTick = Long.MIN_VALUE;
        /**
         * When the flash movement ends. tickFlash keeps collecting targets for
         * FLASH_COLLECT_SLACK_TICKS beyond it.
         */
        public long flashUntil;
        /** When the flash cuts start landing. */
        public long flashCutAt = Long.MIN_VALUE;
        /** Where the flash started. */
        public Vec3 flashFrom;
        /** Targets along the flash path, sorted in the direction of travel, cut one per tick. */
        public final List<LivingEntity> flashTargets = new ArrayList<>();
        /** Counter window after a perfect dodge: the attacker's id, and when it closes. */
        public int counterTarget = -1;
        /**
         * Inclusive: counter still accepts a hit at exactly this tick.
         */
        public long counterUntil;
        /** Slide lease; renewed by the client while the slide continues. */
        public long slideUntil;

        /** Charges not currently recharging. */
        public int charges(int max) {
            // Each entry in costs is one spent charge. With max 3 and two entries, one charge is
            // free. The clamp to zero covers the moment after the max is lowered, before
            // onPlayerTick trims the list down to it.
            return Math.max(0, max - costs.size());
        }
    }

    /** A stun that waits until the target is back on the ground. */
    private static final int STUN_SETTLE_TICKS = 3;
    /**
     * A slide must be renewed by another KIND_SLIDE packet within this many ticks, or onPlayerTick
     * ends it.
     */
    private static final int SLIDE_LEASE_TICKS = 45;
    /**
     * Caps how many blocks breakAhead may destroy in one tick, however large the look-ahead box
     * is.
     */
    private static final int BREAK_CAP_PER_TICK = 32;
    /**
     * How far the player's box is grown on every side when strike looks for bash contact.
     */
    private static final double BASH_REACH = 0.7;
    /**
     * Built from a fixed id instead of a registry lookup. It plays on bash contact, on counters
     * and on flash cuts.
     */
    private static final SoundEvent IMPACT = SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "hitimpactlikeapan"));
    /**
     * Effects that shakeOff removes from shake-off level 2 up.
     */
    private static final MobEffect[] SHAKE_OFF_FOOTING = { MobEffects.f_19597_, MobEffects.f_19613_, MobEffects.f_19599_ };
    /**
     * Effects that shakeOff removes only at level 3.
     */
    private static final MobEffect[] SHAKE_OFF_AILMENTS = { MobEffects.f_19614_, MobEffects.f_19615_,
            MobEffects.f_19610_, MobEffects.f_216964_ };

    /**
     * hitTick is when the stun was queued and starts the settle delay; deadline forces the stun if
     * the target never settles; ticks is the stun length passed on to stunOnLanding.
     */
    private static final class PendingStun {
        final LivingEntity target; final long hitTick; final long deadline; final int ticks;
        PendingStun(LivingEntity target, long hitTick, long deadline, int ticks) {
            this.target = target; this.hitTick = hitTick; this.deadline = deadline; this.ticks = ticks;
        }
    }

    /**
     * Entries are created lazily by data() on paths that write. The query methods only read, so a
     * player who never moved has no entry and reads as not dodging, rolling or invulnerable.
     */
    private static final Map<UUID, RollData> DATA = new ConcurrentHashMap<>();
    /**
     * Keyed by entity id, so a second stun queued for the same target replaces the first. It holds
     * the entity object itself, so onServerTick drops entries whose target is no longer alive and
     * onServerStopped empties the map.
     */
    private static final Map<Integer, PendingStun> PENDING_STUNS = new ConcurrentHashMap<>();
    /** Marks damage dealt by our own bash and flash cuts so onLivingHurt leaves it alone. */
    private static boolean dealingOwnDamage;


    public static void register() {
        MinecraftForge.EVENT_BUS.register(RollServerHandler.class);
    }

    /**
     * Get-or-create, used wherever state is written. The event handlers that only read use
     * DATA.get so they don't create entries for players who never dodged.
     */
    private static RollData data(ServerPlayer player) {
        return DATA.computeIfAbsent(player.m_20148_(), id -> new RollData());
    }

    /** True while the i-frames are open. */
    public static boolean isInvulnerable(ServerPlayer player) {
        RollData data = DATA.get(player.m_20148_());
        // Strictly before invulnerableUntil, the same comparison onLivingAttack uses to cancel
        // hits.
        return data != null && player.m_9236_().m_46467_() < data.invulnerableUntil;
    }

    /**
     * True while the current move's dodge window runs; canDash, canAirStep and bash, flash and
     * roll all write this deadline.
     */
    public static boolean isDodging(ServerPlayer player) {
        RollData data = DATA.get(player.m_20148_());
        return data != null && player.m_9236_().m_46467_() < data.dodgingUntil;
    }

    /**
     * rollingUntil is also set by bashes, flashes and breakfall landings, not only by rolls.
     */
    public static boolean isRolling(ServerPlayer player) {
        RollData data = DATA.get(player.m_20148_());
        return data != null && player.m_9236_().m_46467_() < data.rollingUntil;
    }

    /** Handles a move request from the client. Rejected moves resync the client's charges. */
    public static void onDodgePacket(ServerPlayer player, int kind, float dx, float dz, float power) {
        // Non-finite values are dropped silently, before any state is touched and without the
        // resync that rejected moves get.
        if (!Float.isFinite(dx) || !Float.isFinite(dz) || !Float.isFinite(power)) return;
        RollData data = data(player);
        long now = player.m_9236_().m_46467_();
        // The direction is kept exactly as the client sent it. strike, breakAhead and
        // sortAlongPath normalize it themselves where they need unit length.
        Vec3 direction = new Vec3(dx, 0.0, dz);

        // Move length sent to watching clients at the end. Branches that return early never send
        // it, and it stays 0 for plain rolls and ground dashes.
        int windupTicks = 0;
        switch (kind) {
            case KIND_ROLL, KIND_SHADOW -> {
                boolean shadow = kind == KIND_SHADOW;
                // The upgrade is tested first, and a fresh roll only when the upgrade fails, so a
                // roll pressed inside the dash window converts the dash's charge instead of
                // spending a second one.
                boolean upgrade = canUpgrade(player, data, now);
                boolean fresh = !upgrade && canRollAgain(player, data, now);
                // The requested kind must match the shadowsteps skill: a player with it is only
                // allowed KIND_SHADOW and one without it only KIND_ROLL. Any mismatch is rejected
                // with a resync.
                if (!(upgrade || fresh) || shadow != RollTuning.shadowsteps(player)) {
                    sync(player, data);
                    return;
                }
                if (upgrade) {
                    // The dash's charge becomes the roll's charge instead of spending a second one.
                    data.costs.set(data.costs.size() - 1, RollTuning.rollCooldownTicks(player));
                    // With a single spent charge, that entry is the one recharging, so its
                    // progress restarts against the new roll cost.
                    if (data.costs.size() == 1) data.rechargeProgress = 0;
                } else {
                    data.costs.add(RollTuning.rollCooldownTicks(player));
                }
                // Marks the newest charge as already a roll, which makes inChainWindow refuse
                // another upgrade of it.
                data.upgraded = true;
                windupTicks = shadow ? RollTuning.shadowTicks(player) : 0;
                // A shadowstep's dodge lasts its windup and a plain roll uses rollTicks.
                // lastRollEnd copies the end, and canRollAgain measures the chain window from it.
                data.dodgingUntil = now + (shadow ? windupTicks : RollTuning.rollTicks());
                data.lastRollEnd = data.dodgingUntil;
                raiseStep(player, data, data.dodgingUntil);
                data.rollingUntil = now + RollTuning.attackLockTicks(player);
                // Math.max keeps a longer i-frame window that is already open, such as the two
                // extra ticks after a flash.
                data.invulnerableUntil = Math.max(data.invulnerableUntil, now + RollTuning.rollInvulnerableTicks(player));
                data.moveDirection = direction;
                data.hitThisMove.clear();
                if (shadow) {
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 0.8f, 0.6f);
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12441_, SoundSource.PLAYERS, 0.6f, 0.7f);
                } else {
                    playSound(player, TweaksConfig.ROLL_SOUND, SoundEvents.f_12317_, 0.8f, 0.8f);
                }
                shakeOff(player);
            }
            // Starts holding a technique: bash needs technique 1 and flash technique 2. Only
            // chargeStart and chargeKind are recorded; no charge is spent and no cooldown starts
            // until the release packet arrives.
            case KIND_BASH_WINDUP, KIND_FLASH_CHARGE -> {
                int want = kind == KIND_BASH_WINDUP ? 1 : 2;
                if (!able(player) || RollTuning.technique(player) != want
                        || now < data.techniqueCooldownUntil || !RollTuning.fed(player)) return;
                data.chargeStart = now;
                data.chargeKind = kind;
                broadcast(player, kind, dx, dz);
                if (kind == KIND_BASH_WINDUP) {
                    player.m_9236_().m_6263_(player, player.m_20185_(), player.m_20186_(),
                            player.m_20189_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 0.8f, 0.7f);
                } else {
                    player.m_9236_().m_6263_(player, player.m_20185_(), player.m_20186_(),
                            player.m_20189_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.5f, 0.6f);
                }
                // Returns before the Apex hook, the exhaustion and the final sync, because nothing
                // was committed yet.
                return;
            }
            case KIND_BASH -> {
                // The release must match a held KIND_BASH_WINDUP. For example, a charge started at
                // tick 100 and released at tick 108 counts 12 ticks of hold with the 4-tick slack.
                double charged = chargedPower(data, now, power, KIND_BASH_WINDUP);
                if (charged < 0.0 || !canBash(player, data, now)) { sync(player, data); return; }
                windupTicks = RollTuning.bashTicks(charged);
                // Clearing the charge makes a repeated release packet fail chargedPower.
                data.chargeStart = Long.MIN_VALUE;
                data.bashPower = charged;
                data.bashUntil = now + windupTicks;
                // A bash uses one window for dodging, the attack lock and the i-frames. These
                // assignments overwrite the deadlines, whereas rolls keep a longer window with
                // Math.max.
                data.dodgingUntil = data.bashUntil;
                data.rollingUntil = data.bashUntil;
                data.invulnerableUntil = data.bashUntil;
                // The cooldown starts at release. sync sends the remaining cooldown to the client.
                data.techniqueCooldownUntil = now + RollTuning.techniqueCooldownTicks(player);
                data.moveDirection = direction;
                data.hitThisMove.clear();
                playSound(player, TweaksConfig.ROLL_SOUND, SoundEvents.f_12317_, 1.0f, 0.6f);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12361_, SoundSource.PLAYERS, 0.9f, 0.7f);
            }
            case KIND_AIR_STEP, KIND_AIR_FLASH, KIND_AIR_SHADOW -> {
                if (canAirStep(player, data, now) && kind == airKind(player)) {
                    data.airSteps++;
                    // f_19789_ is the fall distance; the air step resets it.
                    player.f_19789_ = 0;
                    // An air step spends one charge at the dash cost.
                    data.costs.add(RollTuning.dashCooldownTicks(player));
                    // With dashStartTick at Long.MIN_VALUE, the subtraction in inChainWindow wraps
                    // to a negative value, so its since >= 0 test fails and no roll can take over
                    // this charge.
                    data.dashStartTick = Long.MIN_VALUE;
                    data.upgraded = true; // an air step never upgrades into a roll
                    // The air step lasts one tick per entry in its profile.
                    windupTicks = RollTuning.airStepProfile(player).length;
                    data.dodgingUntil = now + windupTicks;
                    data.invulnerableUntil = now + RollTuning.airStepInvulnerableTicks(player);
                    data.moveDirection = direction;
                    data.hitThisMove.clear();
                    if (kind == KIND_AIR_FLASH) {
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12518_, SoundSource.PLAYERS, 0.5f, 1.8f);
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.3f, 1.9f);
                    } else if (kind == KIND_AIR_SHADOW) {
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 0.8f, 0.8f);
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 0.6f, 0.6f);
                    } else {
                        playSound(player, TweaksConfig.DASH_SOUND, SoundEvents.f_12317_, 0.9f, 1.35f);
                        playSound(player, TweaksConfig.AIR_STEP_SOUND, SoundEvents.f_11893_, 0.55f, 1.4f);
                    }
                } else {
                    sync(player, data);
                    return;
                }
            }
            case KIND_BRACE -> {
                // Bracing only needs the player airborne, unbraced and passing able. It costs
                // nothing, and onPlayerTick or onFall clears it again.
                if (able(player) && !player.m_20096_() && !data.braced) {
                    data.braced = true;
                    broadcast(player, kind, dx, dz);
                }
                return;
            }
            case KIND_LANDING -> {
                // Accepted only inside the window onFall opened. It raises step height for six
                // ticks plus the CHARGE_SLACK_TICKS that raiseStep adds.
                if (now > data.landingUntil) return;
                raiseStep(player, data, now + 6L);
                broadcast(player, kind, dx, dz);
                return;
            }
            case KIND_CANCEL -> {
                // Drops the brace and any held charge, so a release that follows fails
                // chargedPower and is resynced.
                data.braced = false;
                data.chargeStart = Long.MIN_VALUE;
                broadcast(player, kind, dx, dz);
                return;
            }
            case KIND_ROLL_END -> {
                // Step height is restored at once, without waiting for stepUntil to pass in
                // onPlayerTick.
                restoreStep(player, data);
                return;
            }
            case KIND_BREAKFALL -> {
                // Only records the press time; onFall compares it with the landing tick and
                // consumes it.
                if (RollTuning.breakfalls(player) && !player.m_20096_()) data.breakfallTick = now;
                return;
            }
            case KIND_FLASH -> {
                double charged = chargedPower(data, now, power, KIND_FLASH_CHARGE);
                if (charged < 0.0 || !canFlash(player, data, now)) { sync(player, data); return; }
                // The duration comes from the charged distance, which depends on the clamped
                // power.
                windupTicks = RollTuning.flashTicks(RollTuning.flashDistance(player, charged));
                data.chargeStart = Long.MIN_VALUE;
                data.techniqueCooldownUntil = now + RollTuning.techniqueCooldownTicks(player);
                data.flashUntil = now + windupTicks;
                // flashTo stays null until tickFlash finishes collecting, so no trail is drawn
                // early.
                data.flashTo = null;
                data.dodgingUntil = data.flashUntil;
                data.rollingUntil = data.flashUntil;
                // The i-frames outlast the flash by two ticks and keep any longer window that is
                // already open.
                data.invulnerableUntil = Math.max(data.invulnerableUntil, data.flashUntil + 2L);
                // The start position anchors target collection, sorting along the path and the
                // trail.
                data.flashFrom = player.m_20182_();
                data.flashTargets.clear();
                // Clearing flashCutAt keeps a stale cut time from a previous flash from firing
                // early.
                data.flashCutAt = Long.MIN_VALUE;
                data.moveDirection = direction;
                raiseStep(player, data, data.flashUntil);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.7f, 1.7f);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.45f, 1.9f);
            }
            case KIND_SLIDE -> {
                if (!able(player)) return;
                // slideUntil of 0 means no slide. The first packet starts the slide and broadcasts
                // it; later packets only extend the lease.
                boolean fresh = data.slideUntil == 0L;
                data.slideUntil = now + SLIDE_LEASE_TICKS;
                if (!fresh) return;
                SlideState.set(player, true);
                broadcast(player, kind, dx, dz);
                return;
            }
            case KIND_SLIDE_END -> {
                endSlide(player, data);
                return;
            }
            case KIND_LAND_STICK -> {
                if (now > data.landingUntil) return;
                // Consumes the landing window, so only one land stick and one set of clouds happen
                // per breakfall.
                data.landingUntil = 0L;
                broadcast(player, kind, dx, dz);
                // Uses the cloud strength that onFall stored for this landing.
                landingClouds((ServerLevel) player.m_9236_(), player, data.landingCloudPower);
                return;
            }
            default -> {
                // A flash dash is accepted only with the flash-dash skill, and a plain dash only
                // without it. Unknown kinds arrive here as plain dash attempts.
                boolean flash = kind == KIND_FLASH_DASH;
                if (canDash(player, data, now) && flash == RollTuning.flashDashes(player)) {
                    data.costs.add(RollTuning.dashCooldownTicks(player));
                    // Recording the start time and clearing upgraded opens the window in which a
                    // roll can take over this charge.
                    data.dashStartTick = now;
                    data.upgraded = false;
                    // A flash dash lasts a fixed 4 ticks, and windupTicks below tells watchers the
                    // same length.
                    data.dodgingUntil = now + (flash ? 4 : RollTuning.dashTicks());
                    data.invulnerableUntil = now + RollTuning.dashInvulnerableTicks(player);
                    data.moveDirection = direction;
                    data.hitThisMove.clear();
                    if (flash) {
                        windupTicks = 4;
                        raiseStep(player, data, data.dodgingUntil);
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.5f, 1.9f);
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.25f, 2.0f);
                    } else {
                        playSound(player, TweaksConfig.DASH_SOUND, SoundEvents.f_12317_, 0.7f, 1.25f);
                    }
                } else {
                    sync(player, data);
                    return;
                }
            }
        }
        // Only committed moves reach this point: rolls, shadowsteps, bashes, air moves, flashes
        // and dashes.
        ApexRuntime.onPlayerStartedRolling(player);

        // A configured value of 0 or less adds no exhaustion.
        float exhaustion = TweaksConfig.ROLL_EXHAUSTION.get().floatValue();
        if (exhaustion > 0f) player.m_36399_(exhaustion);
        // Sends the move with its length to the other clients tracking the player.
        broadcast(player, kind, dx, dz, windupTicks);

        // Resyncs the mover after every committed move, so the client's charge display follows the
        // server's costs list.
        sync(player, data);
    }

    private static void endSlide(ServerPlayer player, RollData data) {
        // Zeroing the lease first marks the slide as over before the flag and the broadcast, so a
        // later KIND_SLIDE starts a fresh slide.
        data.slideUntil = 0L;
        SlideState.set(player, false);
        broadcast(player, KIND_SLIDE_END, 0, 0);
    }

    private static void broadcast(ServerPlayer player, int kind, float x, float z) {
        broadcast(player, kind, x, z, 0);
    }

    private static void broadcast(ServerPlayer player, int kind, float x, float z, int ticks) {
        // TRACKING_ENTITY reaches the players tracking this player but not the player itself. The
        // hard-landing packet instead uses TRACKING_ENTITY_AND_SELF.
        RollNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
                new RollNetwork.S2CDodgePacket(player.m_19879_(), kind, x, z, ticks));
    }

    /** Resolve a charge release: -1 if there is no matching charge or it was held too briefly,
     *  otherwise the requested power clamped to what the server-side hold time allows. */
    private static double chargedPower(RollData data, long now, float requested, int chargeKind) {
        // A release fails when no charge is held or when the held charge belongs to the other
        // technique.
        if (data.chargeStart == Long.MIN_VALUE || data.chargeKind != chargeKind) return -1.0;
        // CHARGE_SLACK_TICKS is added to the hold time measured on the server.
        long ticks = now - data.chargeStart + CHARGE_SLACK_TICKS;
        if (ticks < RollTuning.chargeMinTicks()) return -1.0;
        // The client's requested power is capped, not taken as is: a negative value becomes 0, and
        // anything above chargePower of the server-side hold time is lowered to it.
        return Math.min(Math.max(0.0, requested), RollTuning.chargePower(ticks));
    }

    /** Horizontal look direction. */
    private static Vec3 facing(ServerPlayer player) {
        return Vec3.m_82498_(0, player.m_146908_());
    }

    /** The gate every move shares. */
    private static boolean able(ServerPlayer player) {
        // Every move gate calls this. A WINDED player fails it, which is how onHardLanding locks
        // dodges for the winded time.
        return !player.m_21224_() && !player.m_5833_()
                && !player.m_21023_(StatusEffects.WINDED.get())
                && player.m_20202_() == null && !player.m_21255_() && !player.m_5803_();
    }

    private static boolean canDash(ServerPlayer player, RollData data, long now) {
        // A ground dash also needs the previous dodge window to be over, a free charge and the fed
        // check.
        return able(player)
                && player.m_20096_()
                && data.charges(RollTuning.maxCharges(player)) > 0
                && now >= data.dodgingUntil
                && RollTuning.fed(player);
    }

    /** Air step: only while braced in the air, out of water, with a charge and an air step left. */
    private static boolean canAirStep(ServerPlayer player, RollData data, long now) {
        if (!(able(player) && data.braced && !player.m_20096_()
                && !player.m_20069_() && data.charges(RollTuning.maxCharges(player)) > 0
                && now >= data.dodgingUntil)) return false;
        // airSteps goes back to 0 in onPlayerTick under the same conditions that clear a brace.
        if (data.airSteps >= RollTuning.airSteps(player)) return false;
        return RollTuning.fed(player);
    }

    /** Which air move this player's skills give them. */
    public static int airKind(Player player) {
        // Flash dashes win over shadowsteps when both skills are present; the packet kind has to
        // match this.
        return RollTuning.flashDashes(player) ? KIND_AIR_FLASH
                : RollTuning.shadowsteps(player) ? KIND_AIR_SHADOW : KIND_AIR_STEP;
    }

    private static boolean canRollAgain(ServerPlayer player, RollData data, long now) {
        // Before any roll, lastRollEnd is Long.MIN_VALUE and this test fails, so a player's first
        // roll can only come as a dash upgrade.
        if (!(able(player) && RollTuning.rolls(player) && player.m_20096_() && !player.m_20069_()
                && data.lastRollEnd != Long.MIN_VALUE && data.charges(RollTuning.maxCharges(player)) > 0)) return false;
        // Both ends are inclusive. If lastRollEnd were 200 and chainTicks 6, a new roll would be
        // allowed from tick 196 to tick 210.
        return now >= data.lastRollEnd - CHAIN_SLACK_TICKS
                && now <= data.lastRollEnd + RollTuning.chainTicks() + CHAIN_SLACK_TICKS && RollTuning.fed(player);
    }

    /** Lifts the step height for a move; it is restored a little after {@code until}. */
    private static void raiseStep(ServerPlayer player, RollData data, long until) {
        // stepUntil is overwritten, not extended, so the latest move decides when step height is
        // restored.
        RollTuning.raiseStep(player);
        data.stepUntil = until + CHARGE_SLACK_TICKS;
    }

    private static void restoreStep(ServerPlayer player, RollData data) {
        // A stepUntil of 0 means step height is already normal, which makes repeated calls do
        // nothing.
        if (data.stepUntil == 0L) return;
        RollTuning.lowerStep(player);
        data.stepUntil = 0L;
    }

    private static void vfx(ServerLevel level, SimpleParticleType type, double x, double y, double z,
            double dx, double dy, double dz) {
        level.m_8767_(type, x, y, z, 0, dx, dy, dz, 1.0);
    }

    private static boolean canFlash(ServerPlayer player, RollData data, long now) {
        // Unlike canBash, this also applies the water check that canAirStep uses.
        return able(player) && RollTuning.technique(player) == 2 && !player.m_20069_()
                && now >= data.techniqueCooldownUntil && RollTuning.fed(player);
    }

    /** A roll pressed during or just after a dash upgrades that dash. */
    private static boolean canUpgrade(ServerPlayer player, RollData data, long now) {
        // Needs the roll skill as well as an open chain window on the newest dash charge.
        return RollTuning.rolls(player) && inChainWindow(player, data, now);
    }

    private static boolean inChainWindow(ServerPlayer player, RollData data, long now) {
        // No upgrade once the newest charge is already a roll or an air step, or when there is no
        // spent charge to convert.
        if (!(able(player) && !data.upgraded && !data.costs.isEmpty())) return false;
        long since = now - data.dashStartTick;
        // If dashTicks were 5 and chainTicks 6, a roll up to 15 ticks after the dash started would
        // convert it.
        return since >= 0 && since <= RollTuning.dashTicks() + RollTuning.chainTicks() + CHAIN_SLACK_TICKS;
    }

    private static boolean canBash(ServerPlayer player, RollData data, long now) {
        // Bashes share techniqueCooldownUntil with flashes, so using either technique blocks both.
        return able(player) && RollTuning.technique(player) == 1 && now >= data.techniqueCooldownUntil
                && RollTuning.fed(player);
    }

    /** Gives back the most recently spent charge. */
    public static void refundLastCharge(ServerPlayer player) {
        // Removes the newest entry. That entry is the recharging head only when it is the last
        // one, and then the progress restarts.
        RollData data = DATA.get(player.m_20148_());
        if (data == null || data.costs.isEmpty()) return;
        data.costs.remove(data.costs.size() - 1);
        if (data.costs.isEmpty()) data.rechargeProgress = 0;
        sync(player, data);
    }

    public static void refillCharges(ServerPlayer player) {
        RollData data = data(player);
        // Empties the queue, so every charge becomes free at once.
        data.costs.clear();
        data.rechargeProgress = 0;
        sync(player, data);
    }

    /** Spends every remaining charge at the dash cooldown. */
    public static void drainCharges(ServerPlayer player) {
        RollData data = data(player);
        int max = RollTuning.maxCharges(player);
        // Remembers whether anything was recharging; a head that was already recharging keeps its
        // progress.
        boolean refill = data.costs.isEmpty();
        // Tops the list up to max with dash costs. At or above max, nothing is added.
        while (data.costs.size() < max)
            data.costs.add(RollTuning.dashCooldownTicks(player));
        if (refill) data.rechargeProgress = 0;

        sync(player, data);
    }

    /** A perfect dodge refunds the charge and, with the counter skill, opens a counter window
     *  against the attacker. */
    public static void onPerfectDodge(ServerPlayer player, LivingEntity attacker) {
        // Reports a perfect dodge and refunds the charge, then opens the counter only with counter
        // level 1 or more and a living attacker.
        RollSkills.recordDodge(player, true);
        refundLastCharge(player);
        if (RollTuning.counterLevel(player) < 1 || attacker == null || !attacker.m_6084_()) return;
        RollData data = data(player);
        data.counterTarget = attacker.m_19879_();
        // The window is inclusive, so a melee hit up to 30 ticks later still counts as a counter.
        data.counterUntil = player.m_9236_().m_46467_() + 30L;
        CombatFx.counter(player, attacker, 30);
        Vec3 at = attacker.m_20191_().m_82399_();
        ((ServerLevel) player.m_9236_()).m_8767_(LinggangoParticles.PARRY_FLASH.get(),
                at.f_82479_, at.f_82480_ + attacker.m_20206_() * 0.3, at.f_82481_, 0, 0.0, 0.0, 0.0, 1.0);
    }

    /** A melee hit on the dodged attacker inside the counter window becomes a counter. */
    private static void counter(ServerPlayer player, RollData data, LivingEntity victim, LivingHurtEvent event) {
        long now = player.m_9236_().m_46467_();
        // A hit on any other target, or one that comes too late, leaves the window as it is. The
        // first valid counter closes it.
        if (data.counterTarget != victim.m_19879_() || now > data.counterUntil) return;
        data.counterTarget = -1;
        data.counterUntil = 0L;
        // Multiplies the hit's amount in place; onLivingHurt may then apply the punish multiplier
        // on top.
        event.setAmount(event.getAmount() * (float) RollTuning.counterDamage(player));
        player.m_5704_(victim);
        HeavyAttackBridge.interrupt(victim);
        Exposed.expose(player, victim, RollTuning.counterExposedTicks(player), 1);
        // At counter level 3, a counter also refills every charge.
        if (RollTuning.counterLevel(player) >= 3) refillCharges(player);
        CombatFx.hitstop(player, victim, 6, 0.75f);
        ServerLevel wind = (ServerLevel) player.m_9236_();
        Vec3 mark = victim.m_20191_().m_82399_();
        // At least 1, so small victims still get a visible shock ring.
        double footprint = Math.max(1.0, victim.m_20205_());
        vfx(wind, LinggangoParticles.ROLL_SPARK.get(), mark.f_82479_, mark.f_82480_, mark.f_82481_, 1.2, 0, 0);
        vfx(wind, LinggangoParticles.ROLL_SHOCK.get(),
                victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), footprint * 1.2, 0, 0);
        // A tilted slash across the victim, perpendicular to the player's look.
        Vec3 toVictim = player.m_20154_();
        // Turning the look vector 90 degrees in the horizontal plane gives the slash axis. A look
        // straight up or down leaves it near zero, so the x axis is used instead.
        Vec3 plane = new Vec3(-toVictim.f_82481_, 0.0, toVictim.f_82479_);
        if (plane.m_82556_() < 1.0e-6) plane = new Vec3(1.0, 0.0, 0.0);
        // Lifting by 0.55 before normalizing again gives the slash its slant.
        Vec3 pitched = plane.m_82541_().m_82520_(0.0, 0.55, 0.0).m_82541_();
        double edge = Math.max(1.4, victim.m_20206_());
        // The particle starts half an edge before the centre and its vector spans the full edge,
        // so the cut is centred on the victim.
        Vec3 near = mark.m_82546_(pitched.m_82490_(edge * 0.5));
        wind.m_8767_(LinggangoParticles.FLASH_CUT.get(), near.f_82479_, near.f_82480_, near.f_82481_,
                0, pitched.f_82479_ * edge, pitched.f_82480_ * edge, pitched.f_82481_ * edge, 1.0);
        for (int i = 0; i < 8; i++) {
            // Eight sparks scatter around the look direction with an upward bias and speeds from
            // 0.3 to 0.55.
            Vec3 puff = toVictim.m_82520_(wind.f_46441_.m_188583_() * 0.5, 0.25 + wind.f_46441_.m_188500_() * 0.3,
                            wind.f_46441_.m_188583_() * 0.5)
                    .m_82541_().m_82490_(0.3 + wind.f_46441_.m_188500_() * 0.25);
            wind.m_8767_(LinggangoParticles.PARRY_SPARK.get(), mark.f_82479_, mark.f_82480_, mark.f_82481_,
                    0, puff.f_82479_, puff.f_82480_, puff.f_82481_, 1.0);
        }

        wind.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                IMPACT, SoundSource.PLAYERS, 1.0f, 0.7f);
        wind.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0f, 0.6f);
        wind.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                SoundEvents.f_12514_, SoundSource.PLAYERS, 0.8f, 0.8f);
        wind.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 1.6f);
    }

    /** Rolling shakes off fire (level 1), footing effects (level 2) and ailments (level 3). */
    private static void shakeOff(ServerPlayer player) {
        // Level 1 puts out fire, and higher levels add the effect groups.
        int level = RollTuning.shakeOffLevel(player);
        if (level < 1) return;
        boolean cleared = false;
        if (player.m_20094_() > 0) {
            player.m_20095_();
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11914_, SoundSource.PLAYERS, 0.7f, 1.2f);
            cleared = true;
        }
        // The compound |= always evaluates removeEffects, so each group is removed even when
        // putting out the fire already set cleared.
        if (level >= 2) cleared |= removeEffects(player, SHAKE_OFF_FOOTING);
        if (level >= 3) cleared |= removeEffects(player, SHAKE_OFF_AILMENTS);
        // Particles and sound play only when something was actually removed.
        if (!cleared) return;
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123759_,
                player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), 10, 0.35, 0.4, 0.35, 0.02);
        vfx((ServerLevel) player.m_9236_(), LinggangoParticles.ROLL_SHOCK.get(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.6, 0.0, 0.0);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12639_, SoundSource.PLAYERS, 0.8f, 1.1f);
    }

    private static boolean removeEffects(ServerPlayer player, MobEffect[] effects) {
        boolean any = false;
        // |= evaluates every removal, so all listed effects go, not just the first one present.
        for (MobEffect effect : effects) any |= player.m_21195_(effect);
        return any;
    }

    /** The dodge: attacks during the i-frames are cancelled, except bypassing damage and
     *  piercing heavy attacks. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        // HIGHEST priority lets the cancel happen before lower-priority listeners handle the
        // attack.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Hits with either of these two damage type tags pass through the i-frames.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)
                || event.getSource().m_269533_(DamageTypeTags.f_268549_)) return;
        RollData data = DATA.get(player.m_20148_());
        if (data == null) return;
        long now = player.m_9236_().m_46467_();
        // A player without data, or past the i-frames, takes the hit normally.
        if (now >= data.invulnerableUntil) return;
        if (HeavyAttackBridge.piercing(player)) return;
        event.setCanceled(true);
        // Recorded as an ordinary dodge. A perfect dodge is reported separately through
        // onPerfectDodge.
        RollSkills.recordDodge(player, false);
        // A successful dodge opens a 30-tick punish window for the next melee hit; Opening lengthens it.
        if (RollTuning.punishes(player)) data.punishUntil = now + openingTicks(player);
        int refund = RollTuning.dodgeRefundTicks(player);
        // The refund advances the head charge's progress and does nothing when no charge is spent.
        // Progress may pass the head's cost; onPlayerTick then removes the head on its next
        // increment.
        if (refund > 0 && !data.costs.isEmpty()) {
            data.rechargeProgress += refund;
            sync(player, data);
        }
        playSound(player, TweaksConfig.ROLL_DODGE_SOUND, SoundEvents.f_12052_, 0.9f, 1.3f);
        ServerLevel level = (ServerLevel) player.m_9236_();
        vfx(level, LinggangoParticles.ROLL_WIND.get(), player.m_20185_(),
                player.m_20186_() + 0.9, player.m_20189_(), 0.0, 1.0, 0.0);
        vfx(level, LinggangoParticles.ROLL_SPARK.get(), player.m_20185_(),
                player.m_20186_() + 1.1, player.m_20189_(), 0.45, 0.0, 0.0);
        for (int i = 0; i < 3; i++) {
            level.m_8767_(LinggangoParticles.PARRY_STAR_SMALL.get(),
                    player.m_20185_() + level.f_46441_.m_188583_() * 0.4,
                    player.m_20186_() + 0.6 + level.f_46441_.m_188500_() * 0.9,
                    player.m_20189_() + level.f_46441_.m_188583_() * 0.4, 0, 0.0, 0.03, 0.0, 1.0);
        }
    }

    /** Direct player melee: counters and the punish bonus after a dodge. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // strike and cut set dealingOwnDamage around their hurt calls, so bash and flash damage
        // never triggers counters or punishes.
        if (dealingOwnDamage || !(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // Limits this to the melee case in the doc comment: one damage type, with the player as
        // both entities that the source reports.
        if (!event.getSource().m_276093_(DamageTypes.f_268464_) || event.getSource().m_7640_() != player) return;
        RollData data = DATA.get(player.m_20148_());
        if (data == null) return;
        // The counter is checked first, so a single hit can get both the counter and the punish
        // multipliers.
        counter(player, data, event.getEntity(), event);
        if (player.m_9236_().m_46467_() >= data.punishUntil) return;
        // The first qualifying hit spends the punish window.
        data.punishUntil = 0L;
        event.setAmount(event.getAmount() * (float) RollTuning.punishMultiplier(player));
        player.m_5704_(event.getEntity());
        // Opening at rank 3 leaves the punished target exposed for as long as the opening lasts.
        if (RollTuning.openingExposes(player)) Exposed.expose(player, event.getEntity(), openingTicks(player), 0);
    }

    /** The punish window after a dodge, in ticks, scaled by Opening. */
    private static int openingTicks(ServerPlayer player) {
        // If PUNISH_WINDOW_TICKS were 30 and openingScale 1.5, the window would last 45 ticks.
        return (int) Math.round(RollTuning.PUNISH_WINDOW_TICKS * RollTuning.openingScale(player));
    }

    /** Last Straw: a hit that leaves the player at 30% health or less refills every charge,
     *  at most once a minute. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        // LOWEST priority plus the isCanceled check means this sees the final damage after the
        // other listeners.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isCanceled()) return;
        int level = RollTuning.lastStrawLevel(player);
        // Last Straw starts working at level 2, and level 3 adds the effect below.
        if (level < 2) return;
        // Triggers when health after the hit is 30% of max or lower. At 20 max health, a player on
        // 10 taking 4 ends on 6, which qualifies.
        if (player.m_21223_() - event.getAmount() > player.m_21233_() * 0.3) return;
        RollData data = data(player);
        long now = player.m_9236_().m_46467_();
        // Triggers must be at least 1200 ticks apart. The first trigger is never blocked because
        // lastStrawTick starts at Long.MIN_VALUE.
        if (data.lastStrawTick != Long.MIN_VALUE && now - data.lastStrawTick < 1200L) return;
        data.lastStrawTick = now;
        data.costs.clear();
        data.rechargeProgress = 0;
        if (level >= 3) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, false, true));
        }
        playSound(player, TweaksConfig.ROLL_DODGE_SOUND, SoundEvents.f_12052_, 1.0f, 0.7f);
        sync(player, data);
    }

    /** Breakfall: pressed within 10 ticks before landing it softens the fall, within 3 it
     *  cancels it. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        RollData data = DATA.get(player.m_20148_());
        if (data == null) return;
        long now = player.m_9236_().m_46467_();
        // Landing always ends a brace, whether or not breakfall was pressed.
        if (data.braced) {
            data.braced = false;
            broadcast(player, KIND_CANCEL, 0, 0);
        }
        // Without a press, sincePress becomes Long.MAX_VALUE and fails the 10-tick test. Every
        // landing consumes the press, even one that is too short to matter.
        long sincePress = data.breakfallTick == Long.MIN_VALUE ? Long.MAX_VALUE : now - data.breakfallTick;
        data.breakfallTick = Long.MIN_VALUE;
        // Falls under one block, and players without the skill, stop here after the press has been
        // consumed.
        if (event.getDistance() < 1.0f || !RollTuning.breakfalls(player)) return;
        if (sincePress > 10L) return;
        data.brokeFallTick = now;
        // A press 2 ticks before landing cancels the fall. A press 7 ticks before landing, on a
        // fall of more than 3 blocks, scales the damage by featherfallDamage instead.
        boolean perfect = sincePress <= 3L;
        boolean damaging = event.getDistance() > 3.0f;
        double power = RollTuning.landingPower(event.getDistance());
        if (perfect) {
            event.setCanceled(true);
        } else if (damaging) {
            double scale = RollTuning.featherfallDamage(player);
            // A scale of 0 or less cancels the fall completely.
            if (scale <= 0.0) event.setCanceled(true);
            else event.setDamageMultiplier(event.getDamageMultiplier() * (float) scale);
        }
        // Opens the three-tick window for KIND_LANDING and KIND_LAND_STICK, and locks attacks for
        // six ticks.
        data.landingUntil = now + 3L;
        data.rollingUntil = Math.max(data.rollingUntil, now + 6L);
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                landingSound(event.getDistance()), SoundSource.PLAYERS, 1.0f, 1.0f);
        vfx(level, LinggangoParticles.LAND_RING.get(), player.m_20185_(),
                player.m_20186_(), player.m_20189_(), 0.6 + power * 1.6, 0.0, 0.0);
        // Clouds are drawn only if the client answers with KIND_LAND_STICK. A perfect breakfall
        // makes them 0.15 stronger, up to a cap of 1.
        data.landingCloudPower = perfect ? Math.min(1.0, power + 0.15) : power;
        if (!perfect) return;
        // A perfect breakfall also advances the recharging charge by 20 ticks.
        if (!data.costs.isEmpty()) {
            data.rechargeProgress += 20;
            sync(player, data);
        }
        vfx(level, LinggangoParticles.LAND_RING.get(), player.m_20185_(),
                player.m_20186_(), player.m_20189_(), 1.5 + power * 2.0, 0.0, 0.0);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1.0f, 1.6f);
    }

    /** Unbroken falls of 6+ damage that aren't lethal wind the player. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHardLanding(LivingDamageEvent event) {
        // Same LOWEST priority and cancel check as Last Straw; only one damage type gets through.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.isCanceled() || !event.getSource().m_276093_(DamageTypes.f_268671_)) return;
        RollData data = DATA.get(player.m_20148_());
        long now = player.m_9236_().m_46467_();
        // A breakfall that onFall recorded on this same tick exempts the landing from the thud and
        // from winding.
        if (data != null && data.brokeFallTick == now) return;
        // The thud depends on the fall distance and plays even when the damage is too small to
        // wind.
        if (player.f_19789_ > 0.0f && TweaksConfig.FALL_THUD.get()) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    landingSound(player.f_19789_), SoundSource.PLAYERS, 0.85f, 0.9f);
        }
        float amount = event.getAmount();
        // Under 6 damage, or damage that reaches health plus m_6103_, does not wind.
        if (amount < 6.0f || amount >= player.m_21223_() + player.m_6103_()) return;
        MobEffect brokenLeg = ForgeRegistries.MOB_EFFECTS.getValue(RollTuning.BROKEN_LEG);
        boolean broken = brokenLeg != null && player.m_21023_(brokenLeg);
        // A broken leg doubles the winded time from 32 to 64 ticks; Thick Skin shortens it.
        int ticks = (int) Math.round(32 * (broken ? 2 : 1) * RollTuning.thickSkinLockout(player));
        // With a broken leg and a lockout scale of 0.75, the count is 48 ticks. The same count
        // goes into the packet below.
        player.m_7292_(new MobEffectInstance(StatusEffects.WINDED.get(), ticks, 0, false, false, false));
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12314_,
                SoundSource.PLAYERS, 1.0f, 0.55f);
        // Cloud strength grows with damage up to 20, then is scaled by thickSkinEffects. For
        // example, 10 damage gives 0.5 before scaling.
        double effects = Math.min(1.0, amount / 20.0) * RollTuning.thickSkinEffects(player);
        if (effects > 0.0) landingClouds(level, player, effects);
        Vec3 facing = facing(player);
        // Unlike broadcast, this also reaches the landing player.
        RollNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new RollNetwork.S2CDodgePacket(player.m_19879_(), KIND_HARD_LANDING, (float) facing.f_82479_,
                        (float) facing.f_82481_, ticks));
    }

    /** Winded players can't jump upward. */
    @SubscribeEvent
    public static void onWindedJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player && player.m_21023_(StatusEffects.WINDED.get())) {
            Vec3 motion = player.m_20184_();
            // Clamping vertical motion to at most 0 removes the upward part of the jump and leaves
            // downward motion alone.
            player.m_20334_(motion.f_82479_, Math.min(0.0, motion.f_82480_), motion.f_82481_);
        }
    }

    private static SoundEvent landingSound(float fall) {
        // Thresholds are checked from the largest down, so a 40-block fall picks LAND_50 and
        // exactly 6 picks LAND_10.
        if (fall >= 75.0f) return LinggangoSounds.LAND_100.get();
        if (fall >= 30.0f) return LinggangoSounds.LAND_50.get();
        if (fall >= 6.0f) return LinggangoSounds.LAND_10.get();
        return LinggangoSounds.LAND_JUMP.get();
    }

    private static void landingClouds(ServerLevel level, ServerPlayer player, double power) {
        // Power of 0.6 or more adds a second, wider ring.
        int rings = power >= 0.6 ? 2 : 1;
        for (int ring = 0; ring < rings; ring++) {
            // At power 0.5, ring 0 has 8 puffs at radius 0.3. At power 1, ring 1 has 15 puffs at
            // radius 1.5.
            int count = 4 + ring * 3 + (int) Math.round(power * 8.0);
            double radius = 0.3 + ring * (0.6 + power * 0.6);
            for (int i = 0; i < count; i++) {
                // Each puff sits in its own slice of the circle, moved by up to 0.6 of a slice at
                // random.
                double angle = (i + level.f_46441_.m_188500_() * 0.6) / count * Math.PI * 2.0;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                // Puffs in the outer ring are 15% smaller.
                double size = (0.5 + power * 1.3) * (0.8 + level.f_46441_.m_188500_() * 0.4) * (1.0 - ring * 0.15);
                level.m_8767_(LinggangoParticles.LAND_CLOUD.get(),
                        player.m_20185_() + cos * radius, player.m_20186_() + 0.15, player.m_20189_() + sin * radius, 0,
                        cos * size, 0.12 * size, sin * size, 1.0);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase on the server only. Players without data skip everything here, recharge
        // included.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        RollData data = DATA.get(player.m_20148_());
        if (data == null) return;
        long now = player.m_9236_().m_46467_();
        if (data.stepUntil != 0L && now > data.stepUntil) restoreStep(player, data);
        // The slide ends when its lease lapses or the player fails the common gate.
        if (data.slideUntil != 0L && (now > data.slideUntil || !able(player))) endSlide(player, data);
        // These conditions reset air steps and drop a brace, broadcasting the cancel.
        if (player.m_20096_() || player.m_20069_() || player.m_6147_()) {
            data.airSteps = 0;
            if (data.braced) {
                data.braced = false;
                broadcast(player, KIND_CANCEL, 0, 0);
            }
        }
        if (now < data.bashUntil) {
            // The bash steers gently toward where the player looks.
            data.moveDirection = data.moveDirection.m_82556_() < 1e-06 ? facing(player)
                    : RollTuning.turn(data.moveDirection, facing(player), 7.0);
            // strike runs on every bash tick, and hitThisMove keeps each target to a single hit.
            strike(player, data, now);
            if (RollTuning.bashBreaksBlocks(player)) breakAhead(player, data);
        }
        // flashFrom stays non-null from the flash start until its last cut.
        if (data.flashFrom != null) tickFlash(player, data, now);
        // With nothing spent, progress is held at zero.
        if (data.costs.isEmpty()) {
            data.rechargeProgress = 0;
            return;
        }
        int max = RollTuning.maxCharges(player);
        // If max charges dropped below the spent count, the oldest entries go first, and each
        // removal resets progress and syncs.
        while (data.costs.size() > max) {
            data.costs.remove(0);
            data.rechargeProgress = 0;
            sync(player, data);
        }
        if (data.costs.isEmpty()) {
            data.rechargeProgress = 0;
            return;
        }
        // With costs [40, 60] and progress 39, this tick reaches 40 and removes the 40 entry; the
        // 60 entry counts up from 0 on the next tick.
        data.rechargeProgress++;
        if (data.rechargeProgress >= data.costs.get(0)) {
            data.costs.remove(0);
            data.rechargeProgress = 0;
            sync(player, data);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops pending stuns so no entity objects outlive the server.
        PENDING_STUNS.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, after the level ticks, and only when stuns are pending.
        if (event.phase != TickEvent.Phase.END || PENDING_STUNS.isEmpty()) return;
        Iterator<PendingStun> it = PENDING_STUNS.values().iterator();
        while (it.hasNext()) {
            PendingStun stun = it.next();
            LivingEntity target = stun.target;
            // Targets that are no longer alive are dropped without a stun.
            if (!target.m_6084_()) {
                it.remove();
                continue;
            }
            long now = target.m_9236_().m_46467_();
            // The stun can land no earlier than STUN_SETTLE_TICKS after the hit, and then only
            // when either of the two checks holds.
            boolean landed = now - stun.hitTick >= STUN_SETTLE_TICKS && (target.m_20096_() || target.m_20069_());
            // Otherwise the stun keeps waiting until the deadline forces it.
            if (!landed && now < stun.deadline) continue;
            it.remove();
            stunOnLanding(target, stun.ticks);
        }
    }

    /** Stuns the target once it is back on the ground, or after two seconds at the latest. */
    public static void stunWhenLanded(LivingEntity target, int ticks) {
        long now = target.m_9236_().m_46467_();
        // 40 ticks is the two-second cap. A later call for the same entity replaces the pending
        // stun.
        PENDING_STUNS.put(target.m_19879_(), new PendingStun(target, now, now + 40L, ticks));
    }

    private static void stunOnLanding(LivingEntity target, int ticks) {
        // Uses ParryServerHandler's posture-break effect when it resolves. Otherwise it applies
        // two vanilla effects at high amplifiers for the same duration.
        MobEffect posture = ParryServerHandler.postureBreak();
        if (posture != null) {
            target.m_7292_(new MobEffectInstance(posture, ticks, 0, false, true));
        } else {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, 9, false, true));
        }
        // The hold uses the stun's tick count.
        HeavyAttackBridge.hold(target, ticks);
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 0.9f, 0.6f);
        ((ServerLevel) target.m_9236_()).m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(), 8, 0.3, 0.3, 0.3, 0.15);
        vfx((ServerLevel) target.m_9236_(), LinggangoParticles.ROLL_SHOCK.get(), target.m_20185_(),
                target.m_20186_(), target.m_20189_(), Math.max(0.8, target.m_20205_()), 0.0, 0.0);
    }

    /** Bash contact: damages and shoves everything the player runs into, once per bash. */
    private static void strike(ServerPlayer player, RollData data, long now) {
        // Candidates exclude the player, dead entities, m_7307_ matches, players that pass either
        // of the two excluded checks, and anything already hit by this move.
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(BASH_REACH),
                e -> e != player && e.m_6084_() && !e.m_7307_(player)
                        && (!(e instanceof Player other) || !other.m_7500_() && !other.m_5833_())
                        && !data.hitThisMove.contains(e.m_19879_()));
        if (targets.isEmpty()) return;
        // Damage is the player's attribute value times the bash multiplier, so it follows gear and
        // effects.
        double damage = player.m_21133_(Attributes.f_22281_) * RollTuning.bashDamageMultiplier(player);
        // The unit move direction, or zero when the player has no direction.
        Vec3 direction = data.moveDirection.m_82556_() < 1e-06 ? Vec3.f_82478_ : data.moveDirection.m_82541_();
        double knockback = RollTuning.bashKnockback(data.bashPower);
        for (LivingEntity target : targets) {
            data.hitThisMove.add(target.m_19879_());
            // The flag is reset in finally even if the hurt call throws, so onLivingHurt ignores
            // only this damage.
            dealingOwnDamage = true;
            try {
                target.m_6469_(player.m_269291_().m_269075_(player), (float) damage);
            } finally {
                dealingOwnDamage = false;
            }
            Vec3 away = new Vec3(target.m_20185_() - player.m_20185_(), 0.0, target.m_20189_() - player.m_20189_());
            // The shove mixes 60% move direction with 40% away from the player. A target at the
            // same horizontal spot gets the move direction only.
            Vec3 shove = away.m_82556_() < 1e-06 ? direction
                    : direction.m_82490_(0.6).m_82549_(away.m_82541_().m_82490_(0.4)).m_82541_();
            // Bosses take 30% of the knockback.
            double strength = RollTuning.boss(target) ? knockback * 0.3 : knockback;
            // Lift grows with bash power: 0.2 at power 0 and 0.45 at power 1.
            target.m_5997_(shove.f_82479_ * strength, 0.2 + 0.25 * data.bashPower, shove.f_82481_ * strength);
            target.f_19864_ = true;
            CombatFx.hitstop(player, target, 2, 0.3f);
            ServerLevel level = (ServerLevel) player.m_9236_();
            double midY = target.m_20186_() + target.m_20206_() * 0.5;
            vfx(level, LinggangoParticles.ROLL_SPARK.get(), target.m_20185_(), midY,
                    target.m_20189_(), 0.9, 0.0, 0.0);
            vfx(level, LinggangoParticles.ROLL_IMPACT.get(),
                    target.m_20185_() - direction.f_82479_ * 0.4, midY, target.m_20189_() - direction.f_82481_ * 0.4,
                    direction.f_82479_ * 1.1, 0.0, direction.f_82481_ * 1.1);
            for (int i = 0; i < 5; i++) {
                Vec3 spark = direction.m_82520_(level.f_46441_.m_188583_() * 0.5,
                                0.3 + level.f_46441_.m_188500_() * 0.3, level.f_46441_.m_188583_() * 0.5).m_82541_()
                        .m_82490_(0.3 + level.f_46441_.m_188500_() * 0.2);
                level.m_8767_(LinggangoParticles.PARRY_SPARK.get(), target.m_20185_(), midY,
                        target.m_20189_(), 0, spark.f_82479_, spark.f_82480_, spark.f_82481_, 1.0);
            }
            // The interrupt skill stops heavy attacks and adds a 60-tick effect at amplifier 1.
            if (RollTuning.bashInterrupts(player)) {
                HeavyAttackBridge.interrupt(target);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true));
            }
            if (RollTuning.bashStuns(player)) {
                // The stun is queued rather than applied, and onServerTick applies it after the
                // target settles, at most 40 ticks later.
                PENDING_STUNS.put(target.m_19879_(),
                        new PendingStun(target, now, now + 40L, RollTuning.bashStunTicks(player)));
            }
        }
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0f, 0.8f);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                IMPACT, SoundSource.PLAYERS, 0.8f, 0.8f);
    }

    /** Breaks the blocks the bash is about to run into, as if mined by the player. */
    private static void breakAhead(ServerPlayer player, RollData data) {
        // Needs a direction and a ServerLevel; with either missing, no block is touched.
        if (data.moveDirection.m_82556_() < 1e-06 || !(player.m_9236_() instanceof ServerLevel level)) return;
        // Bash speed per tick. For example, 6 blocks over 12 ticks gives 0.5, and a look-ahead of
        // 1.6 + 1.5 = 3.1 blocks.
        double speed = RollTuning.bashDistance(player, data.bashPower) / RollTuning.bashTicks(data.bashPower);
        Vec3 step = data.moveDirection.m_82541_().m_82490_(1.6 + speed * 3.0);
        // The player's box stretched horizontally toward the step; height is unchanged.
        AABB ahead = player.m_20191_().m_82363_(step.f_82479_, 0.0, step.f_82481_);
        int broken = 0;
        for (BlockPos pos : BlockPos.m_121976_((int) Math.floor(ahead.f_82288_), (int) Math.floor(ahead.f_82289_),
                (int) Math.floor(ahead.f_82290_), (int) Math.floor(ahead.f_82291_),
                (int) Math.floor(ahead.f_82292_), (int) Math.floor(ahead.f_82293_))) {
            // Once 32 blocks have broken, the remaining positions are left for the next tick.
            if (broken >= BREAK_CAP_PER_TICK) return;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || !state.m_60819_().m_76178_() && state.m_60812_(level, pos).m_83281_()) continue;
            float hardness = state.m_60800_(level, pos);
            // Hardness below 0 or of 50 and more, states that fail m_155947_, and positions where
            // m_7966_ fails are left alone.
            if (hardness < 0.0f || hardness >= 50.0 || state.m_155947_() || !level.m_7966_(player, pos)) continue;
            ItemStack tool = harvestTool(player, state);
            // A block without a usable tool is skipped, not broken.
            if (tool == null) continue;
            BlockPos target = pos.m_7949_();
            // Forge's break event runs first. A negative result means the event was cancelled and
            // the block stays; otherwise it is the experience to drop.
            int exp = ForgeHooks.onBlockBreakEvent(level, player.f_8941_.m_9290_(), player, target);
            if (exp < 0) continue;
            BlockEntity blockEntity = level.m_7702_(target);
            Block.m_49881_(state, level, target, blockEntity, player, tool);
            level.m_46953_(target, false, player);
            // Orbs spawn only when the event reported experience.
            if (exp > 0) ExperienceOrb.m_147082_(level, Vec3.m_82512_(target), exp);
            broken++;
        }
    }

    /** Flash Step: collect targets along the path, then draw the trail and cut them one per tick. */
    private static void tickFlash(ServerPlayer player, RollData data, long now) {
        // With flashUntil 100, targets are gathered through tick 102. At 102 they are sorted and
        // the end point is stored, and from tick 108 the trail is drawn and one target is cut per
        // tick.
        long collectUntil = data.flashUntil + FLASH_COLLECT_SLACK_TICKS;
        if (now <= collectUntil) {
            collectFlashTargets(player, data);
            // Sorting and the end snapshot happen only on the last collection tick.
            if (now == collectUntil) {
                sortAlongPath(data);
                data.flashTo = player.m_20182_();
                data.flashCutAt = data.flashUntil + 8L;
            }
            return;
        }
        // A quiet gap between collection and the first cut.
        if (now < data.flashCutAt) return;
        // The trail and thunder play once, together with the first cut.
        if (data.flashTo != null) {
            thunder(player, data.flashFrom, data.flashTo);
            data.flashTo = null;
        }
        // A flash with no targets ends here, after its trail.
        if (data.flashTargets.isEmpty()) {
            data.flashFrom = null;
            return;
        }
        LivingEntity target = data.flashTargets.remove(0);
        // A target that died or left the level still uses up its tick without a cut.
        if (target.m_6084_() && target.m_9236_() == player.m_9236_()) cut(player, data, target);
        // Clearing flashFrom stops onPlayerTick from calling this again.
        if (data.flashTargets.isEmpty()) data.flashFrom = null;
    }

    private static void collectFlashTargets(ServerPlayer player, RollData data) {
        double mid = player.m_20206_() * 0.5;
        // The sweep runs at mid-body height from the start to the player's current position, so it
        // grows as the player moves.
        Vec3 from = data.flashFrom.m_82520_(0.0, mid, 0.0);
        Vec3 to = player.m_20182_().m_82520_(0.0, mid, 0.0);
        // A box around the segment, grown by 1.9, finds candidates; the segment test below narrows
        // them.
        AABB swept = new AABB(from, to).m_82400_(1.9);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, swept, e -> flashable(player, e))) {
            // At most 12 targets per flash. Entities beyond the cap are never cut.
            if (data.flashTargets.size() >= 12) return;
            // Collection runs on several ticks, so targets already found are skipped.
            if (data.flashTargets.contains(target)) continue;
            AABB box = target.m_20191_().m_82400_(0.9);
            // Kept only when the target's box, grown by 0.9, contains an end point or is crossed
            // by the segment.
            if (!box.m_82390_(from) && !box.m_82390_(to) && !box.m_82371_(from, to).isPresent()) continue;
            data.flashTargets.add(target);
        }
    }

    private static boolean flashable(ServerPlayer player, LivingEntity e) {
        // Same exclusions as strike, plus pets.
        if (e == player || !e.m_6084_() || e.m_7307_(player)) return false;
        if (e instanceof Player other && (other.m_7500_() || other.m_5833_())) return false;
        // Never the player's own pets.
        return !(e instanceof OwnableEntity owned && player.m_20148_().equals(owned.m_21805_()));
    }

    private static void sortAlongPath(RollData data) {
        Vec3 from = data.flashFrom;
        // Targets are sorted by their projection onto the move direction from the start, nearest
        // first; a zero direction falls back to +z.
        Vec3 direction = data.moveDirection.m_82556_() < 1e-06 ? new Vec3(0.0, 0.0, 1.0) : data.moveDirection.m_82541_();
        data.flashTargets.sort((first, second) -> Double.compare(first.m_20182_().m_82546_(from).m_82526_(direction),
                second.m_20182_().m_82546_(from).m_82526_(direction)));
    }

    private static void cut(ServerPlayer player, RollData data, LivingEntity target) {
        // Damage is the player's attribute value times the flash multiplier.
        double damage = player.m_21133_(Attributes.f_22281_) * RollTuning.flashDamage(player);
        target.f_19802_ = 0;
        dealingOwnDamage = true;
        boolean landed;
        try {
            // landed is the hurt call's result; the hold, the cooldown refund and the hitstop
            // depend on it.
            landed = target.m_6469_(player.m_269291_().m_269075_(player), (float) damage);
        } finally {
            dealingOwnDamage = false;
        }
        int hold = RollTuning.flashHoldTicks(player);
        // Non-boss targets are held, and only when hold is positive.
        if (landed && hold > 0 && !RollTuning.boss(target)) HeavyAttackBridge.hold(target, hold);
        // Each landed cut takes 20 ticks off a running technique cooldown, so three cuts take off
        // 60.
        if (landed && RollTuning.flashRefunds(player) && data.techniqueCooldownUntil > player.m_9236_().m_46467_()) {
            data.techniqueCooldownUntil -= 20L;
            sync(player, data);
        }
        ServerLevel level = (ServerLevel) player.m_9236_();
        Vec3 center = target.m_20191_().m_82399_();
        double size = Math.max(1.2, target.m_20206_() * 0.9);
        // A random tilt between 0.2π and 0.8π, so no two cuts look the same.
        double angle = (0.2 + level.f_46441_.m_188500_() * 0.6) * Math.PI;
        // Perpendicular to the flash in the horizontal plane; a zero direction falls back to the x
        // axis.
        Vec3 across = new Vec3(data.moveDirection.f_82481_, 0.0, -data.moveDirection.f_82479_);
        if (across.m_82556_() < 1e-06) across = new Vec3(1.0, 0.0, 0.0);
        Vec3 slash = across.m_82541_().m_82490_(Math.cos(angle)).m_82520_(0.0, Math.sin(angle), 0.0).m_82541_();
        // The particle starts half a size before the centre and spans the full size.
        Vec3 start = center.m_82546_(slash.m_82490_(size * 0.5));
        level.m_8767_(LinggangoParticles.FLASH_CUT.get(), start.f_82479_, start.f_82480_,
                start.f_82481_, 0, slash.f_82479_ * size, slash.f_82480_ * size, slash.f_82481_ * size, 1.0);
        vfx(level, LinggangoParticles.ROLL_SPARK.get(), center.f_82479_, center.f_82480_,
                center.f_82481_, 0.9, 0.0, 0.0);
        for (int i = 0; i < 6; i++) {
            // Each spark follows the slash in a random sense, with scatter and a small upward
            // push.
            Vec3 spark = slash.m_82490_(level.f_46441_.m_188499_() ? 1.0 : -1.0)
                    .m_82520_(level.f_46441_.m_188583_() * 0.4, 0.2, level.f_46441_.m_188583_() * 0.4).m_82541_()
                    .m_82490_(0.25 + level.f_46441_.m_188500_() * 0.2);
            level.m_8767_(LinggangoParticles.PARRY_SPARK.get(), center.f_82479_, center.f_82480_,
                    center.f_82481_, 0, spark.f_82479_, spark.f_82480_, spark.f_82481_, 1.0);
        }
        player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 0.9f, 1.5f);
        player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 0.8f, 1.2f);
        player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                IMPACT, SoundSource.PLAYERS, 0.6f, 1.3f);
        if (landed) CombatFx.hitstop(player, target, 3, 0.4f);
    }

    /** The flash trail and its thunder. */
    private static void thunder(ServerPlayer player, Vec3 from, Vec3 to) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        double mid = player.m_20206_() * 0.55;
        // Both ends are raised to 0.55 of the player's height.
        Vec3 start = from.m_82520_(0.0, mid, 0.0);
        Vec3 path = to.m_82520_(0.0, mid, 0.0).m_82546_(start);
        // For a path of near-zero length the lines are skipped, but the sounds still play at the
        // start.
        if (path.m_82556_() > 0.01) {
            level.m_8767_(LinggangoParticles.FLASH_LINE.get(), start.f_82479_, start.f_82480_,
                    start.f_82481_, 0, path.f_82479_, path.f_82480_, path.f_82481_, 1.0);
            // A second line, 0.25 higher, thickens the trail.
            level.m_8767_(LinggangoParticles.FLASH_LINE.get(), start.f_82479_,
                    start.f_82480_ + 0.25, start.f_82481_, 0, path.f_82479_, path.f_82480_, path.f_82481_, 1.0);
        }
        Vec3 center = start.m_82549_(path.m_82490_(0.5));
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12090_,
                SoundSource.PLAYERS, 0.35f, 1.8f);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12089_,
                SoundSource.PLAYERS, 0.8f, 1.4f);
    }

    /** The held item if it can harvest the block, else an iron tool of the right kind, else null. */
    private static ItemStack harvestTool(ServerPlayer player, BlockState state) {
        ItemStack held = player.m_21205_();
        // When the first test holds and the held item fails m_41735_, an iron tool for one of four
        // tags is tried.
        if (state.m_60834_() && !held.m_41735_(state)) {
            // The iron tool is created only for this check and the drop calculation; it never goes
            // into the inventory.
            ItemStack iron = state.m_204336_(BlockTags.f_144282_) ? new ItemStack(Items.f_42385_)
                    : state.m_204336_(BlockTags.f_144280_) ? new ItemStack(Items.f_42386_)
                    : state.m_204336_(BlockTags.f_144283_) ? new ItemStack(Items.f_42384_)
                    : state.m_204336_(BlockTags.f_144281_) ? new ItemStack(Items.f_42387_) : null;
            return iron != null && iron.m_41735_(state) ? iron : null;
        }
        // Otherwise the held item is returned as it is, even an empty stack.
        return held;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Creates data if missing and sends the current charges to the joining client.
        if (event.getEntity() instanceof ServerPlayer player) sync(player, data(player));
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Resyncs after respawn with the same state, since DATA is only cleared on logout.
        if (event.getEntity() instanceof ServerPlayer player) sync(player, data(player));
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player, data(player));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // All per-player state is dropped, so charges, cooldowns and windows start fresh on
        // rejoin.
        SlideState.forget(event.getEntity().m_20148_());
        DATA.remove(event.getEntity().m_20148_());
    }

    private static void sync(ServerPlayer player, RollData data) {
        long now = player.m_9236_().m_46467_();
        // Remaining technique cooldown in ticks, clamped to 0 once it has passed before the int
        // cast.
        int bashLeft = (int) Math.max(0L, data.techniqueCooldownUntil - now);
        // Sends the progress, the full costs list and the cooldown only to this player.
        RollNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new RollNetwork.S2CRollSyncPacket(data.rechargeProgress, data.costs, bashLeft));
    }

    /** Plays the configured sound, or the fallback if the id doesn't resolve. */
    private static void playSound(ServerPlayer player, ForgeConfigSpec.ConfigValue<String> id, SoundEvent fallback,
            float volume, float pitch) {
        // If the configured id gives no key, or no registered sound exists for it, the fallback
        // plays.
        ResourceLocation key = ResourceLocation.m_135820_(id.get());
        SoundEvent sound = key == null ? null : ForgeRegistries.SOUND_EVENTS.getValue(key);
        if (sound == null) sound = fallback;
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                SoundSource.PLAYERS, volume, pitch);
    }
}
