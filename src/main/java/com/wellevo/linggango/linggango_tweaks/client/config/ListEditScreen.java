/*
 * Shows a list-valued option as newline-separated text in a MultiLineEditBox, seeded from the
 * session's current value. apply parses each non-blank line to the type of a sample element and
 * checks it against the spec on its own, then checks the whole list. Only when every check passes
 * is the list written to the session and control returned to the parent ConfigEditScreen. A failed
 * apply keeps this screen open with a red message until the text is edited.
 */
package com.wellevo.linggango.linggango_tweaks.client.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Quick-edit for list-valued options: one entry per line in a multi-line box,
 * parsed back into the list's element type on Apply.
 */
@OnlyIn(Dist.CLIENT)
public class ListEditScreen extends Screen {
    private final ConfigEditScreen parent;
    private final ConfigEditScreen.Session session;
    /**
     * The value's key path; it is passed unchanged to session.current and session.put to identify
     * this edit.
     */
    private final List<String> at;
    private final ForgeConfigSpec.ConfigValue<?> value;
    private final ForgeConfigSpec.ValueSpec spec;
    private MultiLineEditBox box;
    /**
     * Working copy of the box contents, kept outside the widget so each run of m_7856_ reseeds the
     * new box from it and apply reads it.
     */
    private String text;
    /** Non-null after a failed Apply; cleared when the text changes. */
    private Component error;

    ListEditScreen(ConfigEditScreen parent, ConfigEditScreen.Session session, List<String> at,
                   ForgeConfigSpec.ConfigValue<?> value, ForgeConfigSpec.ValueSpec spec) {
        super(Component.m_237113_(ConfigEditScreen.valueName(at, spec)));
        this.parent = parent;
        this.session = session;
        this.at = at;
        this.value = value;
        this.spec = spec;

        StringBuilder sb = new StringBuilder();
        // Elements are joined by their toString; a current value that is not a List leaves the
        // text empty.
        if (session.current(at, value) instanceof List<?> list) {
            for (Object o : list) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(o);
            }
        }
        this.text = sb.toString();
    }

    @Override
    protected void m_7856_() {
        // The box is at most 360 wide and keeps 20 pixels each side on narrow screens, e.g.
        // f_96543_=300 gives w=260 at x=150-130=20.
        int w = Math.min(360, f_96543_ - 40);
        this.box = new MultiLineEditBox(f_96547_, f_96543_ / 2 - w / 2, 36, w, f_96544_ - 100,
                Component.m_237115_("linggango_tweaks.config.list_hint"), f_96539_);
        this.box.m_240159_(text);
        // Any edit clears error, so a message from a failed apply vanishes as soon as the text
        // changes.
        this.box.m_239273_(value -> {
            this.text = value;
            this.error = null;
        });
        m_142416_(box);
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> apply()).m_252987_(f_96543_ / 2 - 154, f_96544_ - 28, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130656_, b -> f_96541_.m_91152_(parent)).m_252987_(f_96543_ / 2 - 50, f_96544_ - 28, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("linggango_tweaks.config.reset"), b -> {
            // Reset rewrites only the text and the box; the session changes only through a
            // successful apply.
            this.text = String.join("\n", ((List<?>) value.getDefault()).stream().map(String::valueOf).toList());
            this.box.m_240159_(text);
        }).m_252987_(f_96543_ / 2 + 54, f_96544_ - 28, 100, 20).m_253136_());
        m_264313_(box);
    }

    private void apply() {
        // The element type comes from the first default entry, falling back to the first current
        // entry; with neither, kind is the empty string and every line stays a String.
        List<?> sample = value.getDefault() instanceof List<?> d && !d.isEmpty() ? d
                : session.current(at, value) instanceof List<?> c ? c : List.of();
        Object kind = sample.isEmpty() ? "" : sample.get(0);
        List<Object> out = new ArrayList<>();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            // parse yields null for a number that will not parse; each element is tested wrapped
            // in a one-element list because the spec tests list values.
            Object parsed = parse(line, kind);
            // Check each line on its own so a bad line can be named in the error.
            if (parsed == null || (spec != null && !spec.test(List.of(parsed)))) {
                error = Component.m_237110_("linggango_tweaks.config.bad_line", i + 1, line).m_130940_(ChatFormatting.RED);
                return;
            }
            out.add(parsed);
        }

        // The full list is tested again, since a spec can accept each single-element list yet
        // reject the whole.
        if (spec != null && !spec.test(out)) {
            error = Component.m_237115_("linggango_tweaks.config.bad_list").m_130940_(ChatFormatting.RED);
            return;
        }

        // An empty box yields an empty list, which is stored whenever the spec accepts it.
        session.put(at, value, out);
        f_96541_.m_91152_(parent);
    }

    /**
     * Boolean.valueOf never throws, so any text other than true (ignoring case) becomes false;
     * unmatched kinds keep the trimmed line as a String.
     */
    private static Object parse(String line, Object kind) {
        try {
            if (kind instanceof Integer) {
                return Integer.valueOf(line);
            }
            if (kind instanceof Long) {
                return Long.valueOf(line);
            }
            if (kind instanceof Double) {
                return Double.valueOf(line);
            }
            if (kind instanceof Boolean) {
                return Boolean.valueOf(line);
            }
            return line;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Labels are drawn before super so the added widgets paint over the background and text.
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        graphics.m_280653_(f_96547_, Component.m_237115_("linggango_tweaks.config.list_hint").m_130940_(ChatFormatting.GRAY),
                f_96543_ / 2, 22, 0xFFFFFF);
        if (error != null) {
            graphics.m_280653_(f_96547_, error, f_96543_ / 2, f_96544_ - 42, 0xFFFFFF);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Like the second button, this discards unapplied text and switches back to parent.
        f_96541_.m_91152_(parent);
    }

}
