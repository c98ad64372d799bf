/*
 * Builds a scrollable settings screen from a flat list of entries, each either a String header or
 * a widget row, which subclasses add in buildRows through header, toggle, choice, listToggle and
 * slider. Each m_7856_ rebuilds the list, works out from f_96544_ how many slots fit, and calls
 * layout to place only entries scroll to scroll + visibleRows - 1 while clearing f_93624_ and
 * f_93623_ on the others. Scroll counts entries, not pixels, and both the wheel handler and a
 * rebuild hold it within range. Rows draw in their default look or, when Frost.on() is true,
 * through frostRow; render draws the headers and scrollbar itself.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;

import org.jspecify.annotations.NonNull;

/**
 * A screen that lays out a column of option rows and scrolls once the list grows past the screen.
 */
@OnlyIn(Dist.CLIENT)
public abstract class OptionListScreen extends Screen {
    /** Width of every option row, in pixels. */
    protected static final int ROW_WIDTH = 260;
    /**
     * Vertical pitch of each entry slot; widgets are 20 high and sit 1 pixel below the slot top,
     * so headers and rows share this spacing.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Y of the first slot, leaving room above for the title and subtitle drawn in render.
     */
    private static final int LIST_TOP = 58;
    /**
     * Margin between the rows and the Frost panel edge, applied on each side.
     */
    private static final int PANEL_PAD = 16;

    /** Each entry is either a {@link String} header or a {@link AbstractWidget} row. */
    private final List<Object> entries = new ArrayList<>();
    /**
     * Index of the first entry shown; it counts headers too and stays between 0 and entries.size()
     * - visibleRows once more entries exist than fit.
     */
    private int scroll;
    /**
     * Number of slots that fit; never below 1, however small f_96544_ is.
     */
    private int visibleRows;
    /**
     * Y just past the last slot, used as the bottom of the scrollbar track.
     */
    private int listBottom;

    protected OptionListScreen(@NonNull Component title) {
        super(title);
    }

    /** Populates {@link #entries} with headers and rows. Called once per (re)initialisation. */
    protected abstract void buildRows();

    /** The caption drawn beneath the title. */
    protected abstract @NonNull Component subtitle();

