package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.Reflect;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * All ObscureAPI access in one place, reflective and class-name-scoped — never import it directly
 * (see {@link com.wellevo.linggango.linggango_tweaks.echelon.Reflect}). Every call degrades to a
 * harmless empty/neutral result when ObscureAPI can't be reached.
 */
public final class ObscureApi {

    public static final String ICONS = "com.obscuria.obscureapi.api.utils.Icons";
    public static final String ATTRIBUTE_ICONS =
            "com.obscuria.obscureapi.client.TooltipBuilder$AttributeIcons";

    private ObscureApi() {
    }

    // ---- Icons -----------------------------------------------------------------------------
    // Every ObscureAPI stat icon has the same shape, so one resolver serves them all: the font glyph
    // lives in Icons.<NAME>.get(), looked up by enum constant name.

    private static final Map<String, String> ICON_CACHE = new HashMap<>();

    /** Glyph for {@code Icons.<name>.get()} (e.g. "ARMOR"), or "" if unresolvable. Cached. */
    public static String icon(String enumName) {
        // Every result is cached per name, including "" for names that fail to resolve, so a
        // failed lookup is not retried.
        return ICON_CACHE.computeIfAbsent(enumName, n -> {
            Object c = Reflect.enumConstant(ICONS, n);
            Object v = c == null ? null : Reflect.call(c, "get");
            return v instanceof String s ? s : "";
        });
    }

    /** Whether two icon strings match, either exactly or with formatting codes stripped and trimmed. */
    public static boolean sameIcon(String item, String suffix) {
        // Exact match first; the stripped comparison also accepts icons that differ only in
        // formatting codes or surrounding whitespace.
        return item != null && suffix != null && (item.equals(suffix)
                || TooltipText.stripFormatting(item).trim().equals(TooltipText.stripFormatting(suffix).trim()));
    }

    // ---- Attribute modifiers ---------------------------------------------------------------

    /** Modifier amount, read via getValue/getAmount or the value/amount field; 0 if unresolvable. */
    public static double modifierAmount(Object modifier) {
        // Accessor methods are tried before fields; the first source that yields a number wins.
        var d = Reflect.callDouble(modifier, "getValue", "getAmount");
        if (d != null) return d;
        for (String f : new String[]{"value", "amount"}) {
            if (Reflect.readField(modifier, f) instanceof Number n) return n.doubleValue();
        }
        return 0.0;
    }

    /** Modifier operation ordinal, 0 if unresolvable. */
    public static int modifierOperation(Object modifier) {
        Object op = Reflect.call(modifier, "getOperation");
        // An unresolvable operation and the first enum constant both give 0, so callers cannot
        // tell them apart.
        return op instanceof Enum<?> e ? e.ordinal() : 0;
    }

