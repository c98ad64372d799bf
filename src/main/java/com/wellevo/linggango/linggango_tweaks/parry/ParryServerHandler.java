package com.wellevo.linggango.linggango_tweaks.parry;

import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Attunement;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.skill.DeflectorClass;
import com.wellevo.linggango.linggango_tweaks.skill.ParrySkills;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The server side of parrying. A raised parry ({@link #startParry}) opens, after
 * {@link ParryTuning#startupTicks()}, an active window of {@link ParryTuning#activeWindow} ticks. A hit that lands
 * inside it is parried and cancelled, graded by how early it came: tier 3 (perfect) inside
 * {@link ParryTuning#perfectWindow}, tier 2 in the rest of the active window, tier 1 (a graced, late deflect) after
 * the active window while still inside {@link ParryTuning#successWindow}.
 * A parry that runs out unused is a miss: the miss streak grows and a lockout of
 * {@link ParryTuning#missLockout} ticks follows. A perfect parry breaks the attacker's posture and sends out a
 * shockwave.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class ParryServerHandler {

    /** Per-player parry state; read by other systems (e.g. the dragon's bite checks the last success). */
    public static final Map<UUID, PlayerParryData> playerDataMap = new ConcurrentHashMap<>();

    /** Posture-break length after a perfect parry or a rewarded heavy dodge, in ticks. */
    static final int POSTURE_TICKS = 60;
    /** Share of the parried hit's damage the shockwave deals back to the attacker. */
    static final float SHOCKWAVE_SHARE = 0.5F;
    /** Ticks a parried attacker reels before its daze holds it; a wall it meets in them slams it. */
    static final int REEL_TICKS = 4;
    /** Ticks a perfect parry adds to an open Mikiri window. */
    static final int MIKIRI_EXTEND_TICKS = 20;
    /** A full iron set's armour: a parried attacker fully clad in metal, or armoured as well, clashes as metal. */
    static final double METAL_ARMOR = 15.0;

    /**
     * True only while the shockwave's hit is dealt, so onLivingAttack lets it through; otherwise
     * an attacker that is itself a parrying player would parry it back.
     */
    private static boolean shockwave;
    private static MobEffect postureBreak;
    /**
     * Set once the lookup has run, so a missing effect stays cached as null and is not looked up
     * on every parry.
     */
    private static boolean postureLookedUp;

    private ParryServerHandler() {}

    /** A player's parry state. Ticks are game times; -1 means "never"/"not raised". */
    public static final class PlayerParryData {
        /**
         * -1 while no parry is raised; parried, missed, lockoutForHeavy and forgiveMiss all reset
         * it to -1.
         */
        public long parryStartTick = -1;
        public long lastParrySuccessTick = -1;
        public int lastParryTier;
        /**
         * The first tick a parry can be raised again; now < lockoutUntil refuses it, so 0 never
         * blocks.
         */
        public long lockoutUntil;
        public int missStreak;
        public long lastMissTick = -1;
        public int combo;
    }

    public static PlayerParryData data(ServerPlayer player) {
        // Keyed by UUID, so the state outlives a new player object for the same player until
        // logout clears it.
        return playerDataMap.computeIfAbsent(player.m_20148_(), id -> new PlayerParryData());
    }

    private static long now(LivingEntity entity) {
        return entity.m_9236_().m_46467_();
    }

    // ---- raising and grading -----------------------------------------------------------------------------

    /** Raises the parry; false while locked out or while a raised parry is still open. */
    public static boolean startParry(ServerPlayer player) {
        PlayerParryData d = data(player);
        long now = now(player);
        if (now < d.lockoutUntil) return false;
        // A raised parry stays open past its active window until windowEnd; until then it can't be
        // raised anew, and after it the tick handler books a miss.
        if (d.parryStartTick >= 0 && now <= windowEnd(player, d)) return false;
        d.parryStartTick = now;
        return true;
    }

    /** The last tick a raised parry can still deflect: the active window or the success window, whichever is longer. */
    private static long windowEnd(ServerPlayer player, PlayerParryData d) {
        // E.g. start 100, startup 2, active 6, success 8: the window ends at 100 + 2 + 8 - 1 =
        // 109.
        return d.parryStartTick + ParryTuning.startupTicks()
                + Math.max(ParryTuning.activeWindow(player), ParryTuning.successWindow(player)) - 1;
    }

    /**
     * How many ticks a heavy blow aimed at the player should wait for a parry input still in flight: a parry
     * raised but still in its startup gets the startup's remainder, so a laggy client is not punished.
     */
    public static int awaitInput(ServerPlayer player) {
        PlayerParryData d = playerDataMap.get(player.m_20148_());
        if (d == null || d.parryStartTick < 0) return 0;
        // Between 0 and the startup length, so the int cast can't overflow; raised at 100 with
        // startup 2, at tick 101 it waits 1.
        return (int) Math.max(0, d.parryStartTick + ParryTuning.startupTicks() - now(player));
    }

    /** The tier a hit landing at {@code now} gets: 3 perfect, 2 in the active window, 1 graced (late), 0 none. */
    public static int tierAt(ServerPlayer player, long now) {
        PlayerParryData d = playerDataMap.get(player.m_20148_());
        if (d == null || d.parryStartTick < 0) return 0;
        // With the windowEnd example and a perfect window of 2: ticks 102–103 are tier 3, 104–107
        // tier 2, 108–109 tier 1, 110 on 0. When the active window is the longer, tier 1 never
        // occurs.
        long elapsed = now - d.parryStartTick - ParryTuning.startupTicks();
        if (elapsed < 0) return 0;
        if (elapsed < ParryTuning.perfectWindow(player)) return 3;
        if (elapsed < ParryTuning.activeWindow(player)) return 2;
        return elapsed < ParryTuning.successWindow(player) ? 1 : 0;
    }

    /** Books a parry of {@code tier} against {@code attacker}: the success, the combo, offerings, the lesson
     *  counters, the attunement's build, the attacker's daze and exposed window, the burst on the clients and, at
     *  tier 3, a longer Mikiri, the posture break and the shockwave. */
    public static void parried(ServerPlayer player, LivingEntity attacker, float damage, int tier) {
        PlayerParryData d = data(player);
        long now = now(player);
        d.parryStartTick = -1;
        d.lastParrySuccessTick = now;
        d.lastParryTier = tier;
        d.missStreak = 0;
        // Capped at COMBO_CAP; a miss or a heavy lockout puts it back to 0.
        d.combo = Math.min(ParryTuning.COMBO_CAP, d.combo + 1);
        ParryOfferings.onParry(player, damage, tier);
        ParrySkills.recordParry(player, tier == 3);
        Attunement.onParry(player, attacker, tier == 3);
        if (tier == 3) DeflectorClass.extendMikiri(player, MIKIRI_EXTEND_TICKS);
        // attacker is null when no living entity stands behind the damage; the parry still counts
        // and only the attacker-side effects are skipped.
        if (attacker != null) Exposed.onParried(player, attacker, tier == 3, REEL_TICKS, 0);
        boolean metal = attacker != null && ParryWeapon.armorMeets(attacker, 0, METAL_ARMOR);
        RollNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new RollNetwork.S2CParryPacket(player.m_19879_(), attacker == null ? -1 : attacker.m_19879_(), tier, metal));
        if (tier == 3 && attacker != null) {
            breakPosture(attacker);
            shockwave(player, attacker, damage * SHOCKWAVE_SHARE);
        }
    }

    /** A raised parry ran out without a hit: grow the streak and lock the parry out. */
    public static void missed(ServerPlayer player) {
        PlayerParryData d = data(player);
        long now = now(player);
        d.parryStartTick = -1;
        d.combo = 0;
        // A miss within MISS_STREAK_MEMORY_TICKS of the last one extends the streak, a later one
        // restarts it at 1. E.g. memory 100, last miss at 500: a miss at 580 adds one, at 650 the
        // streak is 1.
        d.missStreak = d.lastMissTick >= 0 && now - d.lastMissTick <= ParryTuning.MISS_STREAK_MEMORY_TICKS
                ? d.missStreak + 1 : 1;
        d.lastMissTick = now;
        // Measured from this tick and sized by the new streak.
        d.lockoutUntil = now + ParryTuning.missLockout(player, d.missStreak);
    }

    // ---- posture and shockwave ---------------------------------------------------------------------------

    /** The soulsweapons posture-break effect, or null when it is not registered. */
    public static MobEffect postureBreak() {
        if (!postureLookedUp) {
            postureLookedUp = true;
            postureBreak = ForgeRegistries.MOB_EFFECTS.getValue(
                    ResourceLocation.fromNamespaceAndPath("soulsweapons", "posture_break"));
        }
        return postureBreak;
    }

    private static void breakPosture(LivingEntity target) {
        MobEffect posture = postureBreak();
        if (posture != null) {
            // Amplifier 0, not ambient, particles shown; the fallback's amplifier 4 is level V.
            target.m_7292_(new MobEffectInstance(posture, POSTURE_TICKS, 0, false, true));
        } else {
            // Without soulsweapons a heavy slowness stands in for the broken posture.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, POSTURE_TICKS, 4, false, true));
        }
    }

    /** Whether the damage being dealt right now is the parry shockwave's. */
    public static boolean isShockwaveDamage() {
        return shockwave;
    }

    private static void shockwave(ServerPlayer player, LivingEntity attacker, float damage) {
        if (damage <= 0) return;
        shockwave = true;
        // finally clears the flag even if the hit throws, or every later hit on a player would
        // skip parrying.
        try {
            attacker.m_6469_(player.m_269291_().m_269075_(player), damage);
        } finally {
            shockwave = false;
        }
    }

    // ---- heavy attacks (hit_indicator) -------------------------------------------------------------------

    /** A heavy blow landed through a raised parry: the parry drops and the long heavy lockout follows. */
    public static void lockoutForHeavy(ServerPlayer victim) {
        PlayerParryData d = data(victim);
        d.parryStartTick = -1;
        d.combo = 0;
        // max keeps a longer lockout already running, so a heavy never shortens one.
        d.lockoutUntil = Math.max(d.lockoutUntil, now(victim) + ParryTuning.heavyLockout(victim));
    }

    /** Takes the edge off a heavy blow's after-effects: the stagger slowness and the fatigue. */
    public static void softenHeavyEffects(ServerPlayer victim) {
        victim.m_21195_(MobEffects.f_19597_);
        victim.m_21195_(MobEffects.f_19599_);
    }

    /** A heavy dodged or parried: rewarded like a perfect parry, and any lockout is lifted. */
    public static void rewardHeavyDodge(ServerPlayer victim, LivingEntity attacker) {
        PlayerParryData d = data(victim);
        d.lockoutUntil = 0;
        d.lastParrySuccessTick = now(victim);
        d.lastParryTier = 3;
        d.missStreak = 0;
        if (attacker != null) breakPosture(attacker);
    }

    /** A heavy whiffed: a parry raised against it does not count as a miss. */
    public static void forgiveMiss(ServerPlayer victim) {
        PlayerParryData d = data(victim);
        d.parryStartTick = -1;
        d.lockoutUntil = 0;
        // Takes back at most one step of the streak and never drops below 0; lastMissTick is kept.
        d.missStreak = Math.max(0, d.missStreak - 1);
    }

    // ---- events ------------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (shockwave) return;
        int tier = tierAt(player, now(player));
        if (tier <= 0) return;
        // Hits with no living entity behind them are parried too, with a null attacker.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity l ? l : null;
        event.setCanceled(true);
        parried(player, attacker, event.getAmount(), tier);
        if (spell(event.getSource())) ParryOfferings.onSpellParried(player, event.getAmount());
    }

    /** Whether the source is a spell's: Iron's Spellbooks' damage types are in its namespace. */
    static boolean spell(DamageSource source) {
        // Decided by the damage type key's namespace; a type with no key counts as no spell.
        return source.m_269150_().m_203543_().map(key -> "irons_spellbooks".equals(key.m_135782_().m_135827_()))
                .orElse(false);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        PlayerParryData d = playerDataMap.get(player.m_20148_());
        // The first tick past windowEnd turns an unused parry into a miss, tick 110 in the
        // windowEnd example; a parried hit already cleared the start.
        if (d != null && d.parryStartTick >= 0 && now(player) > windowEnd(player, d)) missed(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropped at logout, so the next login starts with no lockout, streak or combo.
        playerDataMap.remove(event.getEntity().m_20148_());
    }
}