    @Override
    protected void m_7856_() {
        // Clearing first lets this run again, e.g. after a restyle, without duplicating rows.
        entries.clear();
        // Reserves 38 pixels at the bottom and LIST_TOP at the top; e.g. f_96544_ 240 gives (240 -
        // 38 - 58) / 22 = 6 slots and listBottom 58 + 132 = 190.
        visibleRows = Math.max(1, (this.f_96544_ - 38 - LIST_TOP) / ROW_HEIGHT);
        this.listBottom = LIST_TOP + visibleRows * ROW_HEIGHT;
        this.buildRows();
        // scroll is kept from the previous run and only pulled back into range, so a rebuild keeps
        // the view unless fewer entries now exist; Math.max(0, ...) stops the upper bound going
        // negative when everything fits.
        this.scroll = Mth.m_14045_(this.scroll, 0, Math.max(0, entries.size() - visibleRows));
        // Must follow buildRows, since it positions the widgets just added.
        this.layout();

        // In both styles the closing button is centred, 200 wide, 30 pixels above the f_96544_
        // edge, and calls m_7379_.
        if (Frost.on()) {
            this.m_142416_(new Frost.Button(this.f_96543_ / 2 - 100, this.f_96544_ - 30, 200, 20,
                    CommonComponents.f_130655_.getString(), true, b -> this.m_7379_()));
        } else {
            this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> this.m_7379_())
                    .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 30, 200, 20).m_253136_());
        }
    }

    /** Adds a section header. */
    protected void header(@NonNull String text) {
        // Headers take a full slot and scroll like rows.
        this.entries.add(text);
    }

    /**
     * Adds a boolean row tied to a config value. Each click flips both the value and the button.
     *
     * @param label   the option's name
     * @param option  the config value to read and write
     * @param tip     a one-line explanation, shown as a tooltip on hover
     */
    protected void toggle(@NonNull String label, ForgeConfigSpec.@NonNull BooleanValue option, @NonNull String tip) {
        // The click reads option.get() afresh rather than the row's own state, so the flip starts
        // from whatever the config holds at that moment.
        ToggleRow row = new ToggleRow(label, option.get(), b -> {
            boolean next = !option.get();
            option.set(next);
            ((ToggleRow) b).set(next);
            if (option == DisplayClientConfig.FROST_THEME) this.m_232761_();  // re-init to restyle
        });
        row.m_257544_(Tooltip.m_257550_(Component.m_237113_(tip)));
        // The widget is both passed through m_7787_ and kept in entries, whose order decides its
        // slot.
        this.entries.add(this.m_7787_(row));
    }

    /**
     * Adds a boolean row backed by an arbitrary setter, for values that are not an ordinary config
     * field.
     */
    protected void toggle(@NonNull String label, boolean on, @NonNull Consumer<Boolean> set, @NonNull String tip) {
        // Here the row's own on flag is the source of truth: it is flipped first, then the new
        // value goes to set.
        ToggleRow row = new ToggleRow(label, on, b -> {
            ToggleRow self = (ToggleRow) b;
            self.set(!self.on);
            set.accept(self.on);
        });
        row.m_257544_(Tooltip.m_257550_(Component.m_237113_(tip)));
        this.entries.add(this.m_7787_(row));
    }

    /**
     * Adds a cycling row that steps through the given labels and passes the new index to the
     * setter.
     */
    protected void choice(@NonNull String label, @NonNull String[] texts, int index, @NonNull IntConsumer set, @NonNull String tip) {
        ChoiceRow row = new ChoiceRow(label, texts, index, set);
        row.m_257544_(Tooltip.m_257550_(Component.m_237113_(tip)));
        this.entries.add(this.m_7787_(row));
    }

    /**
     * Adds a row that toggles whether {@code entry} is present in a list-valued config, keeping
     * every other entry already in the list.
     */
    protected void listToggle(@NonNull String label, ForgeConfigSpec.@NonNull ConfigValue<List<? extends String>> option,
                              @NonNull String entry, @NonNull String tip) {
        // The click rebuilds the list without every element whose trimmed text equals entry; if
        // nothing was dropped the entry was absent and is appended. E.g. [" a", "b"] with entry
        // "a" becomes ["b"] and the row shows Off, while entry "c" gives [" a", "b", "c"] and On.
        // All matching copies go in one click.
        ToggleRow row = new ToggleRow(label, listed(option, entry), b -> {
            List<String> updated = new ArrayList<>();
            for (String existing : option.get()) if (!existing.trim().equals(entry)) updated.add(existing);
            boolean adding = updated.size() == option.get().size();
            if (adding) updated.add(entry);
            option.set(updated);
            ((ToggleRow) b).set(adding);
        });
        row.m_257544_(Tooltip.m_257550_(Component.m_237113_(tip)));
        this.entries.add(this.m_7787_(row));
    }

    /**
     * Uses the same trimmed match as the listToggle click, so the starting state agrees with what
     * a click finds; only list elements are trimmed, not entry.
     */
    private static boolean listed(ForgeConfigSpec.@NonNull ConfigValue<List<? extends String>> option, @NonNull String entry) {
        for (String existing : option.get()) {
            if (existing.trim().equals(entry)) return true;
        }
        return false;
    }

    /**
     * Adds an integer row as a slider, with the value shown as a percentage; use the longer
     * overload for anything else.
     */
    protected void slider(@NonNull String label, ForgeConfigSpec.@NonNull IntValue option, int min, int max, @NonNull String tip) {
        // The format only appends a percent sign to the raw integer, so 50 shows as "50%"; nothing
        // is scaled.
        this.slider(label, option, min, max, tip, v -> v + "%");
    }

    /**
     * Adds an integer row as a slider, with the displayed value formatted however {@code format}
     * says.
     */
    protected void slider(@NonNull String label, ForgeConfigSpec.@NonNull IntValue option, int min, int max, @NonNull String tip, @NonNull IntFunction<String> format) {
        SliderRow widget = new SliderRow(label, option, min, max, format);
        widget.m_257544_(Tooltip.m_257550_(Component.m_237113_(tip)));
        this.entries.add(this.m_7787_(widget));
    }

    // ── Row builders ──────────────────────────────────────────────────────────

    private static @NonNull Component state(@NonNull String label, boolean on) {
        return Component.m_237113_(label + ": ")
                .m_7220_(Component.m_237113_(on ? "On" : "Off").m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY));
    }

    private static @NonNull Component valued(@NonNull String label, @NonNull String value) {
        return Component.m_237113_(label + ": ").m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.YELLOW));
    }

    /** Places the visible rows and hides the rest. */
    private void layout() {
        // Rows are centred: x = (f_96543_ - 260) / 2.
        int x = (this.f_96543_ - ROW_WIDTH) / 2;
        for (int i = 0; i < entries.size(); i++) {
            // Headers have no widget to place; render draws them.
            if (!(entries.get(i) instanceof AbstractWidget widget)) continue;
            // Entry i goes in slot i - scroll; e.g. scroll 3 with 6 slots shows entries 3 to 8.
            boolean shown = i >= scroll && i < scroll + visibleRows;
            widget.f_93624_ = shown;
            widget.f_93623_ = shown;
            if (shown) {
                widget.m_252865_(x);
                // The extra pixel centres the 20-high widget in its 22-high slot.
                widget.m_253211_(LIST_TOP + (i - scroll) * ROW_HEIGHT + 1);
            }
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Moves one entry per wheel event whatever the size of delta, with positive delta moving
        // toward the top; the bounds match those in m_7856_.
        int next = Mth.m_14045_(scroll - (int) Math.signum(delta), 0, Math.max(0, entries.size() - visibleRows));
        if (next != this.scroll) {
            this.scroll = next;
            this.layout();
        }
        // Returns true even when already at either end.
        return true;
    }

    @Override
    public void m_88315_(@NonNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean frost = Frost.on();
        this.m_280273_(graphics);
        int rowX = (this.f_96543_ - ROW_WIDTH) / 2;

        if (frost) {
            // The panel runs from y 8 to f_96544_ - 8 and is PANEL_PAD wider than the rows on each
            // side.
            Frost.panel(graphics, rowX - PANEL_PAD, 8, ROW_WIDTH + PANEL_PAD * 2, this.f_96544_ - PANEL_PAD, 1f);
            graphics.m_280653_(this.f_96547_, this.f_96539_.m_6881_().m_130940_(ChatFormatting.BOLD),
                    this.f_96543_ / 2, 18, 0xF8F8F8);
            graphics.m_280653_(this.f_96547_, this.subtitle(), this.f_96543_ / 2, 32, 0x9DB4CC);
        } else {
            graphics.m_280653_(this.f_96547_, this.subtitle(), this.f_96543_ / 2, 20, 0xA0A0A0);
        }

        // Draws only the visible slots, cut short at the end of the list.
        int last = Math.min(entries.size(), scroll + visibleRows);
        for (int i = scroll; i < last; i++) {
            Object entry = entries.get(i);
            int y = LIST_TOP + (i - scroll) * ROW_HEIGHT;
            if (entry instanceof AbstractWidget widget) {
                widget.m_88315_(graphics, mouseX, mouseY, partialTick);
            } else if (frost) {
                String text = (String) entry;
                graphics.m_280056_(this.f_96547_, text, rowX, y + 7, 0x68B0E0, false);
                graphics.m_280509_(rowX + this.f_96547_.m_92895_(text) + 6, y + 11, rowX + ROW_WIDTH, y + 12,
                        Popup.argb(1f, 0x3A3A3A));
            } else {
                graphics.m_280056_(this.f_96547_, (String) entry, rowX, y + 7, 0xFFFFFF, false);
            }
        }

        // The bar appears only when entries overflow, which also keeps the divisor entries.size()
        // - visibleRows above zero.
        if (entries.size() > visibleRows) {
            int trackHeight = listBottom - LIST_TOP;
            // Bar length is the visible share of the track, at least 12 pixels; e.g. 6 slots
            // (track 132) over 10 entries gives 132 * 6 / 10 = 79.
            int barHeight = Math.max(12, trackHeight * visibleRows / entries.size());
            // Scroll maps linearly onto the free track; continuing the example, scroll 2 of a
            // maximum 4 gives 58 + (132 - 79) * 2 / 4 = 84.
            int barY = LIST_TOP + (trackHeight - barHeight) * scroll / (entries.size() - visibleRows);
            int barX = rowX + ROW_WIDTH + 6;
            if (frost) {
                Frost.inset(graphics, barX, LIST_TOP, 6, trackHeight, 1f);
                graphics.m_280509_(barX + 1, barY + 1, barX + 5, barY + barHeight - 1, Popup.argb(1f, 0x68B0E0));
            } else {
                graphics.m_280509_(barX, LIST_TOP, barX + 6, listBottom, 0xFF000000);
                graphics.m_280509_(barX, barY, barX + 6, barY + barHeight, 0xFF808080);
                // The lighter fill stops a pixel short on the right and bottom, leaving the grey
                // fill beneath as an edge.
                graphics.m_280509_(barX, barY, barX + 5, barY + barHeight - 1, 0xFFC0C0C0);
            }
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Paints one option row: an inset field, a label, the value, and a fill bar. */
    private void frostRow(@NonNull GuiGraphics g, @NonNull AbstractWidget w, @NonNull String label, @NonNull String value, int valueColor, float fill) {
        int x = w.m_252754_(), y = w.m_252907_(), width = w.m_5711_(), height = w.m_93694_();
        // When m_198029_ is true the outline and label take the brighter colours.
        boolean hot = w.m_198029_();

        g.m_280509_(x, y, x + width, y + height, Popup.argb(1f, 0x1E1E1E));
        // Toggles and choices pass fill 0, so only sliders get the tinted bar and knob.
        if (fill > 0) {
            g.m_280509_(x + 1, y + 1, x + 1 + (int) ((width - 2) * fill), y + height - 1,
                    Popup.argb(0.22f, 0x68B0E0));
            // The knob uses width - 3 so at fill 1 it lands on the last inner column rather than
            // the outline; e.g. width 260 puts it at x + 258.
            int knob = x + 1 + (int) ((width - 3) * fill);
            g.m_280509_(knob, y + 1, knob + 1, y + height - 1, Popup.argb(1f, 0x68B0E0));
        }
        Frost.outline(g, x, y, width, height, Popup.argb(1f, hot ? 0x68B0E0 : 0x204060));

        // Text is centred vertically for 8-pixel glyphs, (20 - 8) / 2 = 6, and the value is
        // right-aligned 8 pixels from the edge.
        g.m_280056_(this.f_96547_, label, x + 8, y + (height - 8) / 2, hot ? 0xA8D0F8 : 0xF8F8F8, false);
        g.m_280056_(this.f_96547_, value, x + width - 8 - this.f_96547_.m_92895_(value),
                y + (height - 8) / 2, valueColor, false);
    }

    // ── Rows ──────────────────────────────────────────────────────────────────

    /** A button that renders as an On/Off row rather than a labelled push button. */
    private final class ToggleRow extends Button {
        private final String label;
        /**
         * Mirrors what the row shows; set keeps it and the message in step.
         */
        private boolean on;

        ToggleRow(@NonNull String label, boolean on, @NonNull OnPress press) {
            super(0, 0, ROW_WIDTH, 20, state(label, on), press, f_252438_);
            this.label = label;
            this.on = on;
        }

        /**
         * Updates state and message without running the press action.
         */
        void set(boolean on) {
            this.on = on;
            this.m_93666_(state(label, on));
        }

        @Override
        protected void m_87963_(@NonNull GuiGraphics g, int mx, int my, float pt) {
            // Under Frost the row goes through frostRow with no fill; otherwise the default button
            // shows the coloured On/Off message from state.
            if (Frost.on()) OptionListScreen.this.frostRow(g, this, label, on ? "On" : "Off",
                    on ? 0x68B0E0 : 0x9DB4CC, 0f);
            else super.m_87963_(g, mx, my, pt);
        }
    }

    /** A button that steps through a fixed list of labels. */
    private final class ChoiceRow extends Button {
        private final String label;
        private final String[] texts;
        private int index;

        /**
         * index must be a valid position in texts, since texts[index] is read at once.
         */
        ChoiceRow(@NonNull String label, @NonNull String[] texts, int index, @NonNull IntConsumer set) {
            // The press action is built inside the super(...) call, where this cannot be used, so
            // it reaches the row through the button it receives.
            super(0, 0, ROW_WIDTH, 20, valued(label, texts[index]), b -> {
                ChoiceRow self = (ChoiceRow) b;
                // Wraps past the last label to the first; e.g. with 3 labels index 2 becomes 0.
                self.index = (self.index + 1) % self.texts.length;
                self.m_93666_(valued(self.label, self.texts[self.index]));
                set.accept(self.index);
            }, f_252438_);
            this.label = label;
            this.texts = texts;
            this.index = index;
        }

        @Override
        protected void m_87963_(@NonNull GuiGraphics g, int mx, int my, float pt) {
            if (Frost.on()) OptionListScreen.this.frostRow(g, this, label, texts[index], 0x68B0E0, 0f);
            else super.m_87963_(g, mx, my, pt);
        }
    }

    /** An integer config value as a slider. */
    private final class SliderRow extends AbstractSliderButton {
        private final String label;
        private final ForgeConfigSpec.IntValue option;
        private final int min;
        private final int max;
        private final IntFunction<String> format;

        SliderRow(@NonNull String label, ForgeConfigSpec.@NonNull IntValue option, int min, int max, @NonNull IntFunction<String> format) {
            // The starting position is the option's place between min and max as a fraction; e.g.
            // 75 in 50..150 gives 0.25.
            super(0, 0, ROW_WIDTH, 20, valued(label, format.apply(option.get())),
                    (option.get() - min) / (double) (max - min));
            this.label = label;
            this.option = option;
            this.min = min;
            this.max = max;
            this.format = format;
        }

        private int current() {
            // Maps the fraction back and rounds to the nearest integer; e.g. 0.5 in 0..200 gives
            // 100.
            return (int) Math.round(min + this.f_93577_ * (max - min));
        }

        @Override
        protected void m_5695_() {
            // The message is built from the rounded value, so it only shows values current() can
            // produce.
            this.m_93666_(valued(label, format.apply(this.current())));
        }

        @Override
        protected void m_5697_() {
            // Stores the rounded value, not the raw fraction, in the config value.
            option.set(this.current());
        }

        @Override
        public void m_87963_(@NonNull GuiGraphics g, int mx, int my, float pt) {
            // f_93577_ is passed as the fill, so the Frost bar follows the slider position.
            if (Frost.on()) OptionListScreen.this.frostRow(g, this, label, format.apply(this.current()),
                    0x68B0E0, (float) this.f_93577_);
            else super.m_87963_(g, mx, my, pt);
        }
    }
}
