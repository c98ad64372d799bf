/*
 * Event hooks that scale with how many emerald armour pieces an entity wears, from zero to four.
 * The count keeps a hidden effect at a matching level, sets the size of a villager trade discount,
 * gates a sneak-click toggle that makes a villager follow the player, and decides whether nearby
 * iron golems turn on whoever hurts the wearer. Hurting a villager stores a per-player anger
 * expiry in the villager's persistent data, and that anger blocks the follow toggle. Discounts
 * change the merchant's offers in place and are recorded per player in ACTIVE_DISCOUNTS, so
 * clearDiscount can shift the same offers back on the next click, on container close or on logout.
 */
package com.wellevo.linggango.linggango_tweaks.emerald;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Gameplay hooks for the emerald tier: equipment synergies and villager interaction. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class EmeraldEvents {

    /**
     * Only membership matters here; emeraldArmorPieces counts matches across these four slots, so
     * the result ranges from 0 to 4.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Fraction knocked off villager trade prices, indexed by pieces worn minus one. */
    private static final float[] DISCOUNT_PER_PIECE = {0.20f, 0.30f, 0.40f, 0.50f};

    /**
     * Added to the level's game time to give an expiry; a hit at game time 1000 keeps the villager
     * angry until 1300.
     */
    private static final int ANGER_TICKS = 300;
    /**
     * Used to inflate the victim's bounding box by this amount on every side when searching for
     * golems.
     */
    private static final double GOLEM_ALERT_RANGE = 32.0;
    /**
     * Both thresholds are squared so they compare directly with the squared distance computed in
     * tickFollow.
     */
    private static final double FOLLOW_HALT_DISTANCE_SQR = 9.0; // 3 blocks
    private static final double FOLLOW_BREAK_DISTANCE_SQR = 625.0; // 25 blocks
    private static final double FOLLOW_SPEED = 0.6;

    /**
     * FOLLOW_KEY holds the leader's UUID; ANGER_KEY holds a compound that maps each player's UUID
     * string to an anger expiry game time.
     */
    private static final String FOLLOW_KEY = "LinggangoEmeraldFollow";
    private static final String ANGER_KEY = "LinggangoEmeraldAnger";

    /**
     * offerCount is the offer list size when the discount was applied, so the restore shifts only
     * those first offers even if the list grows later.
     */
    private record Discount(AbstractVillager villager, float percent, int offerCount) {
    }

    /**
     * Keyed by player UUID with at most one entry per player, because every new discount is
     * preceded by clearDiscount for that player; the map is static and shared by all levels.
     */
    private static final Map<UUID, Discount> ACTIVE_DISCOUNTS = new HashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Skipped on the client side so effects, follow navigation and persistent data change only
        // on the server.
        if (entity.m_9236_().m_5776_()) return;
        if (entity instanceof Player player) {
            syncFamiliarFace(player);
        } else if (entity instanceof AbstractVillager villager) {
            tickFollow(villager);
        }
    }

    /**
     * A player hurting a villager angers it; an attack on a player wearing emerald alerts nearby iron
     * golems against the attacker.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        // The attacker may be null, for example damage with no responsible entity; both instanceof
        // checks then fail and nothing happens.
        Entity attacker = event.getSource().m_7639_();
        if (victim instanceof AbstractVillager villager) {
            if (attacker instanceof Player player) {
                angerVillager(villager, player);
            }
        } else if (victim instanceof Player player && attacker instanceof LivingEntity living) {
            alertGolems(player, living);
        }
    }

    /**
     * Villager interactions: a main-hand click while wearing emerald discounts the villager's trades,
     * and a sneaking click toggles whether the villager follows the player, unless it is angry at them.
     */
    @SubscribeEvent
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        // The interact event can fire once per hand, so limiting it to the main hand keeps a click
        // from discounting or toggling twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof AbstractVillager villager)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!player.m_6144_()) {
            // Any earlier discount is undone first, so a second click, even on the same villager,
            // never lowers prices twice.
            clearDiscount(player.m_20148_());
            int pieces = emeraldArmorPieces(player);
            // Pieces map to DISCOUNT_PER_PIECE[pieces - 1]: three pieces pick index 2, a 0.40
            // discount.
            if (pieces > 0 && villager.m_7962_() == null) {
                applyDiscount(player, villager, DISCOUNT_PER_PIECE[pieces - 1]);
            }
            return;
        }

        // Anger overrides the follow toggle and only plays a sound; isAngryAt also drops an
        // expired entry as a side effect.
        if (isAngryAt(villager, player)) {
            playVillager(villager, SoundEvents.f_12507_);
            return;
        }
        if (emeraldArmorPieces(player) == 0) return;
        CompoundTag data = villager.getPersistentData();
        // Clicking the current leader stops the follow; any other player, including one taking
        // over from another leader, becomes the new leader.
        if (data.m_128403_(FOLLOW_KEY) && data.m_128342_(FOLLOW_KEY).equals(player.m_20148_())) {
            stopFollowing(villager, false);
        } else {
            data.m_128362_(FOLLOW_KEY, player.m_20148_());
        }
        playVillager(villager, SoundEvents.f_12509_);
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getContainer() instanceof MerchantMenu)) return;
        UUID playerId = event.getEntity().m_20148_();
        Discount discount = ACTIVE_DISCOUNTS.get(playerId);
        // Only non-villager merchants have their prices restored here.
        if (discount == null || !(discount.villager() instanceof Villager)) {
            // Non-villager merchants, or players with no recorded discount, go through
            // clearDiscount, which restores any shifted prices.
            clearDiscount(playerId);
        } else {
            // For a Villager the entry is dropped without shifting prices back, so later clicks or
            // a logout no longer touch those offers.
            ACTIVE_DISCOUNTS.remove(playerId);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out restores any discounted offers so they do not stay lowered for other
        // players.
        clearDiscount(event.getEntity().m_20148_());
    }

    /**
     * Keeps the effect level at pieces - 1, so four pieces give amplifier 3, and removes it when
     * no piece is worn. An existing instance at the right level is left alone; at a different
     * level it is removed and re-added, since adding does not replace it here.
     */
    private static void syncFamiliarFace(Player player) {
        MobEffect effect = EmeraldItems.FAMILIAR_FACE_EFFECT.get();
        MobEffectInstance active = player.m_21124_(effect);
        int pieces = emeraldArmorPieces(player);
        if (pieces == 0) {
            if (active != null) player.m_21195_(effect);
            return;
        }
        int amplifier = pieces - 1;
        if (active != null) {
            if (active.m_19564_() == amplifier) return;
            player.m_21195_(effect);
        }
        // Built with duration -1 and the three boolean flags off, matching the hidden effect
        // described on FAMILIAR_FACE_EFFECT.
        player.m_7292_(new MobEffectInstance(effect, -1, amplifier, false, false, false));
    }

    private static void tickFollow(AbstractVillager villager) {
        CompoundTag data = villager.getPersistentData();
        if (!data.m_128403_(FOLLOW_KEY)) return;
        // The leader is looked up by UUID in the villager's own level only, so a leader in another
        // level counts as missing.
        Player leader = villager.m_9236_().m_46003_(data.m_128342_(FOLLOW_KEY));
        if (leader == null || !leader.m_6084_()) {
            stopFollowing(villager, false);
            return;
        }
        double distanceSqr = villager.m_20280_(leader);
        // Losing all emerald pieces or moving more than 25 blocks away ends following with the
        // reluctant sound; a missing or dead leader ends it silently.
        if (emeraldArmorPieces(leader) == 0 || distanceSqr > FOLLOW_BREAK_DISTANCE_SQR) {
            stopFollowing(villager, true);
            return;
        }
        // Inside 3 blocks navigation is stopped so the villager waits; otherwise it paths toward
        // the leader at FOLLOW_SPEED each tick.
        if (distanceSqr < FOLLOW_HALT_DISTANCE_SQR) {
            villager.m_21573_().m_26573_();
        } else {
            villager.m_21573_().m_5624_(leader, FOLLOW_SPEED);
        }
    }

    /**
     * Clears the leader key and any current path; the reluctant flag only decides whether the
     * refusal sound plays.
     */
    private static void stopFollowing(AbstractVillager villager, boolean reluctant) {
        villager.getPersistentData().m_128473_(FOLLOW_KEY);
        villager.m_21573_().m_26573_();
        if (reluctant) playVillager(villager, SoundEvents.f_12507_);
    }

    private static void alertGolems(Player victim, LivingEntity attacker) {
        // Golems are never set against other golems, and a player attacker wearing any emerald
        // piece is spared.
        if (attacker instanceof IronGolem) return;
        if (emeraldArmorPieces(victim) == 0) return;
        if (attacker instanceof Player other && emeraldArmorPieces(other) > 0) return;
        // Every iron golem in the box gets the attacker as its target, replacing whatever it was
        // targeting.
        for (IronGolem golem : victim.m_9236_().m_45976_(
                IronGolem.class, victim.m_20191_().m_82400_(GOLEM_ALERT_RANGE))) {
            golem.m_6710_(attacker);
        }
    }

    /**
     * Expired entries for all players are pruned, then this player's expiry is set or refreshed;
     * the compound is written back so a newly created one is actually stored. Attacking the
     * current leader also ends following.
     */
    private static void angerVillager(AbstractVillager villager, Player player) {
        CompoundTag data = villager.getPersistentData();
        CompoundTag anger = data.m_128469_(ANGER_KEY);
        long expiry = villager.m_9236_().m_46467_() + ANGER_TICKS;
        anger.m_128431_().removeIf(key -> anger.m_128454_(key) <= villager.m_9236_().m_46467_());
        anger.m_128356_(player.m_20149_(), expiry);
        data.m_128365_(ANGER_KEY, anger);
        if (data.m_128403_(FOLLOW_KEY) && data.m_128342_(FOLLOW_KEY).equals(player.m_20148_())) {
            stopFollowing(villager, false);
        }
    }

    /**
     * Anger lasts while game time is below the expiry: with expiry 1300 the villager is angry at
     * 1299, and at 1300 the entry is removed and false returned.
     */
    private static boolean isAngryAt(AbstractVillager villager, Player player) {
        CompoundTag anger = villager.getPersistentData().m_128469_(ANGER_KEY);
        String key = player.m_20149_();
        if (!anger.m_128441_(key)) return false;
        if (villager.m_9236_().m_46467_() < anger.m_128454_(key)) return true;
        anger.m_128473_(key);
        return false;
    }

    /**
     * Lowers every current offer and records the size of the offer list so clearDiscount can
     * reverse exactly those offers.
     */
    private static void applyDiscount(ServerPlayer player, AbstractVillager villager, float percent) {
        MerchantOffers offers = villager.m_6616_();
        shiftPrices(offers, offers.size(), percent, -1);
        ACTIVE_DISCOUNTS.put(player.m_20148_(), new Discount(villager, percent, offers.size()));
    }

    private static void clearDiscount(UUID playerId) {
        Discount discount = ACTIVE_DISCOUNTS.remove(playerId);
        if (discount == null) return;
        shiftPrices(discount.villager().m_6616_(), discount.offerCount(), discount.percent(), 1);
    }

    /**
     * Each offer shifts by max(1, cost count * percent truncated): a cost of 10 at 0.30 gives 3,
     * and a cost of 2 at 0.20 gives 0.4, which truncates to 0 and is clamped to 1. Math.min keeps
     * the loop in range if the list shrank since the discount.
     */
    private static void shiftPrices(MerchantOffers offers, int count, float percent, int sign) {
        for (int i = 0, n = Math.min(count, offers.size()); i < n; i++) {
            MerchantOffer offer = offers.get(i);
            int step = Math.max(1, (int) (offer.m_45352_().m_41613_() * percent));
            offer.m_45359_(offer.m_45377_() + sign * step);
        }
    }

    /**
     * An entity counts a slot only when it holds an ArmorItem whose material is the EMERALD
     * constant, whatever the piece type.
     */
    private static int emeraldArmorPieces(LivingEntity entity) {
        int pieces = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (entity.m_6844_(slot).m_41720_() instanceof ArmorItem armor
                    && armor.m_40401_() == EmeraldMaterials.Armor.EMERALD) {
                pieces++;
            }
        }
        return pieces;
    }

    private static void playVillager(AbstractVillager villager, SoundEvent sound) {
        // Children get a higher pitch of 1.5; the volume is always 1.0.
        villager.m_5496_(sound, 1.0F, villager.m_6162_() ? 1.5F : 1.0F);
    }

    private EmeraldEvents() {
    }
}
