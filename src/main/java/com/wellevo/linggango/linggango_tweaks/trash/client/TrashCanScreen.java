/*
 * Client screen for the trash menu that builds tab buttons, two whitelist toggles sharing one
 * position, an energy toggle and a limit slider. refreshWidgets keeps their visibility, labels and
 * enabled state in step with the menu. Presses reach the server as numeric ids through press: 0
 * and 1 for the whitelist toggles, 2 for the energy toggle, and 10 plus the index for tabs. The
 * slider maps a 0 to 1 position onto a limit from 1 to 10,000,000 with toLimit, and sends it over
 * TrashNetwork only when m_7691_ ends with a changed value.
 */
package com.wellevo.linggango.linggango_tweaks.trash.client;

import com.wellevo.linggango.linggango_tweaks.trash.TrashCanMenu;
import com.wellevo.linggango.linggango_tweaks.trash.TrashNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Tabbed screen for the trash container: items, fluids and energy, with a
 * whitelist toggle per filter tab and a logarithmic energy limit slider.
 */
public class TrashCanScreen extends AbstractContainerScreen<TrashCanMenu> {
    private static final int LABEL = 0x404040;
    private static final int NOTE = 0x707070;
    /**
     * Suffixes of the tab label keys; an entry's index is also the tab number, which is sent as 10
     * plus that index.
     */
    private static final String[] TABS = {"items", "fluids", "energy"};

    /**
     * Filled only when the menu kind is tabbed, so it can stay empty, and refreshWidgets then
     * skips its loop.
     */
    private final List<Button> tabs = new ArrayList<>();
    private Button itemWhitelist;
    private Button fluidWhitelist;
    private Button energyToggle;
    private LimitSlider limit;

    public TrashCanScreen(TrashCanMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = menu.imageHeight();
        f_97731_ = menu.inventoryTop + 3;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Y of the area below the tab row, offset by the menu's own top value; the toggles and the
        // slider are placed relative to it.
        int top = f_97736_ + f_97732_.top;

        // Cleared so a repeated call to m_7856_ does not pile up buttons from an earlier layout in
        // the list.
        tabs.clear();
        if (f_97732_.kind().tabbed()) {
            for (int i = 0; i < TABS.length; i++) {
                // Copied into a final local so each lambda captures its own index; the buttons sit
                // at x offsets 7, 62 and 117, and the third one calls selectTab(2).
                int tab = i;
                tabs.add(m_142416_(
                        Button.m_253074_(Component.m_237115_("gui.linggango_tweaks.trash_can.tab." + TABS[i]),
                                        b -> selectTab(tab))
                                .m_252987_(f_97735_ + 7 + i * 55, f_97736_ + 16, 53, 16).m_253136_()));
            }
        }

        // Both whitelist toggles share one spot; only the current tab's one is shown.
        itemWhitelist = m_142416_(Button.m_253074_(Component.m_237119_(), b -> press(0))
                .m_252987_(f_97735_ + 110, top - 1, 59, 12).m_253136_());
        fluidWhitelist = m_142416_(Button.m_253074_(Component.m_237119_(), b -> press(1))
                .m_252987_(f_97735_ + 110, top - 1, 59, 12).m_253136_());
        energyToggle = m_142416_(Button.m_253074_(Component.m_237119_(), b -> press(2))
                .m_252987_(f_97735_ + 7, top + 46, 58, 18).m_253136_());
        limit = m_142416_(new LimitSlider(
                f_97735_ + 68, top + 46, 101, 18, f_97732_.energyLimit()));

        refreshWidgets();
    }

    private void selectTab(int tab) {
        f_97732_.setTab(tab); // instant swap; the server follows via the button
        // Tab ids are offset by 10 to keep them apart from the toggle ids 0 to 2, so tab 1 sends
        // 11.
        press(10 + tab);
        refreshWidgets();
    }

