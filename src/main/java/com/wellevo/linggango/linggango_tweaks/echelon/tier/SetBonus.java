package com.wellevo.linggango.linggango_tweaks.echelon.tier;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Armor set bonuses: a player wearing four armor pieces of the same tier gets that tier's
 * modifiers once more, scaled by {@link EchelonConfig#armorSetBonusMultiplier()} (or the perfect
 * percentage when all four are perfect), as transient attribute modifiers, and the pieces' durable
 * bonus raised the same way through {@code durable_set_bonus}.
 *
 * <p>Equipment changes mark the player dirty; the bonus is recomputed once at the end of the
 * server tick.</p>
 */
public final class SetBonus {

    public static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    /**
     * DIRTY is read and written only under its own lock; APPLIED is used without one.
     */
    private static final Set<UUID> DIRTY = new HashSet<>();
    /** The transient modifiers given to each player: attribute and modifier id. */
    private static final Map<UUID, List<Applied>> APPLIED = new HashMap<>();

    /**
     * Which modifier id went on which attribute, so refresh can remove exactly those.
     */
    private record Applied(Attribute attribute, UUID modifier) {}

    private SetBonus() {}

    /**
     * Whether all four armor slots hold pieces of {@code tierId}; with {@code requirePerfect} each
     * piece must also be perfect. An empty id never matches.
     */
    public static boolean wholeSetMatches(Player player, String tierId, boolean requirePerfect) {
        if (player == null || tierId == null || tierId.isEmpty()) return false;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack worn = player.m_6844_(slot);
            // The tier id is compared as a raw string, so all four pieces must carry the same id.
            if (worn.m_41619_() || !tierId.equals(TierNbt.rawTierId(worn))) return false;
            if (requirePerfect && !TierNbt.isPerfect(worn)) return false;
        }
        return true;
    }

    public static void markDirty(Player player) {
        if (player != null) {
            synchronized (DIRTY) {
                DIRTY.add(player.m_20148_());
            }
        }
    }

    /** Recomputes the bonus of every player marked since the last tick. */
    public static void endServerTick(MinecraftServer server) {
        if (server == null) return;
        List<UUID> ids;
        synchronized (DIRTY) {
            // The marks are copied and cleared under the lock, and players are refreshed outside
            // it, so a player marked during a refresh waits for the next tick.
            if (DIRTY.isEmpty()) return;
            ids = new ArrayList<>(DIRTY);
            DIRTY.clear();
        }
        for (UUID id : ids) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) refresh(player);
            else APPLIED.remove(id);
        }
    }

    /** Forgets everything when the server stops. */
    public static void clearForServer(MinecraftServer server) {
        synchronized (DIRTY) {
            DIRTY.clear();
        }
        APPLIED.clear();
    }

    /** The bonus share for the player's current armor: 0 without a matching set. */
    public static double bonusFor(Player player) {
        if (!EchelonConfig.enableArmorSetBonuses()) return 0.0;
        // The head's tier sets the tier the other pieces must match; an empty head or untiered
        // helmet gives no id and so no bonus.
        String tierId = TierNbt.rawTierId(player.m_6844_(EquipmentSlot.HEAD));
        if (!wholeSetMatches(player, tierId, false)) return 0.0;
        // A perfect set uses the perfect percentage instead of the multiplier, not on top of it.
        double bonus = wholeSetMatches(player, tierId, true)
                ? EchelonConfig.armorSetPerfectBonusPercent() : EchelonConfig.armorSetBonusMultiplier();
        // A negative config value counts as 0, which means no bonus.
        return Math.max(0.0, bonus);
    }

    /** Removes the player's old set modifiers and applies the current ones. */
    public static void refresh(ServerPlayer player) {
        // Old modifiers always come off first, so a broken set leaves none behind.
        List<Applied> old = APPLIED.remove(player.m_20148_());
        if (old != null) {
            for (Applied a : old) {
                AttributeInstance instance = player.m_21051_(a.attribute());
                if (instance != null) instance.m_22120_(a.modifier());
            }
        }
        double bonus = bonusFor(player);
        // Durable is updated before the early return, so losing the set also clears
        // durable_set_bonus.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            updateDurable(player.m_6844_(slot), bonus);
        }
        if (bonus <= 0.0) return;

        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        ResourceLocation tierId = ResourceLocation.m_135820_(TierNbt.rawTierId(head));
        TierDefinition def = tierId == null ? null : TierRegistry.INSTANCE.get(tierId);
        if (def == null) return;
        Map<Attribute, double[]> sums = new HashMap<>();
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack piece = player.m_6844_(slot);
            double mul = TierNbt.bonusMultiplier(piece);
            boolean perfect = TierNbt.isPerfect(piece);
            for (TierDefinition.Modifier m : def.attributes) {
                // Perfect pieces skip negative modifiers; the && is evaluated before the ||.
                if (!m.appliesTo(piece, slot) || perfect && m.amount() < 0) continue;
                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(m.attributeId());
                if (attribute == null) continue;
                // Sums are kept per attribute and per operation. An amount of 2.0 on a piece with
                // multiplier 1.5 at a 0.25 share adds 0.75, or 3.0 across four pieces.
                sums.computeIfAbsent(attribute, k -> new double[AttributeModifier.Operation.values().length])[m.operation().ordinal()] += m.amount() * mul * bonus;
            }
        }
        List<Applied> now = new ArrayList<>();
        for (Map.Entry<Attribute, double[]> e : sums.entrySet()) {
            AttributeInstance instance = player.m_21051_(e.getKey());
            if (instance == null) continue;
            ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(e.getKey());
            for (AttributeModifier.Operation op : AttributeModifier.Operation.values()) {
                double amount = e.getValue()[op.ordinal()];
                // A zero sum adds no modifier.
                if (amount == 0.0) continue;
                // The id comes from the attribute key and the operation, so it is the same on
                // every refresh and after a restart.
                UUID uuid = UUID.nameUUIDFromBytes((Echelon.ID + ":set_bonus:" + key + ":" + op.ordinal()).getBytes(StandardCharsets.UTF_8));
                // Any leftover modifier with this id is removed first, so adding it again does not
                // collide with itself.
                instance.m_22120_(uuid);
                instance.m_22118_(new AttributeModifier(uuid, "Echelon set bonus", amount, op));
                now.add(new Applied(e.getKey(), uuid));
            }
        }
        // With nothing added no record is kept, so the next refresh has nothing to remove.
        if (!now.isEmpty()) APPLIED.put(player.m_20148_(), now);
    }

    /** A fractional durable bonus gets its set share in durable_set_bonus; no set removes it. */
    private static void updateDurable(ItemStack piece, double bonus) {
        CompoundTag tag = piece.m_41619_() ? null : piece.m_41783_();
        if (tag == null) return;
        if (bonus > 0.0 && tag.m_128441_(Echelon.TAG_DURABLE)) {
            // A durable of 0.2 at a 0.25 share stores 0.05.
            tag.m_128350_(Echelon.TAG_DURABLE_SET_BONUS, (float) (tag.m_128457_(Echelon.TAG_DURABLE) * bonus));
        } else {
            // Cleared when there is no set, and also when the piece has no durable value.
            tag.m_128473_(Echelon.TAG_DURABLE_SET_BONUS);
        }
    }
}
