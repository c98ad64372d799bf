/*
 * Edits one Forge config spec through a tree of screens that all share one Session. The root
 * screen creates the Session. Each SectionRow opens a child screen for a longer path, passing the
 * same Session, the root title and itself as parent. Each ValueRow stages edits into
 * Session.pending through the widget ValueEditors builds. rebuildRows either lists one level of
 * the value tree at this screen's path or, while the trimmed query is non-empty, walks the whole
 * tree and keeps only matching sections and values. Nothing reaches the config until the root
 * screen runs Session.save, which sets the pending values that pass their ValueSpec test and then
 * saves the spec.
 */
package com.wellevo.linggango.linggango_tweaks.client.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The in-game config editor. Sections drill in — each level is rows of subsection buttons and value
 * rows — and every row mutates a shared {@link Session} that is only written on save. A search box
 * flattens the whole tree into matching section and value rows.
 */
@OnlyIn(Dist.CLIENT)
public class ConfigEditScreen extends Screen {
    /**
     * Upper bound on row width; RowList takes min(360, list width - 40), so a 300-wide window
     * gives rows 260 wide.
     */
    private static final int ROW_WIDTH = 360;
    /**
     * Width handed to ValueEditors and also used to split each ValueRow into label, editor and
     * reset columns.
     */
    private static final int EDITOR_WIDTH = 130;

    /** Shared across drill-ins: one set of pending edits and one invalid set for the whole editing session. */
    final Session session;
    /**
     * Screen restored on cancel, save or escape; for a child screen it is the screen whose
     * SectionRow opened it.
     */
    private final Screen parent;
    /**
     * Key path of the level shown here, empty for the root; also the source of the breadcrumb
     * title.
     */
    private final List<String> path;
    private final boolean root;

    private EditBox search;
    private RowList list;
    private Button done;
    /**
     * Kept on the screen so the rebuilt search box is refilled with it; empty or blank means
     * browse mode rather than search mode.
     */
    private String query = "";

    /**
     * Only reachable through root(), which makes a fresh Session, and through SectionRow, which
     * reuses this screen's Session with a longer path.
     */
    private ConfigEditScreen(Screen parent, Session session, List<String> path, Component title) {
        super(title);
        this.parent = parent;
        this.session = session;
        this.path = path;
        this.root = path.isEmpty();
    }

    /**
     * With modName "Foo" the title is "Foo - " followed by the type name ConfigScreens gives the
     * config.
     */
    static ConfigEditScreen root(Screen parent, String modName, ModConfig config) {
        Component title = Component.m_237113_(modName + " - ").m_7220_(ConfigScreens.typeName(config));
        return new ConfigEditScreen(parent, new Session(config), List.of(), title);
    }

    @Override
    protected void m_7856_() {
        // If this method runs again, the old list's scroll is read here and restored after the new
        // rows are built, since rebuilding resets it to the top.
        double scroll = list == null ? 0 : list.m_93517_();

        search = new EditBox(f_96547_, f_96543_ / 2 - 110, 22, 220, 18,
                Component.m_237115_("linggango_tweaks.config.search"));
        search.m_257771_(Component.m_237115_("linggango_tweaks.config.search")
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        search.m_94144_(query);
        // Each keystroke stores the text and re-filters at once; clearRows puts the scroll back at
        // the top on each change.
        search.m_94151_(text -> {
            query = text;
            rebuildRows();
        });
        m_142416_(search);

        // The list spans y=46 down to height-34, leaving the search box above and the button row
        // below.
        list = new RowList(f_96541_, f_96543_, f_96544_, 46, f_96544_ - 34);
        m_7787_(list);
        rebuildRows();
        list.m_93410_(scroll);

        int y = f_96544_ - 27;
        // Only the root can save. Cancel returns to the parent without calling save, so the
        // Session and its pending edits are dropped with this screen tree.
        if (root) {
            done = m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> saveAndClose())
                    .m_252987_(f_96543_ / 2 - 154, y, 100, 20).m_253136_());
            m_142416_(Button.m_253074_(CommonComponents.f_130656_, b -> f_96541_.m_91152_(parent))
                    .m_252987_(f_96543_ / 2 - 50, y, 100, 20).m_253136_());
            // Only stages defaults into the Session; nothing is written until save.
            m_142416_(Button.m_253074_(Component.m_237115_("linggango_tweaks.config.reset_all"), b -> {
                session.resetAll();
                rebuildRows();
            }).m_252987_(f_96543_ / 2 + 54, y, 100, 20).m_253136_());
        } else {
            // A child's single button goes through m_7379_, which for a non-root screen just shows
            // the parent; pending edits stay in the shared Session.
            done = m_142416_(Button.m_253074_(CommonComponents.f_130660_, b -> m_7379_())
                    .m_252987_(f_96543_ / 2 - 100, y, 200, 20).m_253136_());
        }

