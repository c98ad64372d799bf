/*
 * Rewrites client-side item tooltips for tiered gear, and builds the tier-prefixed hover name that
 * unprefixedHoverName can later take apart again. mutate copies the tooltip lines and runs them
 * through a fixed pipeline: correct the attack speed word, swap plus/take keys whose sign
 * disagrees with the number, scale lines for the armor set bonus, turn red "+" lines negative,
 * show some additive attributes as percentages, drop lines that show zero, then add the apex
 * gradient, apex effect and tier description, and rename gun attributes. Most steps find lines by
 * comparing plain text with attribute names and slot headers resolved in the active language.
 * Those names are held in static caches that are rebuilt whenever the language object changes.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.google.common.collect.Multimap;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexEffects;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.SetBonus;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.event.GunEnchantmentEventHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every member is static, so the name caches below are shared by all calls.
 */
public final class TooltipText {

    /**
     * Uses up to two fraction digits and drops trailing zeros, so 2.0 prints as "2" and 1.256 as
     * "1.26". The static block fixes the separator to '.' so the default locale cannot change the
     * text that later steps compare.
     */
    private static final DecimalFormat MODIFIER_FORMAT =
            new DecimalFormat("0.##");
    /**
     * Matches a sign, optional spaces, a number with an optional '.' or ',' fraction and an
     * optional '%', then anything. Group 1 is the digit run that isDisplayedZero scans.
     */
    private static final Pattern DISPLAYED_ZERO =
            Pattern.compile("^[+\\-]\\s*([0-9]+(?:[\\.,][0-9]+)?)%?.*");

    /**
     * Captures the sign (group 1), the number (group 2) and, after an optional '%' and whitespace,
     * the rest of the line (group 3); "+12.5% Armor" gives "+", "12.5" and "Armor".
     */
    private static final Pattern LEADING_SIGNED_NUMBER =
            Pattern.compile("^\\s*([+\\-])\\s*([0-9]+(?:[\\.,][0-9]+)?)%?\\s+(.+)$");
    /**
     * Attributes whose additive values normalizePercentAdditionLines rewrites as percentages; they
     * are matched by registry key, not by displayed name.
     */
    private static final Set<ResourceLocation> PERCENT_ADDITION_ATTRIBUTES = Set.of(
            Echelon.id("generic.ars_spell_power")
    );
    private static final int APEX_HINT_RGB = 0xDCC79A;
    /**
     * Used as the exact key that marks old apex lines for removal, and as the prefix of every
     * per-reforge and trigger key.
     */
    private static final String APEX_EFFECT_KEY = "tooltip.tiered.apex_effect";
    /**
     * Cached values array; the per-slot arrays in this class are indexed by slot ordinal.
     */
    private static final EquipmentSlot[] SLOTS = EquipmentSlot.values();

    static {
        // Runs after MODIFIER_FORMAT is created, because static fields initialise in textual
        // order.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
        symbols.setDecimalSeparator('.');
        MODIFIER_FORMAT.setDecimalFormatSymbols(symbols);
    }

    private TooltipText() {
    }

    /**
     * Uses Gradients.FONT_REFORGE as the font for non-apex tiers.
     */
    public static MutableComponent tierPrefix(ItemStack stack) {
        return tierPrefix(stack, Gradients.FONT_REFORGE);
    }

    /**
     * Returns null when the stack has no tier id. Apex stacks always use Gradients.FONT_PREFIX
     * with the apex gradient and ignore the font argument; other stacks use the tier number that
     * Gradients derives from the id.
     */
    public static MutableComponent tierPrefix(ItemStack stack, ResourceLocation font) {
        String id = TierNbt.rawTierId(stack);
        if (id.isEmpty()) return null;
        MutableComponent base = Component.m_237115_(id + ".label");
        int accent = TraitColors.accentFor(id);
        return TierNbt.isApex(stack)
                ? Gradients.apexWithFont(base, Gradients.FONT_PREFIX, accent)
                : Gradients.tierWithFont(base, Gradients.tierFromId(id), font, accent);
    }

    /**
     * Gives the resolved label text, or "" for an untiered stack; unprefixedHoverName uses it to
     * detect the prefix.
     */
    public static String tierLabelText(ItemStack stack) {
        String id = TierNbt.rawTierId(stack);
        return id.isEmpty() ? "" : Component.m_237115_(id + ".label").getString();
    }

    /**
     * If the name does not start with the label plus a space, it is returned unchanged. A name
     * with exactly three siblings whose first equals the label has the shape hoverName builds, so
     * its third sibling is returned as is. Any other prefixed name is cut to plain text after
     * "label " and keeps only the root style: "Fine Sword" with label "Fine" gives "Sword".
     */
    public static Component unprefixedHoverName(ItemStack stack) {
        Component full = stack.m_41786_();
        String prefix = tierLabelText(stack);
        if (prefix.isEmpty() || !full.getString().startsWith(prefix + " ")) return full;
        List<Component> siblings = full.m_7360_();
        if (siblings.size() == 3 && siblings.get(0).getString().equals(prefix)) {
            return siblings.get(2);
        }
        return Component.m_237113_(full.getString().substring(prefix.length() + 1)).m_6270_(full.m_7383_());
    }