    /** Modifier operation as an enum NAME ("ADDITION", …), or null. */
    public static String modifierOperationName(Object modifier) {
        Object op = Reflect.call(modifier, "getOperation");
        if (op instanceof Enum<?> e) return e.name();
        if (op == null) return null;
        // A non-enum operation object may still expose name(); it is looked up reflectively and
        // any failure gives null.
        try {
            var name = op.getClass().getMethod("name");
            Object r = name.invoke(op);
            return r instanceof String s ? s : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** True if this is a modifier Echelon applied — its name contains "tiered:". Unresolvable names
     *  fail closed (treated as not-ours). */
    public static boolean isTieredModifier(Object modifier) {
        return Reflect.call(modifier, "getName") instanceof String s
                && s.contains("tiered:");
    }

    /** Run ObscureAPI's AttributeIcons.putIcons on {@code list} for {@code stack}; failures are ignored. */
    public static void putIcons(Object list, Object stack) {
        try {
            // Any failure, including ObscureAPI being absent, is swallowed, leaving the list as it
            // was.
            Class<?> atc = Class.forName(ATTRIBUTE_ICONS);
            Method m = atc.getDeclaredMethod("putIcons", List.class, ItemStack.class);
            // Allows the call even when putIcons is not public.
            m.setAccessible(true);
            m.invoke(null, list, stack);
        } catch (Throwable ignored) {
        }
    }

    /** ObscureAPI's client "show equipment icons" toggle (false when the client config is absent). */
    public static boolean equipmentIconsEnabled() {
        Object opt = Reflect.readStatic("com.obscuria.obscureapi.ObscureAPIConfig$Client", "equipmentIcons");
        // Only a Boolean true counts; a missing option or a non-Boolean value reads as false.
        return Reflect.call(opt, "get") instanceof Boolean b && b;
    }

    /** Icon names whose glyphs mark a tooltip as already carrying stat icons. */
    private static final String[] ICON_MARKER_NAMES = {
            "DURABILITY", "DAMAGE", "ARMOR", "ARMOR_TOUGHNESS", "KNOCKBACK_RESISTANCE",
            "ATTACK_SPEED_MEDIUM", "ATTACK_SPEED_FAST", "ATTACK_SPEED_SLOW"
    };
    private static volatile String[] iconMarkers;

    /** Whether any line contains one of the marker glyphs. No resolvable glyph → true (conservative). */
    public static boolean containsIcons(List<Component> lines) {
        // Markers are built lazily once and published through the volatile field; two first calls
        // may both build the array, with identical contents.
        String[] m = iconMarkers;
        if (m == null) {
            List<String> tmp = new ArrayList<>();
            for (String n : ICON_MARKER_NAMES) {
                String g = TooltipText.stripFormatting(icon(n));
                if (!g.isEmpty()) tmp.add(g);
            }
            m = tmp.toArray(new String[0]);
            iconMarkers = m;
        }
        // With no resolvable glyph the answer is true, so an unreachable ObscureAPI never reads as
        // "no icons present".
        if (m.length == 0) return true;
        for (Component l : lines) {
            // Null lines are skipped rather than failing the whole scan.
            if (l == null) continue;
            String s = l.getString();
            for (String glyph : m)
                if (s.contains(glyph)) return true;
        }
        return false;
    }

    // ---- Base attack speed -----------------------------------------------------------------

    /** Lore tier for the attack-speed icon, by rendered speed (player base 4.0): ≥3 very fast,
     *  ≥2 fast, ≥1 medium, above 0.6 slow, 0.6 and under very slow. */
    public static String attackSpeedIcon(java.util.Collection<?> mods) {
        if (mods == null || mods.isEmpty()) return null;
        // Additions sum, MULTIPLY_BASE amounts sum, MULTIPLY_TOTAL factors multiply as (1 +
        // amount).
        double add = 0, mb = 0, mt = 1;
        boolean any = false;
        for (Object m : mods) {
            if (m == null) continue;
            String op = modifierOperationName(m);
            if (op == null) continue; // unknown op → contributes nothing
            any = true;
            double amt = modifierAmount(m);
            switch (op) {
                case "ADDITION" -> add += amt;
                case "MULTIPLY_BASE" -> mb += amt;
                case "MULTIPLY_TOTAL" -> mt *= 1.0 + amt;
                default -> { }
            }
        }
        if (!any) return null; // nothing classifiable: don't fabricate a tier
        double base = 4.0 + add; // vanilla player base attack speed plus additions
        // Example: one ADDITION of -2.4 gives base 1.6 and value 1.6 (medium); adding a
        // MULTIPLY_TOTAL of 0.5 gives 2.4 (fast).
        double value = (base + base * mb) * mt;
        String tier = value >= 3.0 ? "ATTACK_SPEED_VERY_FAST" : value >= 2.0 ? "ATTACK_SPEED_FAST"
                : value >= 1.0 ? "ATTACK_SPEED_MEDIUM" : value > 0.6 ? "ATTACK_SPEED_SLOW" : "ATTACK_SPEED_VERY_SLOW";
        String i = icon(tier);
        // §r resets formatting after the glyph, and the trailing space separates it from the text
        // that follows.
        return i.isEmpty() ? null : i + "§r ";
    }

    // ---- Our grant stamp -------------------------------------------------------------------

    /** True when the stack's "Tiered" tag carries a non-empty Tier or the Perfect flag. */
    public static boolean hasTierTag(ItemStack stack) {
        CompoundTag root = stack.m_41737_("Tiered");
        // Either a non-empty Tier or the Perfect flag on its own is enough to count as stamped.
        return root != null && (!root.m_128461_("Tier").isEmpty() || root.m_128471_("Perfect"));
    }
}