        m_264313_(search);
    }

    /**
     * clearRows zeroes the scroll, so callers that want to keep their place must restore it
     * afterwards, as rebuildKeepingScroll does.
     */
    private void rebuildRows() {
        list.clearRows();
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            // The path list itself is the lookup key into the value tree and must name a
            // subsection, not a value.
            UnmodifiableConfig level = path.isEmpty() ? session.spec.getValues()
                    : session.spec.getValues().<UnmodifiableConfig>get(path);
            addLevel(level, path);
        } else {
            // Search always starts at the tree's root, so a child screen searches the whole
            // config, not just its own level.
            searchLevel(session.spec.getValues(), new ArrayList<>(), q);
            // The placeholder row is added only when the search produced no rows at all.
            if (list.m_6702_().isEmpty()) {
                list.add(new InfoRow(Component.m_237115_("linggango_tweaks.config.no_results")
                        .m_130940_(net.minecraft.ChatFormatting.GRAY)));
            }
        }
    }

    /**
     * Lists a single level: subsections become drill-in buttons, values become unprefixed rows,
     * and entries of any other type are skipped. Each child gets its own copy of the path so rows
     * never share a list.
     */
    private void addLevel(UnmodifiableConfig level, List<String> at) {
        for (Map.Entry<String, Object> entry : level.valueMap().entrySet()) {
            List<String> child = new ArrayList<>(at);
            child.add(entry.getKey());
            if (entry.getValue() instanceof UnmodifiableConfig) {
                list.add(new SectionRow(child));
            } else if (entry.getValue() instanceof ForgeConfigSpec.ConfigValue<?> value) {
                list.add(new ValueRow(child, value, false));
            }
        }
    }

    private void searchLevel(UnmodifiableConfig level, List<String> at, String q) {
        for (Map.Entry<String, Object> entry : level.valueMap().entrySet()) {
            List<String> child = new ArrayList<>(at);
            child.add(entry.getKey());
            // A section is searched into whether or not it matches, so matching values inside a
            // non-matching section still appear; a matching section appears before its own
            // matches.
            if (entry.getValue() instanceof UnmodifiableConfig sub) {
                if (matches(sectionName(child), entry.getKey(), session.spec.getLevelComment(child), q)) {
                    list.add(new SectionRow(child));
                }
                searchLevel(sub, child, q);
            } else if (entry.getValue() instanceof ForgeConfigSpec.ConfigValue<?> value) {
                ForgeConfigSpec.ValueSpec spec = session.valueSpec(child);
                // Search results are built with prefix true so each label shows its parent
                // section.
                if (matches(valueName(child, spec), entry.getKey(), spec == null ? null : spec.getComment(), q)) {
                    list.add(new ValueRow(child, value, true));
                }
            }
        }
    }

    /**
     * q arrives trimmed and lower-cased; the test is a case-insensitive substring match on the
     * shown name, the raw key or the comment. For example, q "speed" matches key "maxSpeed"; a
     * null comment never matches.
     */
    private static boolean matches(String shown, String key, String comment, String q) {
        return shown.toLowerCase(Locale.ROOT).contains(q)
                || key.toLowerCase(Locale.ROOT).contains(q)
                || (comment != null && comment.toLowerCase(Locale.ROOT).contains(q));
    }

    /** Localized section name: level translation key if one is defined and known, else a humanized key. */
    String sectionName(List<String> at) {
        // The path must be non-empty; with no usable translation, ["general","mobs"] falls back to
        // humanize("mobs").
        String key = session.spec.getLevelTranslationKey(at);
        if (key != null && I18n.m_118936_(key)) {
            return I18n.m_118938_(key);
        }
        return ConfigScreens.humanize(at.get(at.size() - 1));
    }

    /** Localized value name: value translation key if present, else a humanized key. */
    static String valueName(List<String> at, ForgeConfigSpec.ValueSpec spec) {
        // Same fallback as sectionName, so a null spec still yields a name from the last key.
        String key = spec == null ? null : spec.getTranslationKey();
        if (key != null && I18n.m_118936_(key)) {
            return I18n.m_118938_(key);
        }
        return ConfigScreens.humanize(at.get(at.size() - 1));
    }

    @Override
    public void m_86600_() {
        // The search box is advanced before the Done check.
        search.m_94120_();
        if (done != null) {
            // Recomputed each time this runs, so the flag follows entries being added to or
            // removed from session.invalid.
            done.f_93623_ = session.invalid.isEmpty();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn in layers: background, rows, breadcrumb, then super draws the search box and
        // buttons on top.
        m_280273_(graphics);
        list.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(f_96547_, crumbs(), f_96543_ / 2, 8, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Child screens receive the root title, so the crumbs append the whole path: for path [a, b]
     * the result is the title, " > ", sectionName([a]), " > ", sectionName([a, b]).
     */
    private Component crumbs() {
        if (root) {
            return f_96539_;
        }
        Component out = f_96539_.m_6881_();
        List<String> at = new ArrayList<>();
        for (String part : path) {
            at.add(part);
            out = out.m_6881_().m_7220_(Component.m_237113_(" > ").m_130940_(net.minecraft.ChatFormatting.DARK_GRAY))
                    .m_130946_(sectionName(at));
        }
        return out;
    }

    /** Writes the pending changes and returns home, toasting a restart notice when one of them needs it. */
    private void saveAndClose() {
        // True only if an applied value needs a world restart; the toast shows only then, while
        // the return to the parent happens either way.
        boolean restart = session.save();
        if (restart) {
            f_96541_.m_91300_().m_94922_(SystemToast.m_94847_(f_96541_,
                    SystemToast.SystemToastIds.TUTORIAL_HINT,
                    Component.m_237115_("linggango_tweaks.config.saved"),
                    Component.m_237115_("linggango_tweaks.config.restart")));
        }
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_7379_() {
        if (root) {
            // Escape on the root screen saves and closes, but only while no value is invalid.
            if (session.invalid.isEmpty()) {
                saveAndClose();
            }
        } else {
            // Leaving a child keeps its edits in the shared Session for the root to save.
            f_96541_.m_91152_(parent);
        }
    }

    /** Mutable editing state shared by every drill-in of one editor session. */
    static final class Session {
        final ModConfig config;
        final ForgeConfigSpec spec;
        /**
         * Keyed by path lists; List equality compares elements, so a fresh ArrayList with the same
         * keys finds the same slot.
         */
        final Map<List<String>, Object> pending = new HashMap<>();
        /**
         * Paths currently flagged invalid; put removes a path's flag and resetAll clears every
         * flag, which re-enables Done.
         */
        final Set<List<String>> invalid = new HashSet<>();

        Session(ModConfig config) {
            this.config = config;
            // Assumes the ModConfig's spec is a ForgeConfigSpec; any other spec type fails this
            // cast when the Session is built.
            this.spec = (ForgeConfigSpec) config.getSpec();
        }

        /**
         * Null when the path names a section or nothing in the spec, as well as when the entry is
         * not a ValueSpec.
         */
        ForgeConfigSpec.ValueSpec valueSpec(List<String> at) {
            Object raw = spec.getSpec().get(at);
            return raw instanceof ForgeConfigSpec.ValueSpec v ? v : null;
        }

        ForgeConfigSpec.ConfigValue<?> configValue(List<String> at) {
            Object raw = spec.getValues().get(at);
            return raw instanceof ForgeConfigSpec.ConfigValue<?> v ? v : null;
        }

        /** Pending value if one is staged, else the loaded value. */
        Object current(List<String> at, ForgeConfigSpec.ConfigValue<?> value) {
            // containsKey rather than a null check, so a staged null is still treated as staged.
            return pending.containsKey(at) ? pending.get(at) : value.get();
        }

        /** Stages a value, or clears its pending slot when it is back to the loaded value. */
        void put(List<String> at, ForgeConfigSpec.ConfigValue<?> value, Object v) {
            // With a loaded value of 5, put 7 stages {at: 7}; a later put 5 removes the slot, so
            // the row no longer shows as changed.
            invalid.remove(at);
            if (Objects.equals(v, value.get())) {
                pending.remove(at);
            } else {
                pending.put(at, v);
            }
        }

        /** Stages the defaults of every value in the tree; saved like any other pending edit. */
        void resetAll() {
            // Via put, any value whose default equals its loaded value loses its pending slot, so
            // earlier edits to it are discarded too.
            invalid.clear();
            collect(spec.getValues(), new ArrayList<>());
        }

        private void collect(UnmodifiableConfig level, List<String> at) {
            for (Map.Entry<String, Object> entry : level.valueMap().entrySet()) {
                List<String> child = new ArrayList<>(at);
                child.add(entry.getKey());
                if (entry.getValue() instanceof UnmodifiableConfig sub) {
                    collect(sub, child);
                } else if (entry.getValue() instanceof ForgeConfigSpec.ConfigValue<?> value) {
                    put(child, value, value.getDefault());
                }
            }
        }

        /** Applies validated pending edits and persists them. Returns true if any need a restart. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        boolean save() {
            // With nothing staged, returns false without saving the spec.
            if (pending.isEmpty()) {
                return false;
            }
            boolean restart = false;
            for (Map.Entry<List<String>, Object> entry : pending.entrySet()) {
                ForgeConfigSpec.ConfigValue<Object> value =
                        (ForgeConfigSpec.ConfigValue<Object>) configValue(entry.getKey());
                ForgeConfigSpec.ValueSpec valueSpec = valueSpec(entry.getKey());
                // An entry whose path no longer resolves or whose value fails the spec test is not
                // applied, yet it is still cleared below with the rest.
                if (value != null && valueSpec != null && valueSpec.test(entry.getValue())) {
                    value.set(entry.getValue());
                    // Any single restart-needing value makes the result true.
                    restart |= valueSpec.needsWorldRestart();
                }
            }
            pending.clear();
            // Saved once, after every accepted value has been set.
            spec.save();
            return restart;
        }
    }

    /** 24-pixel-tall rows, at most 360 pixels wide, centered. */
    final class RowList extends ContainerObjectSelectionList<Row> {
        RowList(Minecraft minecraft, int width, int height, int top, int bottom) {
            // The last constructor argument sets each row to 24 pixels tall.
            super(minecraft, width, height, top, bottom, 24);
        }

        void add(Row row) {
            m_7085_(row);
        }

        void clearRows() {
            m_93516_();
            m_93410_(0.0);
        }

        @Override
        public int m_5759_() {
            // A 500-wide list gives min(360, 460) = 360.
            return Math.min(ROW_WIDTH, f_93388_ - 40);
        }

        @Override
        protected int m_5756_() {
            // Places this x just past the right edge of the centered rows: width 400 gives 200 +
            // 180 + 8 = 388.
            return f_93388_ / 2 + m_5759_() / 2 + 8;
        }
    }

    /**
     * Common base so RowList can hold info, section and value rows together.
     */
    abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
    }

    /** A single informational line (used for the empty search result). */
    final class InfoRow extends Row {
        private final Component text;

        InfoRow(Component text) {
            this.text = text;
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Centered horizontally, with a 6-pixel offset from the row top.
            g.m_280653_(f_96547_, text, left + width / 2, top + 6, 0xFFFFFF);
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of();
        }
    }

    /** Drill-in button for a subsection. */
    final class SectionRow extends Row {
        private final Button button;
        private final List<String> at;

        SectionRow(List<String> at) {
            this.at = at;
            Component label = Component.m_237113_(sectionName(at))
                    .m_130940_(net.minecraft.ChatFormatting.BOLD);
            // Clicking opens a child screen with this screen as parent, the shared session, this
            // row's path and this screen's title.
            button = Button.m_253074_(label, b -> f_96541_.m_91152_(new ConfigEditScreen(
                    ConfigEditScreen.this, session, at, f_96539_)))
                    .m_252987_(0, 0, 200, 20).m_253136_();
            String comment = session.spec.getLevelComment(at);
            // A tooltip is attached only for a non-blank level comment, trimmed.
            if (comment != null && !comment.isBlank()) {
                button.m_257544_(Tooltip.m_257550_(Component.m_237113_(comment.trim())));
            }
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The list decides where rows go, so the button is resized and moved on every render
            // call before drawing.
            button.m_93674_(width);
            button.m_252865_(left);
            button.m_253211_(top);
            button.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of(button);
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(button);
        }
    }

    /** Label + editor + per-entry reset for one value. */
    final class ValueRow extends Row {
        private final List<String> at;
        private final ForgeConfigSpec.ConfigValue<?> value;
        private final ForgeConfigSpec.ValueSpec spec;
        private final Component label;
        private final AbstractWidget editor;
        private final Button reset;

        /**
         * prefix is true only for search results, where a row can appear far from its section.
         */
        ValueRow(List<String> at, ForgeConfigSpec.ConfigValue<?> value, boolean prefix) {
            this.at = at;
            this.value = value;
            this.spec = session.valueSpec(at);
            String name = valueName(at, spec);
            // A top-level value has no parent section, so it keeps a plain label even in search.
            if (prefix && at.size() > 1) {
                List<String> parentPath = at.subList(0, at.size() - 1);
                label = Component.m_237113_(sectionName(parentPath) + " > ")
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY)
                        .m_7220_(Component.m_237113_(name)
                                .m_130940_(net.minecraft.ChatFormatting.WHITE));
            } else {
                label = Component.m_237113_(name);
            }
            // The editor gets this screen, not just the session, along with the path and spec.
            editor = ValueEditors.create(ConfigEditScreen.this, at, value, spec, EDITOR_WIDTH);
            reset = Button.m_253074_(Component.m_237113_("↺"), b -> {
                // Stages the default through put, then rebuilds so the editor reflects it without
                // losing the scroll.
                session.put(at, value, value.getDefault());
                rebuildKeepingScroll();
            }).m_252987_(0, 0, 20, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("linggango_tweaks.config.reset")))
                    .m_253136_();
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Reset stays enabled only while the staged or loaded value differs from the default.
            reset.f_93623_ = !Objects.equals(session.current(at, value), value.getDefault());

            // Width minus the editor, 20 for reset and 8 for gaps: a 360-wide row leaves 202
            // pixels for the label.
            int labelWidth = width - EDITOR_WIDTH - 28;
            boolean changed = session.pending.containsKey(at);
            Component shown = changed
                    ? label.m_6881_().m_130944_(net.minecraft.ChatFormatting.YELLOW,
                    net.minecraft.ChatFormatting.ITALIC)
                    : label;
            // The label is wrapped to labelWidth and only its first line is drawn; an empty wrap
            // draws an empty sequence.
            FormattedCharSequence line = f_96547_.m_92923_(shown, labelWidth).isEmpty()
                    ? FormattedCharSequence.f_13691_ : f_96547_.m_92923_(shown, labelWidth).get(0);
            g.m_280648_(f_96547_, line, left, top + 6, 0xFFFFFF);

            // The editor ends 24 pixels from the right edge, leaving a 4-pixel gap before the
            // 20-pixel reset button.
            editor.m_252865_(left + width - EDITOR_WIDTH - 24);
            editor.m_253211_(top);
            editor.m_88315_(g, mouseX, mouseY, partialTick);

            reset.m_252865_(left + width - 20);
            reset.m_253211_(top);
            reset.m_88315_(g, mouseX, mouseY, partialTick);

            // Only the label area, 20 pixels tall, triggers the tooltip, wrapped at 260 pixels.
            if (mouseX >= left && mouseX < left + labelWidth && mouseY >= top && mouseY < top + 20) {
                ConfigEditScreen.this.m_257959_(f_96547_.m_92923_(tooltip(), 260));
            }
        }

        /**
         * Built as name, comment, range, default and restart notice; a null spec yields only the
         * name and default.
         */
        private Component tooltip() {
            MutableComponent out = Component.m_237113_(valueName(at, spec))
                    .m_130940_(net.minecraft.ChatFormatting.YELLOW);
            if (spec != null && spec.getComment() != null && !spec.getComment().isBlank()) {
                out.m_7220_(Component.m_237113_("\n" + spec.getComment().trim())
                        .m_130940_(net.minecraft.ChatFormatting.GRAY));
            }
            if (spec != null && spec.getRange() != null) {
                out.m_7220_(Component.m_237113_("\n").m_7220_(Component.m_237110_(
                        "linggango_tweaks.config.range",
                        String.valueOf(spec.getRange().getMin()),
                        String.valueOf(spec.getRange().getMax())))
                        .m_130940_(net.minecraft.ChatFormatting.DARK_AQUA));
            }
            out.m_7220_(Component.m_237113_("\n").m_7220_(Component.m_237110_(
                    "linggango_tweaks.config.default", ValueEditors.display(value.getDefault())))
                    .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
            if (spec != null && spec.needsWorldRestart()) {
                out.m_7220_(Component.m_237113_("\n")
                        .m_7220_(Component.m_237115_("linggango_tweaks.config.needs_restart"))
                        .m_130940_(net.minecraft.ChatFormatting.RED));
            }
            return out;
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // Editor and reset are this row's children so they receive input and narration.
            return List.of(editor, reset);
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(editor, reset);
        }
    }

    /** Rebuilds rows (e.g. after a reset) without jumping back to the top. */
    void rebuildKeepingScroll() {
        // Read before rebuildRows because clearRows zeroes the scroll.
        double scroll = list.m_93517_();
        rebuildRows();
        list.m_93410_(scroll);
    }
}