    private void press(int id) {
        // A press is dropped, not thrown, when either client reference is null.
        if (f_96541_ != null && f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Reapplied on each m_181908_ call so values changed in the menu show up without any user
        // input.
        refreshWidgets();
    }

    private void refreshWidgets() {
        int tab = f_97732_.tab();
        for (int i = 0; i < tabs.size(); i++) {
            // The selected tab's button is disabled and the others stay clickable.
            tabs.get(i).f_93623_ = i != tab;
        }
        // A toggle shows only if its tab is selected and the menu kind supports that resource, so
        // a kind without fluids shows no toggle on tab 1.
        itemWhitelist.f_93624_ = tab == 0 && f_97732_.kind().items;
        itemWhitelist.m_93666_(whitelistLabel(f_97732_.itemWhitelist()));
        fluidWhitelist.f_93624_ = tab == 1 && f_97732_.kind().fluids;
        fluidWhitelist.m_93666_(whitelistLabel(f_97732_.fluidWhitelist()));
        boolean energy = tab == 2 && f_97732_.kind().energy;
        energyToggle.f_93624_ = energy;
        energyToggle.m_93666_(Component.m_237115_("gui.linggango_tweaks.trash_can."
                + (f_97732_.energyLimited() ? "limited" : "unlimited")));
        limit.f_93624_ = energy;
        // The slider stays visible on the energy tab but accepts input only while the limit is
        // switched on.
        limit.f_93623_ = f_97732_.energyLimited();
        // Skipped while the slider has focus, so a menu value cannot pull it back in the middle of
        // a drag.
        if (!limit.m_93696_()) {
            limit.sync(f_97732_.energyLimit());
        }
    }

    private static Component whitelistLabel(boolean whitelist) {
        return Component.m_237115_("gui.linggango_tweaks.trash_can."
                + (whitelist ? "whitelist" : "blacklist"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        VanillaPanel.background(g, f_97735_, f_97736_, f_97726_, f_97727_, f_97732_.inventoryTop);
        // Slot frames for the first 26 menu slots that are active.
        for (int i = 0; i < 26; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            if (slot.m_6659_()) {
                VanillaPanel.slot(g, f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, LABEL, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, LABEL, false);

        // Label y values are relative to the menu's top, like the widget offsets in m_7856_; any
        // tab other than 0 or 1 falls through to the energy labels.
        int top = f_97732_.top;
        switch (f_97732_.tab()) {
            case 0 -> {
                label(g, "filter", 8, top + 2, LABEL);
                label(g, "deleted", 8, top + 36, LABEL);
            }
            case 1 -> {
                label(g, "filter", 8, top + 2, LABEL);
                label(g, "drain_fluid", 8, top + 36, LABEL);
                label(g, "drain_fluid.note", 30, top + 52, NOTE);
            }
            default -> {
                label(g, "drain_energy", 8, top + 2, LABEL);
                label(g, "drain_energy.note", 30, top + 18, NOTE);
                label(g, "limit", 8, top + 36, LABEL);
            }
        }
    }

    private void label(GuiGraphics g, String key, int x, int y, int color) {
        g.m_280614_(f_96547_, Component.m_237115_("gui.linggango_tweaks.trash_can." + key), x, y, color, false);
    }

    /** Slider position 0 … 1 to energy units 1 … 10 M on a logarithmic scale. */
    private static int toLimit(double value) {
        // The position scales the exponent linearly: 0.5 gives 10^3.5, about 3162.3.
        double raw = Math.pow(10, value * 7);
        // Below 10 the result is rounded to a whole number no less than 1, so position 0 gives 1.
        if (raw < 10) {
            return Math.max(1, (int) Math.round(raw));
        }
        // Round to two significant digits.
        double scale = Math.pow(10, Math.floor(Math.log10(raw)) - 1);
        // Capped at 10,000,000 before the cast to int.
        return (int) Math.min(10_000_000, Math.round(raw / scale) * scale);
    }

    private static double toValue(int limit) {
        // Inverse of toLimit without its rounding; limits under 1 count as 1, and the result goes
        // through Mth.m_14008_ with bounds 0 and 1.
        return Mth.m_14008_(Math.log10(Math.max(1, limit)) / 7, 0, 1);
    }

    private static String format(int limit) {
        // For example 2,500,000 gives 2.5M and 3200 gives 3.2k; anything under 1000 prints as a
        // plain integer.
        if (limit >= 1_000_000) {
            return trim(limit / 1_000_000.0) + "M";
        }
        if (limit >= 1000) {
            return trim(limit / 1000.0) + "k";
        }
        return Integer.toString(limit);
    }

    private static String trim(double value) {
        // Whole values print with no decimal point; others get one decimal via String.format,
        // which uses the default locale's decimal separator.
        return value == Math.floor(value) ? Long.toString((long) value) : String.format("%.1f", value);
    }

    /** The logarithmic cap slider — syncs while unfocused, sends the limit on release. */
    private static final class LimitSlider extends AbstractSliderButton {
        /**
         * Last limit this slider sent or was synced to; an equal new value is neither resent nor
         * reapplied.
         */
        private int sent;

        LimitSlider(int x, int y, int w, int h, int limit) {
            super(x, y, w, h, Component.m_237119_(), toValue(limit));
            this.sent = limit;
            // Sets the label from the starting position, replacing the empty component passed to
            // super.
            m_5695_();
        }

        void sync(int limit) {
            if (limit != sent) {
                sent = limit;
                // Moves the slider directly, bypassing the send path in m_7691_.
                this.f_93577_ = toValue(limit);
                m_5695_();
            }
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237110_("gui.linggango_tweaks.trash_can.limit.value",
                    format(toLimit(f_93577_))));
        }

        @Override
        protected void m_5697_() {
            // The limit is sent on release instead.
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            super.m_7691_(mouseX, mouseY);
            // Recomputed from the final position, so dragging away and back to the same rounded
            // limit sends nothing.
            int limit = toLimit(f_93577_);
            if (limit != sent) {
                sent = limit;
                TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.EnergyLimit(limit));
            }
            // Focus is dropped after the release so refreshWidgets resumes syncing the slider from
            // the menu.
            m_93692_(false);
        }
    }
}
