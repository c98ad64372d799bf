/*
 * Turns the tier modifiers recorded on an item into coloured tooltip lines that read like vanilla
 * attribute lines. It resolves the item's tier through TierNbt and TierRegistry and puts the
 * affinity line first. Each modifier that applies in some equipment slot is then scaled by the
 * stack's bonus multiplier and converted to a display value and an operation index. Those two pick
 * one of vanilla's plus/take translation keys.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client.screen;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.client.AffinityTooltip;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipText;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierDefinition;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds the attribute tooltip lines for the tier modifiers stored on an item.
 */
final class ReforgePreview {
    /**
     * Shows up to two decimals and drops trailing zeros, so 3.0 prints as "3" and 7.5 as "7.5".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.##");

    private static final ResourceLocation ARS_SPELL_POWER = Echelon.id("generic.ars_spell_power");
    private static final ResourceLocation CRIT_CHANCE = ResourceLocation.fromNamespaceAndPath("attributeslib", "crit_chance");
    private static final ResourceLocation CRIT_DAMAGE = ResourceLocation.fromNamespaceAndPath("attributeslib", "crit_damage");

    static {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
        // Fixes the separator to '.' so the output does not depend on the player's locale.
        symbols.setDecimalSeparator('.');
        FORMAT.setDecimalFormatSymbols(symbols);
    }

    private ReforgePreview() {
    }

    static List<Component> attributeLines(ItemStack stack) {
        CompoundTag generated = stack == null || stack.m_41619_() ? null : stack.m_41737_("Tiered");
        ResourceLocation tierId = TierNbt.tierId(generated);
        TierDefinition tier = tierId == null ? null : TierRegistry.INSTANCE.get(tierId);
        // Returns an empty list for empty stacks, stacks with no "Tiered" tag, and tier ids not in
        // the registry.
        if (tier == null) {
            return List.of();
        }

        List<Component> lines = new ArrayList<>();
        Component affinity = AffinityTooltip.reforgeLine(stack);
        if (affinity != null) {
            lines.add(affinity);
        }
        // On perfect items, negative modifiers are left out of the lines below.
        boolean perfect = generated.m_128471_("Perfect");
        double mul = TierNbt.bonusMultiplier(stack);

        for (TierDefinition.Modifier modifier : tier.attributes) {
            if (modifier == null
                    || perfect && modifier.amount() < 0.0
                    || !appliesAnywhere(modifier, stack)) {
                continue;
            }
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(modifier.attributeId());
            if (attribute == null) {
                continue;
            }

            double scaled = modifier.amount() * mul;
            if (scaled == 0.0) {
                continue;
            }

            // Convert to the vanilla tooltip display convention, and pick the matching
            // translation keys from vanilla so this block never carries its own strings.
            double value = scaled;
            // The index starts from the modifier's own operation and may be changed below; it
            // becomes the 0/1/2 suffix of the translation key.
            int operation = operationIndex(modifier.operation());
            // Multiplicative modifiers show as percentages. For example, 0.05 with mul 1.5 scales
            // to 0.075 and displays as 7.5 under suffix 1.
            if (modifier.operation() != AttributeModifier.Operation.ADDITION) {
                value *= 100.0;
            } else if (ARS_SPELL_POWER.equals(modifier.attributeId())) {
                value *= 100.0;
                operation = 1;
            } else if (!CRIT_CHANCE.equals(modifier.attributeId()) && !CRIT_DAMAGE.equals(modifier.attributeId())) {
                // These two vanilla attributes get their own display factors, ×10 and ×1000 with
                // suffix 2; any other additive attribute is shown unchanged under suffix 0.
                if (attribute == Attributes.f_22278_) {
                    value *= 10.0;
                } else if (attribute == Attributes.f_22279_) {
                    value *= 1000.0;
                    operation = 2;
                }
            } else {
                value *= 100.0;
                operation = 1;
            }

            // The sign decides plus or take and the colour, blue or red, while the absolute value
            // is what gets printed.
            String key = (scaled > 0.0 ? "attribute.modifier.plus." : "attribute.modifier.take.") + operation;
            MutableComponent line = Component.m_237110_(
                    key,
                    FORMAT.format(Math.abs(value)),
                    TooltipText.attributeDisplayName(attribute, stack)
            );
            lines.add(line.m_130940_(scaled > 0.0 ? ChatFormatting.BLUE : ChatFormatting.RED));
        }

        return lines;
    }

    private static boolean appliesAnywhere(TierDefinition.Modifier modifier, ItemStack stack) {
        // Stops at the first slot the modifier applies to, and returns false only if it applies to
        // none.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (modifier.appliesTo(stack, slot)) {
                return true;
            }
        }
        return false;
    }

    private static int operationIndex(AttributeModifier.Operation operation) {
        // A null operation is treated as addition, giving suffix 0.
        if (operation == null) {
            return 0;
        }
        return switch (operation) {
            case ADDITION -> 0;
            case MULTIPLY_BASE -> 1;
            case MULTIPLY_TOTAL -> 2;
        };
    }
}