    /**
     * Returns null when it has no name to offer: when stack.m_41788_() is true, for untiered
     * stacks that still carry a "Tiered" tag, and for items it does not recognise.
     */
    public static Component hoverName(ItemStack stack, Component base) {
        if (stack.m_41788_()) return null;
        String id = TierNbt.rawTierId(stack);
        if (!id.isEmpty()) {
            MutableComponent prefix = tierPrefix(stack);
            Component name = base;
            // A name stored under TierifyExtra.StoredCustomName takes the place of base. A value
            // that is blank, fails to parse or parses to null leaves base in place.
            CompoundTag extra = stack.m_41737_("TierifyExtra");
            // 8 is the string tag type
            if (extra != null && extra.m_128425_("StoredCustomName", 8)) {
                String raw = extra.m_128461_("StoredCustomName");
                if (!raw.isEmpty()) {
                    try {
                        Component parsed = Component.Serializer.m_130701_(raw);
                        if (parsed != null) name = parsed;
                    } catch (Exception ignored) {
                    }
                }
            }

            // Builds an empty root with three siblings (prefix, " ", a copy of the name), which is
            // the shape unprefixedHoverName checks for.
            return Component.m_237119_().m_7220_(prefix).m_130946_(" ").m_7220_(name.m_6881_());
        }

        if (stack.m_41737_("Tiered") != null) return null;
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // Only items of the "tiered" namespace get a gradient when they have no tier id.
        if (itemId == null || !"tiered".equals(itemId.m_135827_())) return null;
        // Each listed material gets a fixed gradient index from 0 to 5; any other path maps to -1,
        // which yields null.
        int tier = switch (itemId.m_135815_()) {
            case "limestone_chunk" -> 0;
            case "pyrite_chunk" -> 1;
            case "galena_chunk" -> 2;
            case "charoite" -> 3;
            case "crown_topaz" -> 4;
            case "painite" -> 5;
            default -> -1;
        };
        return (tier >= 0 && base != null) ? Gradients.tier(base.m_6881_(), tier) : null;
    }

    /**
     * Returns null for untiered stacks; otherwise it edits a copy, so the caller's list is not
     * changed. Order matters: scaling and sign fixes read translatable keys and exact numbers,
     * while applyApexGradient rebuilds lines from their plain text. renameGunAttributes runs last
     * because every earlier step finds lines by the attribute's own name.
     */
    public static List<Component> mutate(ItemStack stack, List<Component> original, Player player) {
        String tierId = TierNbt.rawTierId(stack);
        if (tierId.isEmpty()) return null;

        @SuppressWarnings("unchecked")
        Multimap<Attribute, AttributeModifier>[] byslot = new Multimap[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            byslot[i] = stack.m_41638_(SLOTS[i]);
        }

        List<Component> tooltip = new ArrayList<>(original);
        // Only main-hand modifiers decide the attack speed word.
        fixAttackSpeedText(byslot[EquipmentSlot.MAINHAND.ordinal()], tooltip);
        fixSignMismatches(tooltip);

        double factor = setBonusFactor(player, stack, tierId);
        // A factor of exactly 1.0 means no set bonus applies, so the scan is skipped.
        if (factor != 1.0) applySetBonusScaling(byslot, tooltip, factor);

        fixRedPlusLines(tooltip);
        normalizePercentAdditionLines(byslot, tooltip);
        // Lines are compared after trimming, so indented zero lines are removed as well.
        tooltip.removeIf(line -> isDisplayedZero(line.getString().trim()));

        if (TierNbt.isApex(stack)) {
            applyApexGradient(byslot, tooltip);
        }
        // The apex block goes after the first slot-header block; the tier description is then
        // placed against the armor header block of the list as it now stands.
        appendApexEffect(stack, tooltip);
        appendTierDescription(tierId, tooltip);
        renameGunAttributes(stack, tooltip);
        return tooltip;
    }

    // Cached per language; cleared whenever the active language changes.
    private static String attributeName(Attribute attr) {
        // Compared by identity, so any new language object clears the cache, even one for the same
        // locale.
        Language lang = Language.m_128107_();
        if (lang != attributeNameLanguage) {
            ATTRIBUTE_NAMES.clear();
            attributeNameLanguage = lang;
        }
        return ATTRIBUTE_NAMES.computeIfAbsent(attr,
                a -> Component.m_237115_(a.m_22087_()).getString());
    }

