/*
 * Builds the text for one attribute line in a tooltip from a base value and a collection of
 * modifier objects, and can raise the value with an armor set bonus. render sums the modifiers by
 * operation code, asks setBonusDelta for extra amounts, and combines them as (base + additions) ×
 * (1 + base multipliers) × total multiplier. The set bonus depends on the stack stored in the
 * thread-local CURRENT_STACK, which must be set before render runs for any bonus to apply, and on
 * the client player's worn armor and tier ids. setBonusDelta first scales the given modifiers
 * whose ids match UUIDs seeded from attribute, slot and tier, and otherwise falls back to the
 * hovered stack's own modifiers.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.Reflect;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.SetBonus;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ObscureApiAttributeMath {
    /**
     * Read only by setBonusDelta on the calling thread; while it holds null, render adds no set
     * bonus.
     */
    public static final ThreadLocal<ItemStack> CURRENT_STACK = new ThreadLocal<>();

    /**
     * Keeps at most one fractional digit; render then strips ".0", so 12.0 prints as "12".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("##.#");
    /**
     * Every attribute variant is paired with all four names when seeding UUIDs, whatever slot the
     * hovered item uses.
     */
    private static final String[] SLOT_NAMES = { "head", "chest", "legs", "feet" };

    private ObscureApiAttributeMath() {
    }

    /**
     * Returns null if icon or modifiers are null or empty; a total within 1e-9 of zero gives null
     * when skipIcon is non-empty and "" otherwise. Example: base 2, an addition of 3 and a base
     * multiply of 0.5 give (2 + 3) × 1.5 = 7.5, shown as icon, the green code and "7.5 ".
     */
    public static String render(boolean percent, String icon, double base, Collection<?> modifiers, String skipIcon) {
        if (icon == null || modifiers == null || modifiers.isEmpty()) return null;

        double[] sums = sum(modifiers);
        double[] delta = setBonusDelta(icon, modifiers);
        if (delta != null) {
            sums[0] += delta[0];
            sums[1] += delta[1];
            // Total multipliers combine by product, so the bonus factor is multiplied in rather
            // than added.
            sums[2] *= delta[2];
        }

        double value = (base + sums[0]) * (1.0D + sums[1]) * sums[2];
        if (Math.abs(value) < 1.0E-9D) return skipIcon != null && !skipIcon.isEmpty() ? null : "";

        String green = sums[1] > 0.0D ? "\u00A72" : "";
        // Percent values are scaled by 100 first, so 0.25 becomes "25% ".
        String number = FORMAT.format(percent ? value * 100.0D : value).replace(".0", "");
        return icon + green + number + (percent ? "% " : " ");
    }

    /**
     * Codes 0, 1 and 2 are summed as addition, base multiply and total multiply; null entries and
     * other codes are skipped. Each total-multiply amount a adds a factor (1 + a), so 0.1 and 0.2
     * give 1.32.
     */
    private static double[] sum(Collection<?> modifiers) {
        double addition = 0.0D;
        double multiplyBase = 0.0D;
        double multiplyTotal = 1.0D;

        for (Object modifier : modifiers) {
            if (modifier == null) continue;
            double amount = ObscureApi.modifierAmount(modifier);
            switch (ObscureApi.modifierOperation(modifier)) {
                case 0 -> addition += amount;
                case 1 -> multiplyBase += amount;
                case 2 -> multiplyTotal *= (1.0D + amount);
                default -> {
                }
            }
        }

        return new double[] { addition, multiplyBase, multiplyTotal };
    }

    /**
     * Returns null when bonuses are disabled, no armor stack is hovered, there is no client
     * player, the matching worn slot holds nothing, tier ids differ, the set is incomplete, the
     * percent is not positive, or the icon maps to no attribute.
     */
    private static double[] setBonusDelta(String icon, Collection<?> modifiers) {
        if (!EchelonConfig.enableArmorSetBonuses()) return null;

        ItemStack hovered = CURRENT_STACK.get();
        if (hovered == null || hovered.m_41619_() || !(hovered.m_41720_() instanceof ArmorItem armor)) return null;

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;

        ItemStack equipped = player.m_6844_(armor.m_40402_());
        if (equipped.m_41619_()) return null;

        String tierId = TierNbt.rawTierId(hovered);
        // With no tier id on the hovered stack the worn stack's id is used, so the check below
        // then only requires that id to be non-empty.
        if (tierId.isEmpty()) tierId = TierNbt.rawTierId(equipped);
        if (tierId.isEmpty() || !tierId.equals(TierNbt.rawTierId(equipped))) return null;
        if (!hasFullSet(player, tierId)) return null;

        // A whole set that also passes SetBonus.wholeSetMatches uses the perfect-set percent
        // instead of the regular one.
        double percent = SetBonus.wholeSetMatches(player, tierId, true)
                ? EchelonConfig.armorSetPerfectBonusPercent()
                : EchelonConfig.armorSetBonusMultiplier();
        if (percent <= 0.0D) return null;

        String attributeId = attributeIdForIcon(icon);
        if (attributeId == null) return null;

        Set<UUID> expected = expectedUuids(attributeId, hovered, equipped);
        double addition = 0.0D;
        double multiplyBase = 0.0D;
        double multiplyTotal = 1.0D;

        for (Object modifier : modifiers) {
            if (modifier == null) continue;
            // A modifier counts if ObscureApi calls it tiered or its id is among the expected
            // UUIDs; only positive amounts are scaled, so an addition of 4 at percent 0.1
            // contributes 0.4.
            if (!ObscureApi.isTieredModifier(modifier) && !matchesExpected(modifier, expected)) continue;

            double amount = ObscureApi.modifierAmount(modifier);
            if (amount <= 0.0D) continue;

            switch (ObscureApi.modifierOperation(modifier)) {
                case 0 -> addition += amount * percent;
                case 1 -> multiplyBase += amount * percent;
                case 2 -> multiplyTotal *= (1.0D + (amount * percent));
                default -> {
                }
            }
        }

        if (Math.abs(addition) >= 1.0E-9D || Math.abs(multiplyBase) >= 1.0E-9D
                || Math.abs(multiplyTotal - 1.0D) >= 1.0E-9D) {
            return new double[] { addition, multiplyBase, multiplyTotal };
        }

        // Runs only when no given modifier changed any of the three sums.
        return fromStack(attributeId, hovered, equipped, expected, percent, armor.m_40402_());
    }

    /* Fallback: reads the hovered stack's own attribute modifiers for the slot. */
    private static double[] fromStack(String attributeId, ItemStack hovered, ItemStack equipped, Set<UUID> expected,
                                      double percent, EquipmentSlot slot) {
        double addition = 0.0D;
        double multiplyBase = 0.0D;
        double multiplyTotal = 1.0D;
        // Two variant strings may resolve to the same registry entry; seen keeps that attribute
        // from being counted twice.
        Set<Attribute> seen = new HashSet<>();

        for (String variant : attributeVariants(attributeId)) {
            ResourceLocation id = ResourceLocation.m_135820_(variant);
            Attribute attribute = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute == null || !seen.add(attribute)) continue;

            for (AttributeModifier modifier : hovered.m_41638_(slot).get(attribute)) {
                if (modifier == null) continue;

                // A modifier whose m_22214_ value contains "tiered:" counts without an id match,
                // mirroring ObscureApi.isTieredModifier in the first pass.
                boolean tiered = modifier.m_22214_() != null && modifier.m_22214_().contains("tiered:");
                if (!tiered && !expected.contains(modifier.m_22209_())) continue;
                double amount = modifier.m_22218_();
                if (amount <= 0.0D) continue;

                switch (modifier.m_22217_()) {
                    case ADDITION -> addition += amount * percent;
                    case MULTIPLY_BASE -> multiplyBase += amount * percent;
                    case MULTIPLY_TOTAL -> multiplyTotal *= (1.0D + (amount * percent));
                    default -> {
                    }
                }
            }
        }

        boolean changed = Math.abs(addition) >= 1.0E-9D || Math.abs(multiplyBase) >= 1.0E-9D
                || Math.abs(multiplyTotal - 1.0D) >= 1.0E-9D;
        return changed ? new double[] { addition, multiplyBase, multiplyTotal } : null;
    }

    /**
     * An empty set returns false before any reflective call; the id is read through getId and must
     * be a UUID to match.
     */
    private static boolean matchesExpected(Object modifier, Set<UUID> expected) {
        return !expected.isEmpty() && Reflect.call(modifier, "getId") instanceof UUID id && expected.contains(id);
    }

    /**
     * Seeds ids for every variant, all four slot names and both stacks, from the tier UUID when
     * present and from m_41778_ in every case.
     */
    private static Set<UUID> expectedUuids(String attributeId, ItemStack hovered, ItemStack equipped) {
        Set<UUID> ids = new HashSet<>();
        for (String variant : attributeVariants(attributeId)) {
            for (String slot : SLOT_NAMES) {
                addUuids(ids, variant, slot, hovered);
                addUuids(ids, variant, slot, equipped);
            }
        }
        return ids;
    }

    private static void addUuids(Set<UUID> ids, String attributeId, String slotName, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return;

        UUID tierUuid = TierNbt.tierUuid(stack);
        if (tierUuid != null) ids.add(seedUuid(attributeId, slotName, tierUuid.toString()));
        ids.add(seedUuid(attributeId, slotName, stack.m_41778_()));
    }

    /**
     * Name-based UUIDs from "attribute_slot_salt" in UTF-8, so the same three inputs always give
     * the same UUID.
     */
    private static UUID seedUuid(String attributeId, String slotName, String salt) {
        return UUID.nameUUIDFromBytes((attributeId + "_" + slotName + "_" + salt).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * "generic.armor" yields itself and "minecraft:generic.armor"; "minecraft:generic.armor"
     * yields itself and "generic.armor"; an id ending in a colon yields only itself.
     */
    private static Set<String> attributeVariants(String attributeId) {
        Set<String> variants = new HashSet<>();
        variants.add(attributeId);
        int colon = attributeId.indexOf(':');
        if (colon < 0) variants.add("minecraft:" + attributeId);
        else if (colon + 1 < attributeId.length()) variants.add(attributeId.substring(colon + 1));
        return variants;
    }

    private static String attributeIdForIcon(String icon) {
        // Only these three icons map to attributes; any other icon ends the set bonus lookup.
        if (ObscureApi.sameIcon(icon, ObscureApi.icon("ARMOR"))) return "generic.armor";
        if (ObscureApi.sameIcon(icon, ObscureApi.icon("ARMOR_TOUGHNESS"))) return "generic.armor_toughness";
        if (ObscureApi.sameIcon(icon, ObscureApi.icon("KNOCKBACK_RESISTANCE"))) {
            return "generic.knockback_resistance";
        }
        return null;
    }

    /**
     * Returns false as soon as an entry in m_150109_().f_35975_ is null or has m_41619_ true;
     * otherwise true when at least four entries carry the tier id.
     */
    private static boolean hasFullSet(Player player, String tierId) {
        int matched = 0;
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (stack == null || stack.m_41619_()) return false;
            if (tierId.equals(TierNbt.rawTierId(stack))) matched++;
        }
        return matched >= 4;
    }
}
