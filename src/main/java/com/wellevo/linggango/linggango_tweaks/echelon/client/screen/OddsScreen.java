/*
 * Supplies the frame, button widgets and optional salvage-odds side panel shared by the container
 * screens that extend it. The info button flips showOddsPanel, and that flag gates the panel
 * background, the row tooltips and the extra screen area reported by getJeiExtraAreas. Subclasses
 * must call renderOddsPanelBackground, drawOddsSummary and renderOddsRowTooltip from their own
 * render path, because none of them is called here. The three widget classes draw from the same
 * 256x256 screen texture, in column 176 onward, at rows 0, 18 and 36.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client.screen;

import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.client.Gradients;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Shared chrome and odds panel for Echelon's container screens.
 */
public abstract class OddsScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    // ---- Shared chrome ------------------------------------------------------
    protected static final ResourceLocation UPGRADE_PANEL =
            Echelon.id("textures/gui/upgradeslabel.png");
    /**
     * Panel, chip and button sizes in pixels; the chip and button sizes are also their sprite
     * sizes in the screen texture.
     */
    protected static final int PANEL_W = 51;
    protected static final int PANEL_H = 64;
    protected static final int CHIP_W = 33;
    protected static final int CHIP_H = 23;
    protected static final int INFO_SIZE = 18;

    private static final int ODDS_TEXT_PAD_X = 8;
    private static final float ODDS_SCALE = 0.7f;
    private static final int ODDS_LINE_START_Y = 10;
    private static final int ODDS_ROW_START_Y = 8;
    private static final int ODDS_LINE_GAP = 11;
    /**
     * Text colours for the odds rows, matched by index to the labels in drawOddsSummary and to
     * ODDS_KEYS.
     */
    private static final int[] ODDS_COLORS = {
            -1881526,
            -6407365,
            -12747715,
            -11548337
    };
    /**
     * Translation key fragments for the row tooltips, in the same order as the rows drawn by
     * drawOddsSummary.
     */
    private static final String[] ODDS_KEYS = { "fail", "lower", "same", "higher" };

    protected final ResourceLocation texture;
    protected boolean showOddsPanel;

    protected OddsScreen(T menu, Inventory inv, Component title, ResourceLocation texture) {
        super(menu, inv, title);
        // The texture is wrapped through Frost.gui once here, and every widget blit then uses this
        // wrapped location.
        this.texture = Frost.gui(texture);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97728_ = 60;
    }

    /**
     * With the constructor's value of 176 this gives 182, so the panel sits 6 pixels to the right
     * of that edge, measured from f_97735_.
     */
    protected int oddsPanelX() {
        return f_97726_ + 6;
    }

    protected static int labelColor() {
        // Light text when Frost.on() is true and dark grey otherwise, so labels stay readable
        // against either texture set.
        return Frost.on() ? 0xF8F8F8 : 0x404040;
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        gg.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, labelColor(), false);
        gg.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, labelColor(), false);
    }

    protected void renderOddsPanelBackground(GuiGraphics gg) {
        if (!showOddsPanel) return;
        // Draws the full 51x64 panel texture once. It is drawn only while the panel is toggled on.
        gg.m_280163_(Frost.gui(UPGRADE_PANEL), f_97735_ + oddsPanelX(), f_97736_, 0, 0, PANEL_W, PANEL_H, PANEL_W, PANEL_H);
    }

    protected void drawOddsSummary(GuiGraphics gg, int panelX, int panelY, int tier) {
        // The odds come from the shared salvage table for the given tier, so this panel and the
        // salvage logic show the same numbers.
        SalvageMenu.SalvageOdds odds = SalvageMenu.oddsForLevel(tier);
        double[] values = { odds.none(), odds.lower(), odds.same(), odds.higher() };
        String[] labels = { "Fail", "Lower", "Same", "Higher" };
        // Rows are drawn at panelY+10, +21, +32 and +43, one ODDS_LINE_GAP apart.
        int y = panelY + ODDS_LINE_START_Y;
        for (int i = 0; i < values.length; i++) {
            drawScaledText(gg, labels[i] + " " + formatPercent(values[i]), panelX + ODDS_TEXT_PAD_X, y, ODDS_COLORS[i], ODDS_SCALE);
            y += ODDS_LINE_GAP;
        }
    }

    protected void drawScaledText(GuiGraphics gg, String text, int x, int y, int color, float scale) {
        // Push, scale, draw, pop: the pose change stays local to this text. Coordinates are
        // divided by scale so that the text lands at (x, y) on screen. For example, x=190 at 0.7
        // becomes 271, which scales back to about 190.
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_85841_(scale, scale, 1.0f);
        gg.m_280056_(this.f_96547_, text,
                Math.round(x / scale),
                Math.round(y / scale),
                color, false);
        gg.m_280168_().m_85849_();
    }

    protected void renderOddsRowTooltip(GuiGraphics gg, int mouseX, int mouseY) {
        if (!showOddsPanel) return;
        int dx = mouseX - (f_97735_ + oddsPanelX());
        int dy = mouseY - f_97736_;
        // Works in panel-local pixels, and the bounds are half-open; the mouse must lie inside the
        // 51x64 panel.
        if (dx < 0 || dx >= PANEL_W || dy < 0 || dy >= PANEL_H) return;
        int row = -1;
        // Hit rows start at y=8, 2 pixels above where the text is drawn, and each is 11 pixels
        // tall: 8–18, 19–29, 30–40 and 41–51. A dy such as 60 matches no row and shows no tooltip.
        for (int i = 0; i < 4; i++) {
            int top = ODDS_ROW_START_Y + i * ODDS_LINE_GAP;
            if (dy >= top && dy < top + ODDS_LINE_GAP) { row = i; break; }
        }
        if (row < 0) return;
        List<FormattedCharSequence> lines = new ArrayList<>();
        // The title and description lines are each wrapped to 220 pixels and then shown as one
        // tooltip.
        lines.addAll(this.f_96547_.m_92923_(Component.m_237115_("screen.tiered.odds." + ODDS_KEYS[row] + ".title"), 220));
        lines.addAll(this.f_96547_.m_92923_(Component.m_237115_("screen.tiered.odds." + ODDS_KEYS[row] + ".desc"), 220));
        gg.m_280245_(this.f_96547_, lines, mouseX, mouseY);
    }

    public List<Rect2i> getJeiExtraAreas() {
        // While the panel is shown, returns the panel's screen rectangle, which lies outside the
        // main frame; otherwise it returns an empty list.
        return showOddsPanel ? List.of(new Rect2i(f_97735_ + oddsPanelX(), f_97736_, PANEL_W, PANEL_H)) : Collections.emptyList();
    }

    protected static String formatPercent(double value) {
        // Rounds to one decimal of a percent. For example, 0.125 becomes 12.5 and gives "12.5%",
        // 0.25 becomes 25.0 and gives "25%", and 0.33333 becomes 33.3.
        double pct = Math.round(value * 1000.0) / 10.0;
        return Math.abs(pct - Math.round(pct)) < 0.001
                ? String.format(Locale.ROOT, "%.0f%%", pct)
                : String.format(Locale.ROOT, "%.1f%%", pct);
    }

    protected final class ActionButton extends AbstractWidget {
        private final Runnable action;
        /**
         * Starts disabled, so clicks do nothing until the owning screen calls setDisabled(false).
         */
        private boolean disabled = true;

        ActionButton(int x, int y, Runnable action) {
            super(x, y, INFO_SIZE, INFO_SIZE, Component.m_237119_());
            this.action = action;
        }

        void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        @Override
        protected void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float partial) {
            OddsScreen.prepareBlit();
            // Picks a sprite along the row at v=0: the base at u=176, one f_93618_ step further on
            // hover, and two steps further when disabled.
            int u = 176 + (disabled ? f_93618_ * 2 : (m_274382_() ? f_93618_ : 0));
            gg.m_280163_(OddsScreen.this.texture, m_252754_(), m_252907_(), u, 0, f_93618_, f_93619_, 256, 256);
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            // The action runs straight away on click and is silently ignored while disabled.
            if (!disabled) action.run();
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
        }
    }

    protected final class InfoButton extends AbstractWidget {
        private boolean pressed;

        InfoButton(int x, int y) {
            super(x, y, INFO_SIZE, INFO_SIZE, Component.m_237119_());
        }

        @Override
        protected void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float partial) {
            OddsScreen.prepareBlit();
            // Uses the row at v=18, moving one sprite to the right while the button is held down
            // or hovered.
            int u = 176 + (pressed || m_274382_() ? INFO_SIZE : 0);
            gg.m_280163_(texture, m_252754_(), m_252907_(), u, INFO_SIZE, INFO_SIZE, INFO_SIZE, 256, 256);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (button == 0 && m_5953_(mouseX, mouseY)) {
                pressed = true;
                // The panel toggles on press rather than on release; pressed only drives the
                // sprite until the left button is let go.
                showOddsPanel = !showOddsPanel;
                playClickSound();
                return true;
            }
            return false;
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            if (button == 0 && pressed) {
                pressed = false;
                return true;
            }
            return false;
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
        }
    }

    protected final class IconChip extends AbstractWidget {
        private final ResourceLocation icon;
        private final Runnable action;
        private boolean pressed;

        IconChip(int x, int y, ResourceLocation icon, Runnable action) {
            super(x, y, CHIP_W, CHIP_H, Component.m_237119_());
            this.icon = icon;
            this.action = action;
        }

        @Override
        protected void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float partial) {
            // Held chips are dimmed to 0.9 and hovered chips brightened to 1.05; only the icon is
            // tinted, because the frame is drawn before the colour is set.
            float bright = pressed ? 0.9f : (m_274382_() ? 1.05f : 1.0f);
            OddsScreen.prepareBlit();
            int frameU = 176 + ((pressed || m_274382_()) ? CHIP_W : 0);
            gg.m_280163_(texture, m_252754_(), m_252907_(), frameU, 36, CHIP_W, CHIP_H, 256, 256);
            RenderSystem.setShaderColor(bright, bright, bright, 1.0f);
            int press = pressed ? 1 : 0;
            // The 25x17 icon sits inset by (4,3) in the frame and moves one pixel down and right
            // while held, to look pushed in.
            gg.m_280163_(icon, m_252754_() + 4 + press, m_252907_() + 3 + press, 0, 0, 25, 17, 25, 17);
            // Resets the shader colour so the tint does not leak into later draws.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (button == 0 && m_5953_(mouseX, mouseY)) {
                pressed = true;
                return true;
            }
            return false;
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            if (button == 0 && pressed) {
                pressed = false;
                // The action fires only if the release still falls inside the chip, so dragging
                // off cancels it. The press is still consumed either way.
                if (m_5953_(mouseX, mouseY)) {
                    playClickSound();
                    action.run();
                }
                return true;
            }
            return false;
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
        }
    }

    protected static MutableComponent tierLabel(int level, boolean withPrefix) {
        MutableComponent label;
        // Levels 0 and below show "Locked". Levels above 6 read "Mythic +N" on gradient 5, so
        // level 8 gives "Mythic +2". Levels 1–6 pick a key, so 3 gives "tiered:rare.label" on
        // gradient 2.
        if (level <= 0) {
            label = Component.m_237113_("Locked");
        } else if (level > 6) {
            label = Gradients.tier(Component.m_237113_("Mythic +" + (level - 6)), 5);
        } else {
            String[] keys = { "common", "uncommon", "rare", "epic", "legendary", "mythic" };
            int ti = Math.max(1, Math.min(level, 6));
            label = Gradients.tier(Component.m_237115_("tiered:" + keys[ti - 1] + ".label"), ti - 1);
        }
        // With the prefix, the tier label is appended after the salvage_tier translation.
        return withPrefix ? Component.m_237115_("screen.tiered.salvage_tier").m_7220_(label) : label;
    }

    protected boolean isPointWithinBounds(int relX, int relY, int w, int h, int mouseX, int mouseY) {
        int dx = mouseX - f_97735_;
        int dy = mouseY - f_97736_;
        // Offsets are relative to f_97735_/f_97736_, with half-open bounds, matching the
        // odds-panel hit test.
        return dx >= relX && dx < relX + w && dy >= relY && dy < relY + h;
    }

    protected void playClickSound() {
        Minecraft m = Minecraft.m_91087_();
        // The null check means no sound is played when no client instance is available.
        if (m != null) {
            m.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
        }
    }

    protected void tooltipAt(GuiGraphics gg, int relX, int relY, int w, int h, int mouseX, int mouseY, Component text) {
        if (isPointWithinBounds(relX, relY, w, h, mouseX, mouseY)) {
            // Wraps to 200 pixels, which is narrower than the 220 used by the odds tooltips.
            gg.m_280245_(this.f_96547_, this.f_96547_.m_92923_(text, 200), mouseX, mouseY);
        }
    }

    protected static void prepareBlit() {
        // Every widget calls this before blitting, to reset the colour tint and turn on blending
        // and depth testing, so earlier render state cannot change how the sprites look.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
    }
}
