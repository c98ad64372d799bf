package com.wellevo.linggango.linggango_tweaks.combat.affinity;

import com.wellevo.linggango.linggango_tweaks.combat.status.Combos;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusFx;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.RarityBand;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.EntityPlayer_BetterCombat;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The elemental layer of combat. Every hit carries one or more {@link Strike}s, each a
 * {@link DamageKind} plus how much of it the blow carries. Against a target weak to a kind the
 * damage is raised, against one that resists it the damage is lowered, and every strike is
 * handed on to {@link Status#onHit} to build its gauge.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Affinity {

    private Affinity() {}

    /** The persisted strike list stamped on projectiles at spawn. */
    public static final String STAMP = "lt_strikes";

    /** Damage types dealt by a weapon, melee or launched. */
    public static final TagKey<DamageType> FROM_WEAPON = TagKey.m_203882_(Registries.f_268580_,
            DamageKind.rl("kind/weapon"));

    // ───── CLASSIFICATION ─────

    /** The element an item carries, or null for plain steel. */
    @Nullable
    public static DamageKind elementOf(ItemStack stack) {
        if (stack.m_41619_()) return null;
        // The first non-physical kind in DamageKind.all() order whose item tag matches wins.
        for (DamageKind k : DamageKind.all())
            if (!k.physical() && stack.m_204117_(k.items)) return k;
        return null;
    }

    /** A weapon's PHYSICAL kind from what it is - tagged items first, then the vanilla item
     *  class as the fallback for untagged tools. */
    public static DamageKind physicalOf(ItemStack stack) {
        if (stack.m_41619_()) return DamageKind.BLUNT;
        // Tags are checked in the order slash, pierce, blunt, so an item tagged for several kinds
        // takes the first.
        if (stack.m_204117_(DamageKind.SLASH.items)) return DamageKind.SLASH;
        if (stack.m_204117_(DamageKind.PIERCE.items)) return DamageKind.PIERCE;
        if (stack.m_204117_(DamageKind.BLUNT.items)) return DamageKind.BLUNT;
        if (stack.m_41720_() instanceof TridentItem
                || stack.m_41720_() instanceof ProjectileWeaponItem
                || stack.m_41720_() instanceof PickaxeItem) return DamageKind.PIERCE;
        if (stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof HoeItem) return DamageKind.SLASH;
        return DamageKind.BLUNT;
    }

    /** The full answer for an item (element, else physical). */
    public static DamageKind ofItem(ItemStack stack) {
        DamageKind element = elementOf(stack);
        return element != null ? element : physicalOf(stack);
    }

    /** True for anything a player plausibly hits with: a tagged kind, a weapon class, or any
     *  main-hand attack damage modifier. */
    public static boolean isWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Any kind tag, physical or elemental, marks the stack as a weapon.
        for (DamageKind kind : DamageKind.all()) if (stack.m_204117_(kind.items)) return true;
        return stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem
                || stack.m_41720_() instanceof ProjectileWeaponItem
                || stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }

    // ───── STRIKES ─────

    /** One carried kind and how much of it the blow carries; strength scales the multiplier. */
    public record Strike(DamageKind kind, double strength, double bonus, boolean alwaysBoosted) {
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("k", kind.id);
            t.m_128347_("s", strength);
            t.m_128347_("b", bonus);
            t.m_128379_("a", alwaysBoosted);
            return t;
        }
        @Nullable
        static Strike load(CompoundTag t) {
            // An unknown kind id yields null, and callers drop that strike.
            DamageKind k = DamageKind.byId(t.m_128461_("k"));
            return k == null ? null
                    : new Strike(k, t.m_128459_("s"), t.m_128459_("b"), t.m_128471_("a"));
        }
    }

    /**
     * A tiered weapon's forged kind, with a bonus by rarity band scaled by the tier's bonus
     * multiplier. {@code pure} is set when the tier has no attributes of its own.
     */
    public record Reforge(DamageKind kind, boolean pure, double bonus) {
        // full strength when pure or when the forged kind matches the item's own kind
        public boolean full(ItemStack stack) {
            return pure || kind == elementOf(stack) || kind == physicalOf(stack);
        }
    }

    // bonus by rarity band
    private static final double[] RARITY_BONUS = {0.05, 0.05, 0.1, 0.1, 0.15, 0.25, 0.25};

    @Nullable
    public static Reforge reforgeOf(ItemStack stack) {
        if (stack.m_41619_()) return null;
        var id = TierNbt.tierId(stack.m_41737_("Tiered"));
        var tier = id == null ? null : TierRegistry.INSTANCE.get(id);
        DamageKind kind = tier == null || tier.damageKind == null ? null
                : DamageKind.byId(tier.damageKind);
        if (kind == null) return null;
        // The band is clamped into 0..6, so an out-of-range rarity band uses the first or last
        // bonus.
        int band = Math.max(0, Math.min(RarityBand.of(stack), RARITY_BONUS.length - 1));
        // For example, band 5 with a multiplier of 2 gives a bonus of 0.25 * 2 = 0.5.
        return new Reforge(kind, tier.attributes.isEmpty(), RARITY_BONUS[band] * TierNbt.bonusMultiplier(stack));
    }

    // ───── IMBUEMENTS ─────

    public static final String IMBUE = "lt_imbue";
    /** Default imbuement duration in game ticks. */
    public static final int IMBUE_TICKS = 1800;

    /** The element an item is imbued with right now - null if none or if it lapsed. */
    @Nullable
    public static DamageKind imbuementOf(ItemStack stack, long gameTime) {
        CompoundTag t = stack.m_41737_(IMBUE);
        // An imbuement expires at exactly its until tick, not after it.
        if (t == null || t.m_128454_("until") <= gameTime) return null;
        return DamageKind.byId(t.m_128461_("kind"));
    }

    /** Ticks until the imbuement lapses (0 when none or lapsed). */
    public static long imbuementTicksLeft(ItemStack stack, long gameTime) {
        CompoundTag t = stack.m_41737_(IMBUE);
        return t == null ? 0 : Math.max(0, t.m_128454_("until") - gameTime);
    }

    /** Imbues an item with an element for the default duration, replacing any earlier one. */
    public static void imbue(ItemStack stack, DamageKind kind, long gameTime) {
        imbue(stack, kind, gameTime, IMBUE_TICKS);
    }

    /** As above, for a given duration. */
    public static void imbue(ItemStack stack, DamageKind kind, long gameTime, int ticks) {
        // The tag is overwritten in place, which replaces any earlier kind and end tick.
        CompoundTag t = stack.m_41698_(IMBUE);
        t.m_128359_("kind", kind.id);
        t.m_128356_("until", gameTime + ticks);
    }

    /** Imbuement duration for a player, scaled by the attunement's {@code imbue} factor. */
    public static int imbueTicks(@Nullable Player player) {
        Attunement attune = Attunement.of(player);
        if (attune == null) return IMBUE_TICKS;
        // The factor is floored at 0.1. For example, an imbue factor of 0.05 still gives 1800 *
        // 0.1 = 180 ticks.
        return (int) Math.round(IMBUE_TICKS * Math.max(0.1, attune.imbue()));
    }

    // ───── STAMPING & CLASSIFY ─────

    /**
     * What striking with an item carries: its own kind, any forged kind, and any imbued element.
     */
    public static List<Strike> strikes(ItemStack stack, long gameTime) {
        List<Strike> out = new ArrayList<>(3);
        out.add(new Strike(ofItem(stack), 1.0, 0.0, false));
        Reforge reforge = reforgeOf(stack);
        // A reforge whose kind matches neither the item's element nor its physical kind, on a tier
        // with attributes, carries half strength.
        if (reforge != null) out.add(new Strike(reforge.kind(), reforge.full(stack) ? 1.0 : 0.5, reforge.bonus(), false));
        DamageKind element = imbuementOf(stack, gameTime);
        if (element != null) {
            // a reforge of the same kind lends its bonus to the imbued strike
            double bonus = reforge != null && reforge.kind() == element ? reforge.bonus() : 0;
            // The imbued strike is always boosted when the imbued element equals the item's own
            // element.
            out.add(new Strike(element, 1.0, bonus, element == elementOf(stack)));
        }
        return out;
    }

    /**
     * Everything a {@link DamageSource} carries: its base strikes plus, for a player attacker,
     * the attunement's strike on weapon hits and minion hits, or the attunement's kind on spells
     * that carry nothing else.
     */
    public static List<Strike> strikes(DamageSource src, long gameTime) {
        List<Strike> base = baseStrikes(src, gameTime);
        Entity by = src.m_7639_(), via = src.m_7640_();
        boolean ground = src.m_269533_(FROM_WEAPON);
        // launched weapon hits already carry the attunement in their stamp
        if (by instanceof Player owner && via != null
                && (!ground || !(via instanceof Projectile))) {
            Attunement at = Attunement.of(owner);
            if (at == null) return base;
            // A source entity that is living and differs from the attacker is treated as a minion
            // hit.
            boolean blade = via != by && via instanceof LivingEntity;
            if (!blade && !ground) {
                // A spell gains the attunement's kind only when it carries no kind of its own, the
                // attunement has a fixed kind, and spells are not limited to its own kind.
                if (at.spells() && !at.ownSpells() && base.isEmpty() && at.kind() != null)
                    return List.of(new Strike(at.kind(), 1.0, 0, at.boosted()));
                return base;
            }
            if (blade && !at.minions()) return base;
            Strike boost = at.strike(owner.m_217043_());
            if (boost == null) return base;
            List<Strike> out = new ArrayList<>(base.size() + 1);
            out.addAll(base);
            out.add(boost);
            return out;
        }
        return base;
    }

    /** Whether this source is a weapon hit, or a minion hit or spell covered by the attacker's
     *  attunement. */
    public static boolean attuned(DamageSource src) {
        if (src.m_269533_(FROM_WEAPON)) return true;
        Entity via = src.m_7640_();
        if (!(src.m_7639_() instanceof Player owner) || via == null) return false;
        Attunement at = Attunement.of(owner);
        if (at == null) return false;
        boolean minion = via != owner && via instanceof LivingEntity;
        if (minion) return at.minions();
        return at.spell(src);
    }

    /**
     * The loaded check is read once, when the class initialises.
     */
    private static final boolean BETTER_COMBAT = ModList.get().isLoaded("bettercombat");

    /** Before attunement: what a source carries as-is. */
    private static List<Strike> baseStrikes(DamageSource src, long gameTime) {
        Entity via = src.m_7640_(), by = src.m_7639_();
        if (src.m_269533_(FROM_WEAPON)) {
            // launched - the persisted stamp
            if (via != null && via != by) {
                ListTag list = via.getPersistentData().m_128437_(STAMP, 10);
                List<Strike> out = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Strike s = Strike.load(list.m_128728_(i));
                    if (s != null) out.add(s);
                }
                // An empty or unreadable stamp list is not returned, so the tag fallback still
                // classifies the hit.
                if (!out.isEmpty()) return out;
            } else if (by instanceof Player player)
                return strikes(attackStack(player), gameTime);
        }

        // otherwise the first kind whose damage-type tag matches
        for (DamageKind kind : DamageKind.all())
            if (src.m_269533_(kind.damage)) return List.of(new Strike(kind, 1.0, 0.0, false));
        return List.of();
    }

    /** The stack the current swing uses: Better Combat's current attack when present,
     *  else the main hand. */
    private static ItemStack attackStack(Player player) {
        if (BETTER_COMBAT) {
            ItemStack carried = SwingingHand.stack(player);
            if (carried != null) return carried;
        }
        return player.m_21205_();
    }

    // Better Combat types are kept in their own class, reached only when the mod is loaded
    private static final class SwingingHand {
        @Nullable
        static ItemStack stack(Player player) {
            AttackHand hand = ((EntityPlayer_BetterCombat) player).getCurrentAttack();
            return hand == null ? null : hand.itemStack();
        }
    }

    // ───── WEAKNESS AND RESISTANCE ─────

    /** Whether the type is weak to a kind (and does not also resist it). */
    public static boolean weakTo(EntityType<?> type, DamageKind kind) {
        // A type tagged both weak and resistant to a kind is neither, and takes 1.0.
        return type.m_204039_(kind.weak) && !type.m_204039_(kind.resist);
    }

    /** Whether the type resists a kind (and is not also weak to it). */
    public static boolean resists(EntityType<?> type, DamageKind kind) {
        return type.m_204039_(kind.resist) && !type.m_204039_(kind.weak);
    }

    /** Multiplier for one landed strike on a target (1.0 = no change). */
    public static double multiplier(LivingEntity target, Strike strike) {
        EntityType<?> type = target.m_6095_();
        DamageKind kind = strike.kind();
        if (weakTo(type, kind)) {
            boolean boost = strike.alwaysBoosted() || kind.boosted(target);
            // A boosted strike adds its bonus twice. For example, with a boosted weak value of 2.0
            // and a bonus of 0.1, full = 2.2, while the unboosted form adds the bonus once.
            double full = (boost ? TweaksConfig.AFFINITY_WEAK_BOOSTED.get()
                    : TweaksConfig.AFFINITY_WEAK.get()) + strike.bonus() * (boost ? 2 : 1);
            // strength scales the distance from 1.0
            return 1 + (full - 1) * strike.strength();
        } else if (resists(type, kind)) {
            // only full-strength strikes are resisted, and not while the target is eclipsed
            if (strike.strength() >= 1 && !Combos.eclipsed(target))
                return kind.environmental() && kind.boosted(target)
                        ? TweaksConfig.AFFINITY_RESIST_BOOSTED.get() : TweaksConfig.AFFINITY_RESIST.get();
            return 1.0;
        }
        return 1.0;
    }

    // ───── DAMAGE ─────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Players never receive affinity changes, and only the logical server applies them.
        if (!TweaksConfig.AFFINITY_ENABLED.get() || event.getEntity() instanceof Player
                || event.getEntity().m_9236_().m_5776_()) return;
        LivingEntity target = event.getEntity();
        var strikes = strikes(event.getSource(), target.m_9236_().m_46467_());
        // the strongest multiplier rules the damage
        DamageKind best = null;
        double mult = 1.0;
        for (Strike strike : strikes) {
            double m = multiplier(target, strike);
            // The first strike always sets best, so a lone strike below 1.0 still counts. After
            // that only a strictly larger multiplier replaces it, so a weakness outranks a
            // resistance and the earlier strike wins ties.
            if (best == null || m > mult) {
                best = strike.kind();
                mult = m;
            }
        }
        // The amount changes only when the chosen multiplier differs from 1.0. Gauges are still
        // fed on every hit with strikes.
        if (best != null && mult != 1.0) {
            event.setAmount((float) (event.getAmount() * mult));
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker)
                feedback(attacker, target, best, mult > 1.0, mult >= TweaksConfig.AFFINITY_WEAK_BOOSTED.get()
                        || mult <= TweaksConfig.AFFINITY_RESIST_BOOSTED.get());
        }
        // every strike is handed on to build its gauge
        if (!strikes.isEmpty() && event.getSource().m_7639_() instanceof Player attacker) {
            // the last elemental strike is shown, else the first strike
            DamageKind lead = strikes.get(0).kind();
            // The loop keeps the last non-physical strike. An imbuement is added last, so it is
            // shown over a reforge.
            for (Strike s : strikes) if (!s.kind().physical()) lead = s.kind();
            if (!lead.physical()) {
                StatusFx.tint(target, lead.color, lead == DamageKind.BLOOD);
                StatusFx.hit(lead, target);
            }
            Status.onHit(event, attacker, target, strikes);
        }
    }

    // ───── STAMPING AT SPAWN ─────

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        // A projectile that already has a stamp is left as it is, so joining a level again cannot
        // restamp it with the shooter's current gear.
        if (!(event.getEntity() instanceof Projectile bolt) || bolt.getPersistentData().m_128441_(STAMP)) return;
        if (!(bolt.m_19749_() instanceof LivingEntity shooter)) return;

        // the off hand is used only when it holds a launcher and the main hand does not
        ItemStack main = shooter.m_21205_(), off = shooter.m_21206_();
        // The main hand wins whenever it is a launcher, and also when neither hand is.
        ItemStack chosen = launcher(main) || !launcher(off) ? main : off;
        if (chosen.m_41619_()) return;
        ListTag list = new ListTag();
        // The stamp is taken at spawn, so an imbuement that lapses in flight still counts on
        // impact.
        for (Strike strike : strikes(chosen, event.getLevel().m_46467_())) list.add(strike.save());
        var at = Attunement.of(shooter);
        Strike flair = at == null ? null : at.strike(shooter.m_217043_());
        if (flair != null) list.add(flair.save());
        bolt.getPersistentData().m_128365_(STAMP, list);
    }

    private static boolean launcher(ItemStack stack) {
        return stack.m_41720_() instanceof ProjectileWeaponItem || stack.m_41720_() instanceof TridentItem
                || stack.m_204117_(DamageKind.PIERCE.items) || elementOf(stack) != null || stack.m_41737_(IMBUE) != null;
    }

    // ───── FEEDBACK ─────

    /** Last feedback tick per target entity id. */
    private static final Int2LongOpenHashMap LAST_FX = new Int2LongOpenHashMap();
    private static final int FX_COOLDOWN_TICKS = 8;
    /** Entries for dead entities are never removed individually - clear the map periodically. */
    private static final int PRUNE_EVERY = 1200;
    /** Per-player set of already announced target type / kind / direction keys. */
    private static final Map<UUID, Set<String>> TOLD = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        TOLD.remove(event.getEntity().m_20148_());
    }

    private static void feedback(ServerPlayer attacker, LivingEntity target, DamageKind kind,
                                 boolean weak, boolean boosted) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        // The map is cleared when it grows past 4096 entries or every 1200 ticks, so stale entity
        // ids do not pile up. A clear can let a target show feedback again before its 8-tick
        // cooldown ends.
        if (LAST_FX.size() > 4096 || now % PRUNE_EVERY == 0) LAST_FX.clear();
        // default far in the past, without overflowing the subtraction
        if (now - LAST_FX.getOrDefault(target.m_19879_(), Long.MIN_VALUE / 2) < FX_COOLDOWN_TICKS) return;
        LAST_FX.put(target.m_19879_(), now);
        // particles in the kind's colour (grey when resisted), and a sound
        Vec3 at = target.m_20191_().m_82399_();
        double spread = target.m_20205_() * 0.35;
        double rise = target.m_20206_() * 0.3;
        var dust = new DustParticleOptions(Vec3.m_82501_(weak ? kind.color : 0x8A8A8A).m_252839_(), weak ? 1.3F : 0.9F);
        level.m_8767_(dust, at.f_82479_, at.f_82480_, at.f_82481_, weak ? (boosted ? 22 : 12) : 7, spread, rise, spread, 0.02);
        if (weak)
            level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1.2F, boosted ? 1.9F : 1.45F);
        else
            level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11744_,
                    SoundSource.PLAYERS, 0.9F, boosted ? 0.5F : 0.7F);
        // the message: once per target type, kind and direction per player
        if (!TweaksConfig.AFFINITY_ANNOUNCE.get()) return;
        String key = target.m_6095_().m_147048_() + '|' + kind.id + '|' + weak;
        // The add returns false for a key this player already has, so each message is sent once
        // per session. The set is dropped on logout.
        if (!TOLD.computeIfAbsent(attacker.m_20148_(), u -> new HashSet<>()).add(key)) return;
        Component line = Component.m_237110_(weak ? "linggango_tweaks.affinity.weak_hit"
                : "linggango_tweaks.affinity.resist_hit",
                target.m_6095_().m_20676_(), kind.label());
        attacker.m_5661_(line, true);
    }
}
