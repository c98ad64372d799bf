package com.wellevo.linggango.linggango_tweaks.combat.status;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Attunement;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import it.unimi.dsi.fastutil.ints.Int2FloatOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Elemental status buildup and bursts.
 *
 * <p>Elemental hits fill a per-element meter on the target. The meter drains after a short delay
 * without buildup, and each burst raises the target's tolerance, which also decays over time.
 * When a meter fills, the element's burst fires and applies its status effects.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Status {
    private Status() {
    }

    /** Damage type used for all status damage. */
    public static final ResourceKey<DamageType> DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, DamageKind.rl("status"));

    /** Tolerance added per burst. */
    private static final float TOLERANCE_STEP = 50f;
    private static final float ELEMENT = 20f; // buildup per hit ≈ ELEMENT × strength × STATUS_BUILDUP

    private static final String DREAD_TAKEN = "lt_dread_taken";
    private static final DamageKind[] KINDS = DamageKind.all();
    /**
     * Meters are keyed weakly by entity, so a despawned or unloaded target drops its meter without
     * explicit cleanup.
     */
    private static final Map<LivingEntity, Meter> METERS = new WeakHashMap<>();
    /**
     * Pending bonus damage by entity id; cleared at the end of every server tick, so a bonus that
     * no damage event consumes that tick is lost.
     */
    private static final Int2FloatOpenHashMap EXTRA = new Int2FloatOpenHashMap();
    /**
     * Work deferred to the end of the tick, so status damage is not dealt from inside another
     * entity's hurt or damage handling.
     */
    private static final List<Runnable> LATER = new ArrayList<>();

    /** Lang key suffix per burst; kinds without one have no named burst. */
    private static final Map<DamageKind, String> NAMES = new EnumMap<>(DamageKind.class);
    static {
        // Indexed by DamageKind ordinal, so this array must match the order and length of
        // DamageKind.all(); the first three kinds have no burst.
        String[] names = {null, null, null, "scorch", "frostbite", "overcharge",
                "judgement", "dread", "hemorrhage", "overgrowth", "unravel"};
        for (int i = 0; i < KINDS.length; i++) {
            if (names[i] != null) {
                NAMES.put(KINDS[i], names[i]);
            }
        }
    }

    /** The lang key for an element's burst, for the HUD; null when it has none. */
    @Nullable
    public static String burstKey(DamageKind kind) {
        String name = NAMES.get(kind);
        return name == null ? null : "linggango_tweaks.status." + name;
    }

    /** Live buildup fill toward a kind's next burst (0..1), for the HUD to read. */
    public static float fill(LivingEntity target, DamageKind kind) {
        Meter meter = METERS.get(target);
        int i = kind.ordinal();
        // A last tick of 0 marks a kind that has never been filled, so it reads as empty.
        if (meter == null || meter.last[i] == 0L) {
            return 0f;
        }
        long elapsed = target.m_9236_().m_46467_() - meter.last[i];
        // Mirrors the decay in fill without changing the meter, so the HUD shows the value the
        // next hit would start from.
        float value = elapsed > DECAY_DELAY ? Math.max(0f, meter.value[i] - (elapsed - DECAY_DELAY) * DECAY)
                : meter.value[i];
        float tolerance = Math.max(0f, meter.tolerance[i] - elapsed * TOLERANCE_DECAY);
        // Fill is measured against the raised threshold; for example a value of 75 with tolerance
        // 50 reads 75 / 150 = 0.5.
        return value / (THRESHOLD + tolerance);
    }

    /** Buildup from a player's hit. */
    public static void onHit(LivingHurtEvent event, Player attacker, LivingEntity target,
            java.util.List<Affinity.Strike> strikes) {
        // Only server players with at least one strike, an attuned source and positive damage
        // build status.
        if (!TweaksConfig.STATUS_ENABLED.get() || !(attacker instanceof ServerPlayer player)
                || strikes.isEmpty() || !Affinity.attuned(event.getSource()) || event.getAmount() <= 0) {
            return;
        }
        Attunement attunement = Attunement.of(player);
        // keep each kind's strongest contribution
        float[] best = new float[KINDS.length];
        for (Affinity.Strike strike : strikes) {
            int i = strike.kind().ordinal();
            // Several strikes of the same kind count once, at the strongest strength, rather than
            // adding up.
            best[i] = Math.max(best[i], (float) strike.strength());
        }
        boolean boss = RollTuning.boss(target);
        // direct hits: slower weapons build more per swing
        float speedScale = 1f;
        // Attack speed scaling applies only when the player is the direct source, not to
        // projectiles or other indirect hits.
        if (event.getSource().m_7640_() == player) {
            var attack = player.m_21133_(Attributes.f_22283_);
            // 1.6 divided by attack speed, clamped to 0.6..2; speed 1.6 gives 1, speed 0.8 gives
            // 2, speed 4 gives 0.6. The 0.2 floor avoids dividing by zero.
            speedScale = Mth.m_14036_(1.6f / (float) Math.max(0.2D, attack), 0.6f, 2f);
        }
        // For example STATUS_BUILDUP 1, speed 1.6 and a non-boss gives 20 per unit of strength;
        // bosses build half as fast.
        float scale = ELEMENT * TweaksConfig.STATUS_BUILDUP.get().floatValue() * speedScale
                * (boss ? 0.5f : 1f);
        long now = target.m_9236_().m_46467_();
        Meter meter = METERS.computeIfAbsent(target, t -> new Meter());
        for (int i = 0; i < KINDS.length; i++) {
            DamageKind kind = KINDS[i];
            if (best[i] <= 0 || kind.physical()) {
                continue; // physical kinds have no status buildup
            }
            // Eclipsed targets lose their resistance for this path; raw buildup through build()
            // has no such exception.
            if (Affinity.resists(target.m_6095_(), kind) && !Combos.eclipsed(target)) {
                continue;
            }
            // A target weak to the kind takes 1.5 times the buildup.
            float gain = scale * best[i] * (Affinity.weakTo(target.m_6095_(), kind) ? 1.5f : 1f);
            if (attunement != null) {
                gain *= (float) attunement.buildup(kind);
            }
            if (fill(meter, i, gain, now)) {
                // Bursts triggered here receive the live hurt event, so HOLY can raise the
                // triggering hit.
                burst(kind, event, event.getAmount(), player, target, boss);
            }
        }
        Combos.check(player, target, boss);
    }

    /**
     * Buildup from a raw elemental amount (e.g. spell damage); amount is added to the meter
     * scaled by STATUS_BUILDUP, without attunement or attack speed.
     */
    public static void build(ServerPlayer player, LivingEntity target, DamageKind kind, float amount) {
        if (!TweaksConfig.STATUS_ENABLED.get() || kind.physical() || amount <= 0
                || Affinity.resists(target.m_6095_(), kind)) {
            return;
        }
        boolean boss = RollTuning.boss(target);
        float gain = amount * TweaksConfig.STATUS_BUILDUP.get().floatValue() * (boss ? 0.5f : 1f)
                * (Affinity.weakTo(target.m_6095_(), kind) ? 1.5f : 1f);
        Meter meter = METERS.computeIfAbsent(target, t -> new Meter());
        if (fill(meter, kind.ordinal(), gain, target.m_9236_().m_46467_())) {
            // Without an event, the hit is 0, so LIGHTNING sends no arc and HOLY adds no damage.
            burst(kind, null, 0f, player, target, boss);
        }
        Combos.check(player, target, boss);
    }

    /** Empties a kind's meter on the target. */
    static void drain(LivingEntity target, DamageKind kind) {
        Meter meter = METERS.get(target);
        if (meter != null) {
            meter.value[kind.ordinal()] = 0f;
        }
    }

    /** Per-element buildup meter with decay and growing tolerance. */
    private static final class Meter {
        final float[] value = new float[KINDS.length];
        final float[] tolerance = new float[KINDS.length];
        final long[] last = new long[KINDS.length];
    }

    /** Base meter size before a burst, raised by tolerance. */
    private static final float THRESHOLD = 100f;
    /** Ticks without buildup before the meter starts draining. */
    private static final int DECAY_DELAY = 60;

    private static boolean fill(Meter meter, int i, float gain, long now) {
        // The first fill of a kind counts as no elapsed time, so neither meter nor tolerance
        // decays.
        long elapsed = meter.last[i] == 0L ? 0L : now - meter.last[i];
        if (elapsed > DECAY_DELAY) {
            // The meter holds for DECAY_DELAY ticks, then loses DECAY per tick; after 100 ticks it
            // has lost (100 - 60) × 0.75 = 30.
            meter.value[i] = Math.max(0f, meter.value[i] - (elapsed - DECAY_DELAY) * DECAY);
        }
        // Tolerance decays from the very first tick, with no delay; 50 tolerance lasts 200 ticks.
        meter.tolerance[i] = Math.max(0f, meter.tolerance[i] - elapsed * TOLERANCE_DECAY);
        // The timestamp moves on each hit, so any buildup restarts the decay delay.
        meter.last[i] = now;
        meter.value[i] += gain;
        if (meter.value[i] < THRESHOLD + meter.tolerance[i]) {
            return false;
        }
        // A burst empties the meter and discards any overflow past the threshold.
        meter.value[i] = 0f;
        // Each burst raises the next threshold by 50, to at most 250 total (100 base plus 150
        // tolerance).
        meter.tolerance[i] = Math.min(TOLERANCE_MAX, meter.tolerance[i] + TOLERANCE_STEP);
        return true;
    }

    /** Meter drained per tick once decay has started. */
    private static final float DECAY = 0.75f;
    /** Tolerance lost per tick. */
    private static final float TOLERANCE_DECAY = 0.25f;
    /** Highest tolerance a target can build up. */
    private static final float TOLERANCE_MAX = 150f;

    static void burst(DamageKind kind, @Nullable LivingHurtEvent event, float hit,
            ServerPlayer player, LivingEntity target, boolean boss) {
        float max = target.m_21233_();
        // Affected neighbours are passed to the burst visuals; kinds without a spread leave this
        // empty.
        java.util.List<LivingEntity> spread = java.util.List.<LivingEntity>of(); // set per kind; empty if none
        switch (kind) {
            case FIRE -> {
                target.m_20254_(6); // sets the target on fire for 6 s
                apply(target, player, StatusEffects.SCORCHED.get(), 120);
            }
            case FROST -> {
                extra(target, max * (boss ? 0.03f : 0.08f)); // flash freeze
                apply(target, player, StatusEffects.FROSTBITE.get(), 160);
                // Freeze ticks only rise: at least 40 past the amount needed to be fully frozen,
                // never below the current value.
                target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 40)); // freeze ticks
            }
            case LIGHTNING -> {
                // arcing current: a half-strength echo jumps to up to three nearby foes
                float arc = hit * 0.5f;
                if (arc > 0) {
                    spread = nearby(target, player, 6.0D, 3);
                    for (LivingEntity nearest : spread) {
                        // Arc damage is deferred to the end of the tick so it does not hurt
                        // neighbours during the current hurt event.
                        later(() -> pain(nearest, player, arc));
                    }
                }
                // Stun lasts twice as long on a target in water or rain.
                stun(target, target.m_20071_() ? 20 : 10);
            }
            case HOLY -> {
                // judgement: the triggering hit gains half again, double against undead
                if (event != null) {
                    // Undead take double the hit, others one and a half times.
                    event.setAmount(hit + hit * (target.m_6336_() == MobType.f_21641_ ? 1.0f : 0.5f));
                }
                apply(target, player, StatusEffects.JUDGED.get(), 120);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 120, 0, false, false), player);
            }
            case DARK -> {
                // dread: reset the tally; damage taken under it is echoed back when it expires
                target.getPersistentData().m_128473_(DREAD_TAKEN);
                apply(target, player, StatusEffects.DREAD.get(), 160);
            }
            case NATURE -> {
                // overgrowth: rot, a short root on non-bosses, and rot spreads to the nearest foe
                apply(target, player, StatusEffects.ROT.get(), 160);
                if (!boss) {
                    apply(target, player, StatusEffects.ROOTED.get(), 30);
                }
                spread = nearby(target, player, 5.0D, 1);
                for (LivingEntity neighbour : spread) {
                    apply(neighbour, player, StatusEffects.ROT.get(), 160);
                }
            }
            case BLOOD -> {
                // hemorrhage: a share of max health as extra damage, then bleeding
                extra(target, max * (boss ? 0.04f : 0.12f));
                apply(target, player, StatusEffects.BLEEDING.get(), 120);
            }
            case ARCANE -> {
                // unravel: extra damage, amplified elemental damage, splash to nearby foes, mana to the caster
                float shock = max * (boss ? 0.02f : 0.06f);
                extra(target, shock);
                apply(target, player, StatusEffects.UNRAVELLED.get(), 160);
                spread = nearby(target, player, 3.0D, 6);
                for (LivingEntity sundered : spread) {
                    // Each splash is half the shock, but at most 6% of that neighbour's own max
                    // health.
                    later(() -> pain(sundered, player, Math.min(shock * 0.5f, sundered.m_21233_() * 0.06f)));
                }
                if (ModList.get().isLoaded("irons_spellbooks")) {
                    Mana.give(player, 25f);
                }
            }
            default -> {
                // Kinds without a burst skip visuals and the attunement heal.
                return;
            }
        }
        StatusFx.burst(kind, target, player, spread);
        // attuned players heal when their own element bursts
        Attunement attunement = Attunement.of(player);
        if (attunement != null && attunement.burstHeal() > 0 && attunement.kind() == kind) {
            // Heals a share of the player's own max health only when the bursting kind matches the
            // player's attunement.
            player.m_5634_((float) (player.m_21233_() * attunement.burstHeal()));
        }
    }

    /** Applies a level-0 status effect with visible particles and icon. */
    static void apply(LivingEntity target, @Nullable Entity by, MobEffect effect, int ticks) {
        target.m_147207_(new MobEffectInstance(effect, ticks, 0, false, true, true), by);
    }

    /** Stuns the target for ticks and stops mob pathing; bosses are immune. */
    static void stun(LivingEntity target, int ticks) {
        if (RollTuning.boss(target)) {
            return;
        }
        apply(target, null, StatusEffects.STUNNED.get(), ticks);
        // Stunned speed is already zero through the effect; the held pose and cleared path keep
        // the mob from acting during it.
        HeavyAttackBridge.hold(target, ticks, 0);
        if (target instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
    }

    /** Bonus damage added to the target's next damage this tick, keyed by entity id. */
    private static void extra(LivingEntity target, float amount) {
        // Added on top of any bonus already pending for this entity in the same tick.
        EXTRA.addTo(target.m_19879_(), amount);
    }

    /** Living, non-player foes within radius of the target, nearest first, capped. */
    public static java.util.List<LivingEntity> nearby(LivingEntity target, Player player,
            double radius, int limit) {
        java.util.List<LivingEntity> found = target.m_9236_().m_6443_(LivingEntity.class,
                target.m_20191_().m_82400_(radius),
                e -> e != target && e != player && e.m_6084_() && e.m_6097_() && !(e instanceof Player)
                        && !(e instanceof TamableAnimal pet && pet.m_21824_())
                        && (e instanceof Enemy || (e instanceof Mob mob && mob.m_5448_() == player)));
        found.sort(Comparator.comparingDouble(e -> e.m_20280_(target)));
        // Returns a view of the sorted list when trimming to the limit.
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    /** Queue work to run at the end of the current server tick. */
    public static void later(Runnable task) {
        LATER.add(task);
    }

    /** Status damage that ignores the hurt cooldown and causes no knockback. */
    public static void pain(LivingEntity target, @Nullable Entity attacker, float amount) {
        if (!target.m_6084_() || !(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        DamageSource source = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DAMAGE), null, attacker);
        Vec3 motion = target.m_20184_();
        int iframes = target.f_19802_;
        // Hurt cooldown is cleared so this damage is not absorbed, then restored afterwards so the
        // status hit does not shorten or extend the existing window.
        target.f_19802_ = 0; // status damage should land, not vanish into the hurt window
        target.m_6469_(source, amount);
        target.f_19802_ = Math.max(target.f_19802_, iframes);
        // Velocity is restored after the hit to cancel any knockback.
        target.m_20256_(motion); // pain does not knock back
    }

    /** Elemental damage: one of the elemental damage type tags, or any non-physical strike. */
    private static boolean elemental(DamageSource source, long tick) {
        if (source.m_269533_(DamageTypeTags.f_268745_) || source.m_269533_(DamageTypeTags.f_268419_)
                || source.m_269533_(DamageTypeTags.f_268725_) || source.m_269533_(DamageTypeTags.f_268731_)) {
            return true;
        }
        for (Affinity.Strike strike : Affinity.strikes(source, tick)) {
            if (!strike.kind().physical()) {
                return true;
            }
        }
        return false;
    }

    /** Fire damage specifically: the fire tag, or a FIRE strike. */
    private static boolean fire(DamageSource source, long tick) {
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            return true;
        }
        for (Affinity.Strike strike : Affinity.strikes(source, tick)) {
            if (strike.kind() == DamageKind.FIRE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dreaded attackers deal less; frostbite raises all damage taken, scorched raises fire damage,
     * unravelled raises elemental damage.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) {
            return;
        }
        DamageSource source = event.getSource();
        if (source.m_7639_() instanceof LivingEntity attacker && attacker.m_21023_(StatusEffects.DREAD.get())) {
            // Dread cuts the attacker's damage by 30%, and this applies even when the target has
            // no effects.
            event.setAmount(event.getAmount() * 0.7f);
        }
        // Status damage is never amplified, so damage over time and echoes do not compound with
        // these multipliers.
        if (target.m_21221_().isEmpty() || source.m_276093_(DAMAGE)) {
            return;
        }
        long tick = target.m_9236_().m_46467_();
        // Multipliers stack; frostbite, scorched and unravelled on a fire hit give 1.15 × 1.15 ×
        // 1.2 ≈ 1.59.
        float mult = 1f;
        if (target.m_21023_(StatusEffects.FROSTBITE.get())) {
            mult *= 1.15f;
        }
        if (target.m_21023_(StatusEffects.SCORCHED.get()) && fire(source, tick)) {
            mult *= 1.15f;
        }
        if (target.m_21023_(StatusEffects.UNRAVELLED.get()) && elemental(source, tick)) {
            mult *= 1.2f;
        }
        if (mult != 1f) {
            event.setAmount(event.getAmount() * mult);
        }
    }

    /** Adds pending burst damage to the target's damage this tick. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (EXTRA.isEmpty() || target.m_9236_().m_5776_()) {
            return;
        }
        float extra = EXTRA.remove(target.m_19879_());
        if (extra > 0f) {
            event.setAmount(event.getAmount() + extra);
        }
    }

    /** Tallies damage taken while under dread. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamageTaken(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_() || event.getSource().m_276093_(DAMAGE)) {
            return; // status damage is not counted
        }
        if (target.m_21023_(StatusEffects.DREAD.get())) {
            target.getPersistentData().m_128350_(DREAD_TAKEN,
                    target.getPersistentData().m_128457_(DREAD_TAKEN) + event.getAmount());
        }
    }

    /** Judged targets cannot be healed. */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (event.getEntity().m_21023_(StatusEffects.JUDGED.get())) {
            event.setCanceled(true);
        }
    }

    /** When dread expires, part of the damage taken under it is dealt again at the end of the tick. */
    @SubscribeEvent
    public static void onExpired(MobEffectEvent.Expired event) {
        net.minecraft.world.effect.MobEffectInstance instance = event.getEffectInstance();
        if (instance == null || instance.m_19544_() != StatusEffects.DREAD.get()) {
            return;
        }
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) {
            return;
        }
        float taken = target.getPersistentData().m_128457_(DREAD_TAKEN);
        target.getPersistentData().m_128473_(DREAD_TAKEN);
        if (taken <= 0) {
            return;
        }
        // Echo is a quarter of damage taken under dread, capped at 30% max health, or 5% on
        // bosses.
        float echo = Math.min(taken * 0.25f, target.m_21233_() * (RollTuning.boss(target) ? 0.05f : 0.3f));
        // Credit goes to the last attacker, so kills from the echo are attributed to them.
        Entity credit = target.m_21232_();
        later(() -> {
            pain(target, credit, echo);
            StatusFx.echo(target);
        });
    }

    /** Drops unspent bonus damage and runs queued work at the end of each server tick. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!EXTRA.isEmpty()) {
            EXTRA.clear();
        }
        if (LATER.isEmpty()) {
            return;
        }
        // Copies the queue before running it so tasks that call later() queue for the next tick
        // instead of changing the list mid-run.
        List<Runnable> now = new ArrayList<>(LATER);
        LATER.clear();
        for (Runnable work : now) {
            work.run();
        }
    }

    /** Iron's Spellbooks mana access; any failure is ignored. */
    static final class Mana {
        static void give(ServerPlayer player, float amount) {
            try {
                MagicData data = MagicData.getPlayerMagicData(player);
                if (data != null) {
                    data.addMana(amount);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
