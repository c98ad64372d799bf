/*
 * Picks a widget for one config value by the runtime type of its default. Booleans and enums get
 * buttons that write a new value on each click. Numbers and strings get an EditBox that parses and
 * validates on every change. Lists get a button opening ListEditScreen, and anything else gets an
 * inert button. Every editor starts from session.current, writes through session.put, and text
 * fields record rejected input in session.invalid under the value's path.
 */
package com.wellevo.linggango.linggango_tweaks.client.config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Builds widgets for one config value. Valid edits are written to the
 * {@link ConfigEditScreen.Session} immediately; invalid text is marked rather
 * than rejected, with the spec's own validator deciding what is valid.
 */
@OnlyIn(Dist.CLIENT)
final class ValueEditors {
    private ValueEditors() {}

    static AbstractWidget create(ConfigEditScreen screen, List<String> at, ForgeConfigSpec.ConfigValue<?> value,
                                 ForgeConfigSpec.ValueSpec spec, int width) {
        ConfigEditScreen.Session session = screen.session;
        Object def = value.getDefault();
        Object current = session.current(at, value);

        if (def instanceof Boolean) {
            return Button.m_253074_(bool(current), b -> {
                // Reads the session instead of the captured current so repeated clicks keep
                // toggling; any value other than TRUE, including null, flips to true.
                boolean next = !Boolean.TRUE.equals(session.current(at, value));
                session.put(at, value, next);
                b.m_93666_(bool(next));
            }).m_252987_(0, 0, width, 20).m_253136_();
        }

        if (def instanceof Enum<?> e) {
            // Only constants the spec accepts are offered; with no spec every constant appears.
            Object[] options = Arrays.stream(e.getDeclaringClass().getEnumConstants())
                    .filter(o -> spec == null || spec.test(o)).toArray();
            return Button.m_253074_(Component.m_237113_(display(current)), b -> {
                Object now = session.current(at, value);
                // A value missing from options gives indexOf -1, so the click lands on options[0];
                // with three options and the current at index 2, next is (2+1)%3 = index 0.
                int i = Arrays.asList(options).indexOf(now);
                Object next = options[(i + 1) % options.length];
                session.put(at, value, next);
                b.m_93666_(Component.m_237113_(display(next)));
            }).m_252987_(0, 0, width, 20).m_253136_();
        }

        if (def instanceof Integer) {
            return field(session, at, value, spec, width, current, Integer::valueOf);
        }
        if (def instanceof Long) {
            return field(session, at, value, spec, width, current, Long::valueOf);
        }
        if (def instanceof Double) {
            return field(session, at, value, spec, width, current, Double::valueOf);
        }
        if (def instanceof Float) {
            return field(session, at, value, spec, width, current, Float::valueOf);
        }
        // Strings use an identity parse, so only the spec can reject them; field trims the text
        // first.
        if (def instanceof String) {
            return field(session, at, value, spec, width, current, s -> s);
        }
        if (def instanceof List) {
            // Lists are not edited inline; the label shows the current size, and ListEditScreen
            // writes the session on apply.
            return Button.m_253074_(listLabel(current),
                    b -> Minecraft.m_91087_().m_91152_(new ListEditScreen(screen, session, at, value, spec))
            ).m_252987_(0, 0, width, 20).m_253136_();
        }

        // Other value types have no editor; show them read-only.
        Button readOnly = Button.m_253074_(Component.m_237113_(display(current)), b -> {}).m_252987_(0, 0, width, 20).m_253136_();
        readOnly.f_93623_ = false;
        return readOnly;
    }

    private static EditBox field(ConfigEditScreen.Session session, List<String> at, ForgeConfigSpec.ConfigValue<?> value,
                                 ForgeConfigSpec.ValueSpec spec, int width, Object current,
                                 Function<String, Object> parse) {
        EditBox box = new EditBox(Minecraft.m_91087_().f_91062_, 0, 0, width, 20, Component.m_237113_(at.get(at.size() - 1)));
        box.m_94199_(32767);
        box.m_94144_(display(current));
        box.m_94198_();
        // The starting colour reflects whether this path is already in session.invalid, so red
        // text stays red when the widget is rebuilt.
        box.m_94202_(session.invalid.contains(at) ? 0xFF5555 : 0xE0E0E0);
        box.m_94151_(text -> {
            Object parsed;
            try {
                // Any RuntimeException from parsing becomes null, e.g. typing just "-" for an
                // Integer is marked invalid until a digit follows.
                parsed = parse.apply(text.trim());
            } catch (RuntimeException ex) {
                parsed = null; // unparseable mid-typing is normal; validate below
            }
            // Rejected text is never written, so the session keeps the last accepted value while
            // the path is added to invalid.
            if (parsed == null || (spec != null && !spec.test(parsed))) {
                session.invalid.add(at);
                box.m_94202_(0xFF5555);
            } else {
                session.put(at, value, parsed);
                box.m_94202_(0xE0E0E0);
            }
        });
        return box;
    }

    private static Component bool(Object v) {
        return Boolean.TRUE.equals(v)
                ? Component.m_237115_("options.on").m_130940_(ChatFormatting.GREEN)
                : Component.m_237115_("options.off").m_130940_(ChatFormatting.RED);
    }

    static Component listLabel(Object v) {
        // Values that are not lists are shown as 0 entries.
        int size = v instanceof List<?> l ? l.size() : 0;
        return Component.m_237110_("linggango_tweaks.config.edit_list", size);
    }

    static String display(Object v) {
        // Names are lower-cased before humanize so SOME_VALUE shows as Some Value instead of SOME
        // VALUE.
        if (v instanceof Enum<?> e) {
            return ConfigScreens.humanize(e.name().toLowerCase(Locale.ROOT));
        }
        if (v instanceof List<?> l) {
            return l.size() + " entries";
        }
        return String.valueOf(v);
    }
}