    /**
     * Shown in place of the apex description when Screen.m_96638_() is false; the whole line is
     * gold except "SHIFT", which is white and bold.
     */
    public static Component apexHintLine() {
        return Component.m_237113_("» Hold ")
                .m_7220_(Component.m_237113_("SHIFT").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" to reveal «"))
                .m_130940_(ChatFormatting.GOLD);
    }

    /**
     * Returns 1.0 unless set bonuses are enabled, a player is known (it falls back to the client
     * player), the target is armor worn in its own slot, and the whole set matches the target's
     * tier. The perfect value is used when the stricter check (true) also passes. Negative config
     * values are clamped to 0, so a configured 0.25 gives a factor of 1.25.
     */
    private static double setBonusFactor(Player player, ItemStack target, String targetTier) {
        if (!EchelonConfig.enableArmorSetBonuses()) return 1.0;
        Player p = player != null ? player : Minecraft.m_91087_().f_91074_;
        if (p == null) return 1.0;
        if (!(target.m_41720_() instanceof ArmorItem)) return 1.0;
        if (!isEquipped(p, (ArmorItem) target.m_41720_(), target)) return 1.0;
        if (targetTier.isEmpty()) return 1.0;
        if (!SetBonus.wholeSetMatches(p, targetTier, false)) return 1.0;
        double bonus = SetBonus.wholeSetMatches(p, targetTier, true)
                ? EchelonConfig.armorSetPerfectBonusPercent()
                : EchelonConfig.armorSetBonusMultiplier();
        return 1.0 + Math.max(0.0, bonus);
    }

    /**
     * A copy of the worn stack also counts when ItemStack.m_150942_ judges it equal, so a tooltip
     * for an identical stack still gets the bonus.
     */
    private static boolean isEquipped(Player player, ArmorItem item, ItemStack target) {
        ItemStack worn = player.m_6844_(item.m_40402_());
        return worn == target || (!worn.m_41619_() && ItemStack.m_150942_(worn, target));
    }

    /**
     * For each slot and attribute it sums every modifier (flat) and a second total in which only
     * positive modifiers named with "tiered:" are multiplied. Example with factor 1.2: tiered 2
     * and -1 plus another 3 give flat 4 and scaled 2.4 - 1 + 3 = 4.4, so "4" becomes "4.4" on the
     * matching line.
     */
    private static void applySetBonusScaling(Multimap<Attribute, AttributeModifier>[] byslot,
                                             List<Component> tooltip, double factor) {
        // The small margin keeps floating-point noise just above 1.0 from rewriting lines.
        if (factor <= 1.000001) return;
        for (Multimap<Attribute, AttributeModifier> mods : byslot) {
            if (mods == null || mods.isEmpty()) continue;
            for (Map.Entry<Attribute, Collection<AttributeModifier>> entry : mods.asMap().entrySet()) {
                Collection<AttributeModifier> col = entry.getValue();
                if (col == null || col.isEmpty()) continue;
                // The whole group is judged by its first modifier's operation; any non-additive
                // operation counts as a multiplier.
                boolean multiply = col.iterator().next().m_22217_() != AttributeModifier.Operation.ADDITION;
                double flatTotal = 0.0, scaledTotal = 0.0;
                boolean touchedTiered = false;
                // Only positive tier modifiers are boosted by the set bonus
                for (AttributeModifier mod : col) {
                    double amount = mod.m_22218_();
                    boolean tiered = mod.m_22214_() != null && mod.m_22214_().contains("tiered:");
                    touchedTiered |= tiered;
                    flatTotal += amount;
                    scaledTotal += (tiered && amount > 0.0) ? amount * factor : amount;
                }
                // Skipping these cases leaves untouched lines with their original text and colour.
                if (!touchedTiered || Math.abs(scaledTotal - flatTotal) <= 0.0001) continue;
                // Match the scale the tooltip shows the value in
                double factor2 = multiply ? 100.0
                        : (entry.getKey() == Attributes.f_22278_ ? 10.0 : 1.0);
                // Both totals are formatted the same way so that flatStr can be compared with the
                // number text in the tooltip.
                replaceForAttribute(tooltip, entry.getKey(),
                        MODIFIER_FORMAT.format(flatTotal * factor2),
                        MODIFIER_FORMAT.format(scaledTotal * factor2));
            }
        }
    }

    /**
     * An attribute gets the gradient only if at least one of its "tiered:" modifiers is positive;
     * negative-only groups keep their colour.
     */
    private static void applyApexGradient(Multimap<Attribute, AttributeModifier>[] byslot,
                                          List<Component> tooltip) {
        for (Multimap<Attribute, AttributeModifier> mods : byslot) {
            if (mods == null || mods.isEmpty()) continue;
            for (Map.Entry<Attribute, Collection<AttributeModifier>> entry : mods.asMap().entrySet()) {
                Collection<AttributeModifier> col = entry.getValue();
                if (col == null || col.isEmpty()) continue;
                boolean buffed = false;
                for (AttributeModifier mod : col) {
                    if (mod.m_22214_() != null && mod.m_22214_().contains("tiered:")
                            && mod.m_22218_() > 0.0) { buffed = true; break; }
                }
                if (!buffed) continue;
                gradientForAttribute(tooltip, entry.getKey());
            }
        }
    }

    /**
     * replaceText then swaps every occurrence of flatStr in the line's text pieces, and forceColor
     * turns the whole tree gold.
     */
    private static void replaceForAttribute(List<Component> tooltip, Attribute attr,
                                            String flatStr, String scaledStr) {
        String attrName = attributeName(attr);
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            String plain = line.getString();
            // Only a signed line whose number and attribute name both match exactly is rewritten
            // and turned gold.
            if (!plain.contains(flatStr) || !plain.contains(attrName)) continue;
            String trim = plain.trim();
            if (!(trim.startsWith("+") || trim.startsWith("-"))) continue;
            java.util.regex.Matcher matcher = LEADING_SIGNED_NUMBER.matcher(trim);
            if (!matcher.matches() || !attrName.equals(matcher.group(3).trim())) continue;
            // The number may match with or without its sign: "+4 Armor" matches flatStr "4", and a
            // negative total formatted "-4" matches sign plus digits.
            if (!flatStr.equals(matcher.group(2))
                    && !flatStr.equals(matcher.group(1) + matcher.group(2))) continue;
            tooltip.set(i, forceColor(replaceText(line, flatStr, scaledStr), ChatFormatting.GOLD));
        }
    }

    /**
     * Any signed line ending with the attribute name is rebuilt from its plain text with gradient
     * 4 and bold removed, so its original styles and translatable structure are lost.
     */
    private static void gradientForAttribute(List<Component> tooltip, Attribute attr) {
        String attrName = attributeName(attr);
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            String plain = line.getString();
            String trim = plain.trim();
            if (!trim.endsWith(attrName)) continue;
            if (!(trim.startsWith("+") || trim.startsWith("-"))) continue;
            tooltip.set(i, stripBold(Gradients.tier(Component.m_237113_(plain), 4)));
        }
    }

    /**
     * Rebuilds the component tree with needle replaced in each text piece. Translatable args are
     * copied so the original array is not changed: string args are replaced, component args are
     * handled recursively, and other args are kept. A needle split across two siblings is not
     * found. Each node keeps its own style.
     */
    private static MutableComponent replaceText(Component line, String needle, String replacement) {
        ComponentContents contents = line.m_214077_();
        MutableComponent out;
        if (contents instanceof TranslatableContents translatable) {
            Object[] args = translatable.m_237523_();
            // An args array that is null becomes an empty one, so the loop is not entered.
            Object[] copy = args == null ? new Object[0]
                    : java.util.Arrays.copyOf(args, args.length);
            for (int i = 0; i < copy.length; i++) {
                Object arg = copy[i];
                if (arg instanceof String s) {
                    if (s.contains(needle)) copy[i] = s.replace(needle, replacement);
                } else if (arg instanceof Component nested) {
                    copy[i] = replaceText(nested, needle, replacement);
                }
            }
            out = Component.m_237110_(translatable.m_237508_(), copy);
        } else if (contents instanceof LiteralContents literal) {
            out = Component.m_237113_(literal.f_237368_().replace(needle, replacement));
        } else {
            // Any other contents are flattened to literal text by rebuild.
            out = rebuild(contents, needle, replacement);
        }
        out.m_6270_(line.m_7383_());
        for (Component sib : line.m_7360_()) {
            out.m_7220_(replaceText(sib, needle, replacement));
        }
        return out;
    }

    /**
     * Uses the same walk as replaceText but sets the colour on every node and nested argument, so
     * children that had their own colour are overridden too.
     */
    private static MutableComponent forceColor(Component line, ChatFormatting color) {
        ComponentContents contents = line.m_214077_();
        MutableComponent out;
        if (contents instanceof TranslatableContents translatable) {
            Object[] args = translatable.m_237523_();
            Object[] copy = args == null ? new Object[0]
                    : java.util.Arrays.copyOf(args, args.length);
            for (int i = 0; i < copy.length; i++) {
                Object arg = copy[i];
                if (arg instanceof Component nested) {
                    copy[i] = forceColor(nested, color);
                }
            }
            out = Component.m_237110_(translatable.m_237508_(), copy);
        } else if (contents instanceof LiteralContents literal) {
            out = Component.m_237113_(literal.f_237368_());
        } else {
            out = rebuild(contents, null, null);
        }
        out.m_6270_(line.m_7383_().m_131140_(color));
        for (Component sib : line.m_7360_()) {
            out.m_7220_(forceColor(sib, color));
        }
        return out;
    }

    // Flattens unknown contents into a literal, optionally replacing text.
    private static MutableComponent rebuild(ComponentContents contents,
                                            String needle, String replacement) {
        // Collects every text part of the contents; nothing-to-print contents give an empty
        // component.
        StringBuilder sb = new StringBuilder();
        contents.m_213874_(part -> {
            sb.append(part);
            return Optional.empty();
        });
        if (sb.length() == 0) return Component.m_237119_();
        String text = needle == null
                ? sb.toString()
                : sb.toString().replace(needle, replacement);
        return Component.m_237113_(text);
    }

    /**
     * Works in place and returns the same object; only MutableComponent siblings are visited, not
     * translatable arguments.
     */
    private static MutableComponent stripBold(MutableComponent component) {
        component.m_6270_(component.m_7383_().m_131136_(false));
        for (Component sib : component.m_7360_()) {
            if (sib instanceof MutableComponent m) stripBold(m);
        }
        return component;
    }

    // Looks up to two levels of siblings for translatable contents.
    private static TranslatableContents asTranslatable(Component line) {
        if (line == null) return null;
        if (line.m_214077_() instanceof TranslatableContents tc) return tc;
        for (Component sib : line.m_7360_()) {
            if (sib == null) continue;
            if (sib.m_214077_() instanceof TranslatableContents tc) return tc;
            for (Component nested : sib.m_7360_()) {
                if (nested == null) continue;
                if (nested.m_214077_() instanceof TranslatableContents tc) return tc;
            }
        }
        return null;
    }

    /**
     * Accepts the vanilla and "tiered." plus/take keys and returns the number after the last dot:
     * "attribute.modifier.plus.1" gives 1. Other keys, keys ending in a dot, or a non-numeric tail
     * give null.
     */
    private static Integer operationIndex(String key) {
        if (key == null) return null;
        boolean isModifier =
                key.startsWith("attribute.modifier.plus.") ||
                key.startsWith("attribute.modifier.take.") ||
                key.startsWith("tiered.attribute.modifier.plus.") ||
                key.startsWith("tiered.attribute.modifier.take.");
        if (!isModifier) return null;
        int lastDot = key.lastIndexOf('.');
        if (lastDot < 0 || lastDot == key.length() - 1) return null;
        try {
            return Integer.parseInt(key.substring(lastDot + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Removes '%' and turns ',' into '.', so "12,5%" parses as 12.5. A text with both, such as
     * "1,234.5", fails and gives null.
     */
    private static Double parseNumber(Object arg) {
        if (arg == null) return null;
        String text = arg instanceof Component component
                ? component.getString() : arg.toString();
        text = text.trim();
        if (text.isEmpty()) return null;
        text = text.replace("%", "").replace(",", ".");
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Only the vanilla plus/take keys are switched; "tiered." keys are found but left alone. Plus
     * with a negative number becomes red take.N with the absolute value, and take with a
     * non-negative number becomes blue plus.N. The whole line is replaced by the new component,
     * which drops its siblings and original style.
     */
    private static void fixSignMismatches(List<Component> tooltip) {
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            TranslatableContents tc = asTranslatable(line);
            if (tc == null) continue;

            Integer idx = operationIndex(tc.m_237508_());
            Object[] args = tc.m_237523_();
            // Needs both the amount and the attribute-name arguments.
            if (idx == null || args.length < 2) continue;

            String first = args[0] instanceof Component c
                    ? c.getString() : String.valueOf(args[0]);
            if (first == null) continue;

            boolean negative = first.trim().startsWith("-");
            boolean isPlus = tc.m_237508_().startsWith("attribute.modifier.plus.");
            boolean isTake = tc.m_237508_().startsWith("attribute.modifier.take.");

            if (negative && isPlus) {
                // Every '-' is removed before parsing: args "-2" and a name under plus.0 become
                // take.0 with "2".
                Double v = parseNumber(first.replace("-", ""));
                if (v == null) continue;
                tooltip.set(i, Component.m_237110_(
                        "attribute.modifier.take." + idx,
                        MODIFIER_FORMAT.format(Math.abs(v)), args[1]
                ).m_130940_(ChatFormatting.RED));
            } else if (!negative && isTake) {
                Double v = parseNumber(first);
                if (v == null) continue;
                tooltip.set(i, Component.m_237110_(
                        "attribute.modifier.plus." + idx,
                        MODIFIER_FORMAT.format(Math.abs(v)), args[1]
                ).m_130940_(ChatFormatting.BLUE));
            }
        }
    }

    /**
     * Walks every slot, so an attribute present in several slots is handled once per slot.
     */
    private static void normalizePercentAdditionLines(Multimap<Attribute, AttributeModifier>[] byslot,
                                                      List<Component> tooltip) {
        for (Multimap<Attribute, AttributeModifier> mods : byslot) {
            if (mods == null || mods.isEmpty()) continue;
            for (Attribute attr : mods.keySet()) {
                ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attr);
                if (key == null || !PERCENT_ADDITION_ATTRIBUTES.contains(key)) continue;
                normalizePercentAdditionLine(tooltip, attr);
            }
        }
    }

    // Shows additive values of these attributes as percentages.
    private static void normalizePercentAdditionLine(List<Component> tooltip, Attribute attr) {
        String attrName = attributeName(attr);
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            String plain = line.getString();
            if (!plain.contains(attrName)) continue;
            String trim = plain.trim();
            if (!trim.contains("%") && trim.endsWith(attrName)) {
                java.util.regex.Matcher matcher = LEADING_SIGNED_NUMBER.matcher(trim);
                if (matcher.matches()) {
                    Double value = parseNumber(matcher.group(2));
                    if (value != null) {
                        tooltip.set(i, Component.m_237113_(
                                matcher.group(1)
                                        + MODIFIER_FORMAT.format(Math.abs(value * 100.0))
                                        + "% "
                                        + matcher.group(3)
                        ).m_6270_(line.m_7383_()));
                        // A converted line skips the translatable path, so it is not converted
                        // twice in the same pass.
                        continue;
                    }
                }
            }
            TranslatableContents tc = asTranslatable(line);
            if (tc == null) {
                java.util.regex.Matcher matcher = LEADING_SIGNED_NUMBER.matcher(trim);
                if (matcher.matches() && matcher.group(3) != null && matcher.group(3).contains(attrName)) {
                    Double value = parseNumber(matcher.group(2));
                    if (value != null) {
                        tooltip.set(i, Component.m_237113_(
                                matcher.group(1)
                                        + MODIFIER_FORMAT.format(Math.abs(value * 100.0))
                                        + "% "
                                        + matcher.group(3)
                        ).m_6270_(line.m_7383_()));
                    }
                }
                continue;
            }
            Integer idx = operationIndex(tc.m_237508_());
            Object[] args = tc.m_237523_();
            // Only additive (operation 0) lines are rewritten; the new key uses operation 1, so a
            // second pass skips them.
            if (idx == null || idx != 0 || args.length < 2) continue;
            Double value = parseNumber(args[0]);
            if (value == null) continue;
            boolean take = tc.m_237508_().startsWith("attribute.modifier.take.")
                    || tc.m_237508_().startsWith("tiered.attribute.modifier.take.");
            // Keeps the key family and the plus/take direction; the root style and siblings are
            // copied over.
            String prefix = tc.m_237508_().startsWith("tiered.attribute.modifier.")
                    ? "tiered.attribute.modifier." : "attribute.modifier.";
            MutableComponent normalized = Component.m_237110_(
                    prefix + (take ? "take.1" : "plus.1"),
                    MODIFIER_FORMAT.format(Math.abs(value * 100.0)),
                    args[1]
            );
            normalized.m_6270_(line.m_7383_());
            for (Component sib : line.m_7360_()) normalized.m_7220_(sib);
            tooltip.set(i, normalized);
        }
    }

    // Red lines that start with "+" are turned into negative ones.
    private static void fixRedPlusLines(List<Component> tooltip) {
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            String plain = line.getString().trim();
            if (plain.isEmpty() || plain.charAt(0) != '+') continue;
            if (!RED_PLUS.matcher(plain).matches()) continue;
            if (!hasRed(line, RED, DARK_RED)) continue;

            if (line.m_214077_() instanceof TranslatableContents tc
                    && tc.m_237508_().contains("modifier.plus")) {
                MutableComponent replacement = Component.m_237110_(
                        tc.m_237508_().replace("modifier.plus", "modifier.take"),
                        stripLeadingSigns(tc.m_237523_())
                );
                replacement.m_6270_(line.m_7383_());
                for (Component sib : line.m_7360_()) replacement.m_7220_(sib);
                tooltip.set(i, replacement);
            } else if (line.m_7360_().isEmpty()) {
                // Runs on the untrimmed text; LEADING_PLUS allows leading whitespace, which is
                // kept.
                String converted = LEADING_PLUS.matcher(line.getString()).replaceFirst("-");
                tooltip.set(i, Component.m_237113_(converted).m_6270_(line.m_7383_()));
            }
        }
    }

    /**
     * Removes one leading sign from string args, and from component args whose text starts with a
     * sign; those become literal text with their root style, and all other args are kept.
     */
    private static Object[] stripLeadingSigns(Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String s) {
                out[i] = LEADING_SIGN.matcher(s).replaceFirst("");
            } else if (args[i] instanceof Component comp) {
                String txt = comp.getString();
                if (txt.startsWith("-") || txt.startsWith("+")) {
                    out[i] = Component.m_237113_(LEADING_SIGN.matcher(txt).replaceFirst(""))
                            .m_6270_(comp.m_7383_());
                } else {
                    out[i] = args[i];
                }
            } else {
                out[i] = args[i];
            }
        }
        return out;
    }

    private static final java.util.regex.Pattern RED_PLUS = java.util.regex.Pattern.compile("^\\+\\s*\\d.*");
    private static final java.util.regex.Pattern LEADING_PLUS = java.util.regex.Pattern.compile("^\\s*\\+");
    private static final java.util.regex.Pattern LEADING_SIGN = java.util.regex.Pattern.compile("^[+\\-]");
    private static final TextColor RED = TextColor.m_131270_(ChatFormatting.RED);
    private static final TextColor DARK_RED = TextColor.m_131270_(ChatFormatting.DARK_RED);

    /**
     * Searches the style colour, then translatable arguments, then siblings, depth first.
     */
    private static boolean hasRed(Component comp, TextColor red, TextColor darkRed) {
        if (comp == null) return false;
        TextColor tc = comp.m_7383_().m_131135_();
        if (isRedColor(tc, red, darkRed)) return true;

        if (comp.m_214077_() instanceof TranslatableContents tr) {
            for (Object arg : tr.m_237523_()) {
                if (arg instanceof Component nested
                        && hasRed(nested, red, darkRed)) return true;
            }
        }
        for (Component sib : comp.m_7360_()) {
            if (hasRed(sib, red, darkRed)) return true;
        }
        return false;
    }

    /**
     * Besides exact RED and DARK_RED, any colour with red at least 0x80 and green and blue at most
     * 0x60 counts: 0xC03030 is red, while 0xDCC79A fails on green.
     */
    private static boolean isRedColor(TextColor tc, TextColor red, TextColor darkRed) {
        if (tc == null) return false;
        if (tc.equals(red) || tc.equals(darkRed)) return true;
        int rgb = tc.m_131265_();
        int r = (rgb >>> 16) & 0xFF;
        int g = (rgb >>> 8) & 0xFF;
        int b = rgb & 0xFF;
        return r >= 0x80 && g <= 0x60 && b <= 0x60;
    }

    // True for signed lines whose number is all zeros, e.g. "+0.0 Armor".
    private static boolean isDisplayedZero(String trim) {
        if (trim.isEmpty()) return false;
        char first = trim.charAt(0);
        if (first != '+' && first != '-') return false;
        java.util.regex.Matcher matcher = DISPLAYED_ZERO.matcher(trim);
        if (!matcher.matches()) return false;

        boolean sawZero = false;
        // Only the captured number is scanned, skipping separators, so "+0.00% Luck" counts as
        // zero and "+0.01 Armor" does not.
        for (int i = matcher.start(1); i < matcher.end(1); i++) {
            char c = trim.charAt(i);
            if (c == '.' || c == ',') continue;
            if (c != '0') return false;
            sawZero = true;
        }
        return sawZero;
    }

    /**
     * Maps two attributeslib arrow attributes to bullet names, used only when the stack is a gun.
     */
    private static final Map<ResourceLocation, String> GUN_ATTRIBUTE_NAMES = Map.of(
            ResourceLocation.fromNamespaceAndPath("attributeslib", "arrow_damage"), "linggango_tweaks.attribute.bullet_damage",
            ResourceLocation.fromNamespaceAndPath("attributeslib", "arrow_velocity"), "linggango_tweaks.attribute.bullet_velocity"
    );

    /**
     * Falls back to the attribute's own key when the attribute is unregistered, unmapped, or the
     * stack is not a gun.
     */
    public static Component attributeDisplayName(Attribute attribute, ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        String displayKey = key == null ? null : GUN_ATTRIBUTE_NAMES.get(key);
        return displayKey != null && GunEnchantmentEventHandler.isGun(stack)
                ? Component.m_237115_(displayKey)
                : Component.m_237115_(attribute.m_22087_());
    }

    /**
     * Replaces the resolved attribute name with the gun name in every line that contains it.
     * Attributes that are not registered are skipped, and so are names that are empty or already
     * equal, where a replace would do nothing.
     */
    private static void renameGunAttributes(ItemStack stack, List<Component> tooltip) {
        if (!GunEnchantmentEventHandler.isGun(stack)) return;
        for (Map.Entry<ResourceLocation, String> mapping : GUN_ATTRIBUTE_NAMES.entrySet()) {
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(mapping.getKey());
            if (attribute == null) continue;
            String from = attributeName(attribute);
            String to = Component.m_237115_(mapping.getValue()).getString();
            if (from.isEmpty() || from.equals(to)) continue;
            for (int i = 0; i < tooltip.size(); i++) {
                Component line = tooltip.get(i);
                if (line.getString().contains(from)) {
                    tooltip.set(i, replaceText(line, from, to));
                }
            }
        }
    }

    /**
     * Adds nothing when the active language has no "<tierId>.desc" key; the line is inserted at
     * the end of the armor attribute block, or appended if there is no block.
     */
    private static void appendTierDescription(String tierId, List<Component> tooltip) {
        Component desc = translatableIfPresent(tierId + ".desc");
        if (desc == null) return;
        Component line = Gradients.apexBody(desc);
        int insertAt = attributeBlockEnd(tooltip);
        if (insertAt < 0) {
            tooltip.add(line);
        } else {
            tooltip.add(insertAt, line);
        }
    }

    /**
     * Finds the first line that TooltipDecorations accepts as an armor header and scans down to
     * the next blank line: a header at 3 with text at 4 and 5 and a blank at 6 gives 6. If there
     * is no header, or the header is followed right away by a blank line or the end, it gives -1.
     */
    private static int attributeBlockEnd(List<Component> tooltip) {
        for (int i = 0; i < tooltip.size(); i++) {
            if (!TooltipDecorations.isArmorHeaderLine(tooltip.get(i).getString())) continue;
            int end = i + 1;
            while (end < tooltip.size()
                    && !tooltip.get(end).getString().trim().isEmpty()) {
                end++;
            }
            return end > i + 1 ? end : -1;
        }
        return -1;
    }

    /**
     * Apex stacks with a resolved effect get a blank line, an "Apex Effect" title, then either the
     * shift hint or the description lines. Lines whose key is exactly APEX_EFFECT_KEY are removed
     * before the insertion point is computed.
     */
    private static void appendApexEffect(ItemStack stack, List<Component> tooltip) {
        if (!TierNbt.isApex(stack)) return;
        ApexEffects.Effect effect = ApexEffects.resolveFor(stack);
        if (effect == null) return;

        tooltip.removeIf(line -> hasTranslatableKey(line, APEX_EFFECT_KEY));
        int insertAt = apexInsertIndex(tooltip);
        int cursor = insertAt;

        tooltip.add(cursor++, Component.m_237119_());
        tooltip.add(cursor++, Gradients.apexPlain(Component.m_237113_("Apex Effect")));

        // When Screen.m_96638_() is false only the hint is shown and the description is skipped.
        if (!Screen.m_96638_()) {
            tooltip.add(cursor, apexHintLine());
            return;
        }

        for (Component line : describeApex(ApexEffects.reforgeId(stack), effect)) {
            tooltip.add(cursor++, styleApexBody(line));
        }
    }

    /**
     * Filled on first use and rebuilt whenever the language changes, in step with
     * slotHeaderLanguage.
     */
    private static final String[] SLOT_HEADERS = new String[SLOTS.length];

    private static Language slotHeaderLanguage;

    /**
     * Resolves "item.modifiers.<slot name>" for each slot; the whole array is refreshed at once
     * when the language object differs from the cached one.
     */
    private static String[] slotHeaders() {
        Language lang = Language.m_128107_();
        if (lang != slotHeaderLanguage) {
            for (int i = 0; i < SLOTS.length; i++) {
                SLOT_HEADERS[i] = Component.m_237115_(
                        "item.modifiers." + SLOTS[i].m_20751_()).getString();
            }
            slotHeaderLanguage = lang;
        }
        return SLOT_HEADERS;
    }

    // Index of the first blank line after the first slot header, or the end of the tooltip.
    private static int apexInsertIndex(List<Component> tooltip) {
        String[] protectionHeaders = slotHeaders();
        int headerIndex = -1;
        // Stops at the first line whose full text equals a header; the text is not trimmed.
        for (int i = 0; i < tooltip.size() && headerIndex < 0; i++) {
            String text = tooltip.get(i).getString();
            if (text.isEmpty()) {
                continue;
            }
            for (String header : protectionHeaders) {
                if (text.equals(header)) {
                    headerIndex = i;
                    break;
                }
            }
        }
        if (headerIndex < 0) {
            return tooltip.size();
        }
        // Returns the first blank line after the header, or the list size if the header block runs
        // to the end.
        int blank = headerIndex + 1;
        while (blank < tooltip.size()
                && !tooltip.get(blank).getString().trim().isEmpty()) {
            blank++;
        }
        return blank;
    }

    /**
     * Used only as the list's initial capacity; describeApex adds at most two lines anyway.
     */
    private static final int MAX_EFFECT_DESCRIPTION_LINES = 2;

    private static List<Component> describeApex(ResourceLocation reforgeId, ApexEffects.Effect effect) {
        List<Component> out = new ArrayList<>(MAX_EFFECT_DESCRIPTION_LINES);

        Component line1 = reforgeId == null ? null
                : translatableIfPresent(APEX_EFFECT_KEY + "." + reforgeId.m_135815_() + ".line1");
        if (line1 != null && !line1.getString().isEmpty()) {
            out.add(line1);
        }

        Component line2 = reforgeId == null ? null
                : translatableIfPresent(APEX_EFFECT_KEY + "." + reforgeId.m_135815_() + ".line2");
        if (line2 == null) {
            line2 = triggerLine(effect);
        }
        if (line2 != null && !line2.getString().isEmpty()) {
            out.add(line2);
        }
        return out;
    }

    /**
     * Gives null when the language lacks the chosen key. ON_HIT uses the every-N key with the
     * count when the counter is EVERY_N and positive.
     */
    private static Component triggerLine(ApexEffects.Effect effect) {
        return switch (effect.trigger()) {
            case ON_HIT -> effect.counter() == ApexEffects.Counter.EVERY_N && effect.counterValue() > 0
                    ? translatableIfPresent(APEX_EFFECT_KEY + ".trigger.every_n_hits", effect.counterValue())
                    : translatableIfPresent(APEX_EFFECT_KEY + ".trigger.on_hit");
            case ON_HURT -> translatableIfPresent(APEX_EFFECT_KEY + ".trigger.on_take_damage");
            case ON_BLOCK_BREAK -> translatableIfPresent(APEX_EFFECT_KEY + ".trigger.on_block_break");
            case ON_BOW_USE -> translatableIfPresent(APEX_EFFECT_KEY + ".trigger.on_bow_use");
            case ON_SPELL_USE -> translatableIfPresent(APEX_EFFECT_KEY + ".trigger.on_spell_use");
            case PASSIVE_TICK -> translatableIfPresent(APEX_EFFECT_KEY + ".trigger.passive");
            // Cooldown is shown in seconds (20 ticks each)
            case ACTIVE_USE -> effect.counter() == ApexEffects.Counter.COOLDOWN_TICKS && effect.counterValue() > 0
                    ? translatableIfPresent(APEX_EFFECT_KEY + ".trigger.cooldown",
                    Math.max(1, Math.round(effect.counterValue() / 20.0f)))
                    : translatableIfPresent(APEX_EFFECT_KEY + ".trigger.active");
        };
    }

    /**
     * Case-insensitive; the sentence is removed wherever it appears, along with the whitespace
     * around it.
     */
    private static final java.util.regex.Pattern APEX_SET_REQUIREMENT =
            java.util.regex.Pattern.compile("(?i)\\s*Requires full Apex set\\.?\\s*");
    private static final java.util.regex.Pattern TRAILING_DOTS = java.util.regex.Pattern.compile("\\.+$");

    /**
     * Flattens the body to plain text, which drops its own styles. It removes the set requirement
     * and trailing periods: "Heals on hit. Requires full Apex set." becomes "Heals on hit". Text
     * left empty gives an empty component.
     */
    private static Component styleApexBody(Component body) {
        String stripped = body == null ? "" : body.getString();
        if (stripped.isEmpty()) return Component.m_237119_();
        stripped = APEX_SET_REQUIREMENT.matcher(stripped).replaceAll(" ").trim();
        stripped = TRAILING_DOTS.matcher(stripped).replaceAll("").trim();
        if (stripped.isEmpty()) return Component.m_237119_();
        return stripBold(Gradients.apexBodyPlain(Component.m_237113_(stripped)));
    }

    /**
     * Keyed by attribute, holding the resolved name for attributeNameLanguage; attributeName
     * clears it when the language changes.
     */
    private static final Map<Attribute, String> ATTRIBUTE_NAMES = new HashMap<>();
    private static Language attributeNameLanguage;

    /**
     * Returns null for a null or empty key, or when Language.m_128107_().m_6722_(key) is false, so
     * callers can fall back or skip the line.
     */
    private static Component translatableIfPresent(String key, Object... args) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        if (!Language.m_128107_().m_6722_(key)) {
            return null;
        }
        return args.length == 0 ? Component.m_237115_(key) : Component.m_237110_(key, args);
    }

    /**
     * Matches the key exactly, searching translatable arguments and siblings recursively.
     */
    private static boolean hasTranslatableKey(Component line, String key) {
        if (line == null) return false;
        if (line.m_214077_() instanceof TranslatableContents tc) {
            if (key.equals(tc.m_237508_())) return true;
            for (Object arg : tc.m_237523_()) {
                if (arg instanceof Component nested && hasTranslatableKey(nested, key)) return true;
            }
        }
        for (Component sib : line.m_7360_()) {
            if (hasTranslatableKey(sib, key)) return true;
        }
        return false;
    }

    /**
     * Computes the main-hand attacks per second from the three operation sums and rewrites the
     * first line whose unformatted text is one of the five speed words. Example: flat -3.0 and
     * multiply-base 0.5 give (4 - 3) × 1.5 = 1.5, which is "Medium". A value of exactly 0.6 falls
     * to "Very Slow". If no line holds a speed word, the tooltip is unchanged.
     */
    private static void fixAttackSpeedText(Multimap<Attribute, AttributeModifier> mainhand, List<Component> tooltip) {
        if (!mainhand.containsKey(Attributes.f_22283_)) return;

        double flatAdd = 0.0, multBase = 0.0, multTotal = 0.0;
        for (AttributeModifier mod : mainhand.get(Attributes.f_22283_)) {
            switch (mod.m_22217_()) {
                case ADDITION -> flatAdd += mod.m_22218_();
                case MULTIPLY_BASE -> multBase += mod.m_22218_();
                case MULTIPLY_TOTAL -> multTotal += mod.m_22218_();
            }
        }

        // Base player attack speed is 4.0
        double apsWeapon = (4.0 + flatAdd) * (1.0 + multBase) * (1.0 + multTotal);

        String word;
        ChatFormatting color;
        if (apsWeapon >= 3.0) {
            word = "Very Fast";
            color = ChatFormatting.DARK_GREEN;
        } else if (apsWeapon >= 2.0) {
            word = "Fast";
            color = ChatFormatting.GREEN;
        } else if (apsWeapon >= 1.2) {
            word = "Medium";
            color = ChatFormatting.WHITE;
        } else if (apsWeapon > 0.6) {
            word = "Slow";
            color = ChatFormatting.RED;
        } else {
            word = "Very Slow";
            color = ChatFormatting.DARK_RED;
        }

        for (int i = 0; i < tooltip.size(); i++) {
            String stripped = stripFormatting(tooltip.get(i).getString()).trim();
            if (isAttackSpeedLabel(stripped)) {
                tooltip.set(i, Component.m_237113_(word).m_130940_(color));
                return;
            }
        }
    }

    private static boolean isAttackSpeedLabel(String s) {
        return "Very Fast".equals(s) || "Fast".equals(s) || "Medium".equals(s)
                || "Slow".equals(s) || "Very Slow".equals(s);
    }

    /**
     * Removes each '§' together with the character after it; a '§' at the very end is kept.
     */
    public static String stripFormatting(String input) {
        if (input == null || input.isEmpty()) return "";
        StringBuilder out = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '§' && i + 1 < input.length()) {
                i++;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }
}
