package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Guards on how much the stacked modifiers from accessory mods can change
 * a hit, and on how much of it can be healed back.
 *
 * <p>The outgoing soft cap measures how much a player's hit grew between the
 * hurt and damage events and softens the growth past the knee. The healing
 * budget caps what a player may heal in a tick they dealt damage in. The
 * zeroed-hit floor lets a hit that was set to zero after armour still land the
 * damage floor share.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AccessoryLimits {

    static {
        AccessoryLimitsConfig.register();
    }

    /** Map size at which entries from earlier ticks are swept away. */
    private static final int PURGE_AT = 256;

    /** Per-thread scratch, keyed by the victim's entity id. */
    private static final ThreadLocal<Int2ObjectOpenHashMap<Outgoing>> OUTGOING =
            ThreadLocal.withInitial(Int2ObjectOpenHashMap::new);
    private static final ThreadLocal<Int2ObjectOpenHashMap<Incoming>> INCOMING =
            ThreadLocal.withInitial(Int2ObjectOpenHashMap::new);

    /**
     * Weak keys let a disconnected player's entry go once nothing else holds the player.
     */
    private static final Map<Player, Healing> HEALING = new WeakHashMap<>();

    /** Whether the lowest-priority damage listener has been registered. */
    private static boolean lateListener;

    private AccessoryLimits() {}

    /**
     * Registers {@link #onDamageLast} once, at the lowest priority.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Guards against adding the listener again when a server starts a second time in the same
        // process.
        if (lateListener) return;
        lateListener = true;
        // Registered through the bus so it runs after every other damage listener, seeing the
        // final amount before capping.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class,
                AccessoryLimits::onDamageLast);
    }

    // --- Outgoing soft cap ---------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurtFirst(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        long now = victim.m_9236_().m_46467_();
        DamageSource source = event.getSource();

        // Stamped before the zero-amount return so that even a hit that deals nothing opens the
        // healing budget for this tick.
        Player credited = credited(source);
        if (credited != null) stampDealt(credited, now);

        if (event.getAmount() <= 0.0F) return;

        Player dealer = source.m_7639_() instanceof Player player ? player : null;
        // Self-hits and summon-carried hits are never measured, and a knee of 0 switches the cap
        // off before anything is stored.
        if (dealer != null && dealer != victim && !bySummon(source, dealer)
                && AccessoryLimitsConfig.HIT_KNEE.get() > 0.0) {
            // Maps are per thread so levels ticking on different threads never share scratch
            // entries.
            Int2ObjectOpenHashMap<Outgoing> map = OUTGOING.get();
            purge(map, now);
            Outgoing outgoing = new Outgoing();
            outgoing.tick = now;
            outgoing.hurtStart = event.getAmount();
            outgoing.hurtEnd = event.getAmount();
            map.put(victim.m_19879_(), outgoing);
        }

        // Only recorded while the floor is on, so onDamageLast finds nothing to restore when it is
        // off.
        if (victim instanceof Player victimPlayer && floorApplies(victimPlayer, source)
                && AccessoryLimitsConfig.ZEROED_HIT_FLOOR.get()) {
            Int2ObjectOpenHashMap<Incoming> map = INCOMING.get();
            purge(map, now);
            Incoming incoming = new Incoming();
            incoming.tick = now;
            incoming.raw = event.getAmount();
            incoming.entering = event.getAmount();
            map.put(victim.m_19879_(), incoming);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onHurtLast(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        long now = victim.m_9236_().m_46467_();
        // A cancelled or zeroed hurt never reaches the damage event, so its entry is dropped here
        // instead of waiting for a purge.
        boolean dropped = event.isCanceled() || event.getAmount() <= 0.0F;

        Int2ObjectOpenHashMap<Outgoing> out = OUTGOING.get();
        Outgoing outgoing = out.get(victim.m_19879_());
        // The tick check keeps a stale entry for the same entity id from an earlier tick from
        // being taken for this hit.
        if (outgoing != null && outgoing.tick == now) {
            if (dropped) out.remove(victim.m_19879_());
            else outgoing.hurtEnd = event.getAmount();
        }

        Int2ObjectOpenHashMap<Incoming> in = INCOMING.get();
        Incoming incoming = in.get(victim.m_19879_());
        if (incoming != null && incoming.tick == now) {
            if (dropped) in.remove(victim.m_19879_());
            else incoming.entering = event.getAmount();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDamageFirst(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        long now = victim.m_9236_().m_46467_();

        Outgoing outgoing = OUTGOING.get().get(victim.m_19879_());
        if (outgoing != null && outgoing.tick == now) outgoing.damageStart = event.getAmount();

        Incoming incoming = INCOMING.get().get(victim.m_19879_());
        if (incoming != null && incoming.tick == now) incoming.afterArmour = event.getAmount();
    }

    /**
     * Softens the total growth of a player's hit past the knee, and lets a
     * player hit that was zeroed after armour land the floor share.
     */
    private static void onDamageLast(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        long now = victim.m_9236_().m_46467_();

        // Removed rather than read, so one hurt is softened at most once even if the damage event
        // fires again in the same tick.
        Outgoing outgoing = OUTGOING.get().remove(victim.m_19879_());
        if (outgoing != null && outgoing.tick == now
                && outgoing.hurtStart > 0.0F && outgoing.damageStart > 0.0F
                && event.getAmount() > 0.0F) {
            // The product of the growth within the hurt event and within the damage event is the
            // total growth; armour between them is left out. With hurt 10 to 40 and damage 8 to 16
            // the ratio is 4 times 2, so 8.
            float ratio = (outgoing.hurtEnd / outgoing.hurtStart)
                    * (event.getAmount() / outgoing.damageStart);
            float softened = AccessoryLimitsMath.softened(ratio, AccessoryLimitsConfig.HIT_KNEE.get().floatValue());
            if (softened < ratio) {
                // Scaling by softened over ratio keeps armour's share: at knee 3 a ratio of 12
                // softens to 6, so a hit of 16 becomes 8.
                event.setAmount(event.getAmount() * softened / ratio);
            }
        }

        Incoming incoming = INCOMING.get().remove(victim.m_19879_());
        // Only a hit that was above zero after armour and then set to zero later in the damage
        // event is raised to the floor.
        if (incoming != null && incoming.tick == now
                && event.getAmount() <= 0.0F && incoming.afterArmour > 0.0F
                && AccessoryLimitsConfig.ZEROED_HIT_FLOOR.get()) {
            float floor = AccessoryLimitsMath.zeroedFloor(
                    incoming.raw, incoming.entering, incoming.afterArmour,
                    TweaksConfig.DAMAGE_FLOOR_FRACTION.get().floatValue(),
                    TweaksConfig.DAMAGE_FLOOR_CAP.get().floatValue(),
                    victim.m_21233_() * TweaksConfig.HIT_CAP_FRACTION.get().floatValue());
            // A zero floor leaves the hit at zero rather than writing zero back.
            if (floor > 0.0F) event.setAmount(floor);
        }
    }

    // --- Healing budget ------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        stampDealt(player, player.m_9236_().m_46467_());
    }

    /** Id of the player whose own tick is running, so its healing is left alone; -1 otherwise. */
    private static int ownTick = -1;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.side != LogicalSide.SERVER) return;
        // Set at phase START and cleared at END, so healing during the player's own tick update is
        // exempt from the budget.
        ownTick = event.phase == TickEvent.Phase.START ? event.player.m_19879_() : -1;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) return;
        // Heals during the player's own tick, such as regeneration, never count against the
        // budget.
        if (player.m_19879_() == ownTick) return;
        float fraction = AccessoryLimitsConfig.LIFESTEAL_PER_HIT.get().floatValue();
        if (fraction <= 0.0F) return;

        Healing healing = HEALING.get(player);
        long now = player.m_9236_().m_46467_();
        // The budget applies only in a tick the player dealt damage in; any other heal passes
        // untouched.
        if (healing == null || healing.dealtTick != now) return;
        // The budget resets on the first heal of a new damage tick, so heals across several hits
        // in one tick share one budget.
        if (healing.budgetTick != now) {
            healing.budgetTick = now;
            healing.used = 0.0F;
        }

        float allowed = AccessoryLimitsMath.allowedHeal(
                event.getAmount(), healing.used, player.m_21233_() * fraction);
        // A heal with nothing left in the budget is cancelled rather than set to zero.
        if (allowed <= 0.0F) {
            event.setCanceled(true);
            return;
        }
        healing.used += allowed;
        if (allowed < event.getAmount()) event.setAmount(allowed);
    }

    /** The last tick a player dealt damage in, and the healing used in the current budget tick. */
    private static final class Healing {
        /**
         * Long.MIN_VALUE never equals a real game time, so a fresh entry opens no budget.
         */
        long dealtTick = Long.MIN_VALUE;
        long budgetTick = Long.MIN_VALUE;
        float used;
    }

    private static void stampDealt(Player player, long now) {
        HEALING.computeIfAbsent(player, p -> new Healing()).dealtTick = now;
    }

    // --- Shared --------------------------------------------------------------

    /** The player behind a hit, through an owned entity as well as directly. */
    @Nullable
    private static Player credited(DamageSource source) {
        Entity entity = source.m_7639_();
        if (entity instanceof Player player) return player;
        // Hits from tamed or otherwise owned entities are credited to the owning player for the
        // healing budget.
        if (entity instanceof OwnableEntity owned
                && owned.m_269323_() instanceof Player owner) return owner;
        return null;
    }

    /**
     * Whether the hit was carried to its target by a living entity other than
     * the dealer, such as a summon. A melee swing puts the attacker at both ends.
     */
    private static boolean bySummon(DamageSource source, Player dealer) {
        // A melee swing puts the dealer as direct entity too; a projectile is not living, so only
        // a living carrier counts as a summon.
        Entity direct = source.m_7640_();
        return direct instanceof LivingEntity && direct != dealer;
    }

    /**
     * Whether the zeroed-hit floor may apply: not to creative, spectating or
     * invulnerable players, and, when the floor is for attackers only, only to
     * hits that came from an entity.
     */
    private static boolean floorApplies(Player player, DamageSource source) {
        if (player.m_7500_() || player.m_5833_() || player.m_20147_()) return false;
        return !TweaksConfig.DAMAGE_FLOOR_ATTACKERS_ONLY.get() || source.m_7639_() != null;
    }

    private static <T> void purge(Int2ObjectOpenHashMap<T> map, long now) {
        // Sweeps only once the map reaches PURGE_AT entries, so ordinary ticks pay no scan.
        if (map.size() < PURGE_AT) return;
        // Drop entries left over from earlier ticks, such as hurts whose damage event never came.
        map.values().removeIf(entry -> tickOf(entry) != now);
    }

    private static long tickOf(Object entry) {
        if (entry instanceof Outgoing outgoing) return outgoing.tick;
        if (entry instanceof Incoming incoming) return incoming.tick;
        // An entry of any other type never matches a real tick, so it is always swept.
        return Long.MIN_VALUE;
    }

    /** An outgoing hurt and every change to it before the matching damage event. */
    private static final class Outgoing {
        long tick;
        float hurtStart;
        float hurtEnd;
        /**
         * -1 marks a damage event not yet seen; onDamageLast requires it above zero.
         */
        float damageStart = -1.0F;
    }

    /** An incoming hurt for the zeroed-hit floor. */
    private static final class Incoming {
        long tick;
        float raw;
        float entering;
        /**
         * -1 marks armour not yet applied; the floor needs a positive value here.
         */
        float afterArmour = -1.0F;
    }
}
