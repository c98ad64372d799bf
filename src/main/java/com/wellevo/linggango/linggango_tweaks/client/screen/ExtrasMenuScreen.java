/*
 * Builds a menu of buttons, each opening another options screen, with a Back button to the screen
 * that opened it. The initializing method picks one of two layouts depending on whether the frost
 * theme is on: a centred panel whose height follows the number of entries, or a classic column
 * with Back pinned near the bottom. It stores panelY and panelHeight for the render method, which
 * draws the panel behind the same buttons in the frost layout. Sub-screens are created only when
 * their button is pressed, through each entry's supplier.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.ExtrasConfig;
import com.wellevo.linggango.linggango_tweaks.questguard.QuestNoticeEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.NonNull;

import strm.emfcompat.core.client.ConfigScreen;

@OnlyIn(Dist.CLIENT)
public class ExtrasMenuScreen extends Screen {

    private static final int PANEL_WIDTH = 232;
    private static final int PANEL_PAD = 16;

    private final Screen lastScreen;
    private int panelY;
    private int panelHeight;

    public ExtrasMenuScreen(Screen lastScreen) {
        super(Component.m_237113_("Extras"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        int bw = 200;
        int bh = 20;
        int bx = (this.f_96543_ - bw) / 2;
        int startY = this.f_96544_ / 4 + 48;
        int step = 24;

        // Label plus a deferred builder, so a screen is only constructed when its button fires.
        List<Entry> entries = new ArrayList<>();
        entries.add(new Entry("Setup Options", () -> new SetupScreen(this)));
        entries.add(new Entry("Foliage", () -> new FoliageOptionsScreen(this)));
        entries.add(new Entry("Parry", () -> new ParryOptionsScreen(this)));
        entries.add(new Entry("EMF Compat", () -> new ConfigScreen(this)));
        // The Quests and Replay Credits rows appear only when their conditions hold, which changes
        // entries.size() and so the panel height and the classic start row below.
        if (QuestNoticeEvents.ON) entries.add(new Entry("Quests", () -> new QuestOptionsScreen(this)));
        if (ExtrasConfig.isEnabled()) entries.add(new Entry("Replay Credits", ModernCreditsScreen::new));

        if (Frost.on()) {
            // Panel height is two paddings, an 18-pixel title band, one step per entry, a 12-pixel
            // gap and the Back button: with six entries, 32 + 18 + 144 + 12 + 20 = 226, centred
            // vertically by panelY.
            panelHeight = PANEL_PAD * 2 + 18 + entries.size() * step + 12 + bh;
            panelY = (this.f_96544_ - panelHeight) / 2;
            int y = panelY + PANEL_PAD + 18;
            for (Entry entry : entries) {
                this.m_142416_(new Frost.Button(bx, y, bw, bh, entry.label(), false,
                        button -> open(entry.target().get())));
                y += step;
            }
            // Back returns to the screen that opened this one.
            this.m_142416_(new Frost.Button(bx, y + 12, bw, bh,
                    CommonComponents.f_130660_.getString(), true, button -> open(this.lastScreen)));
        } else {
            // Starts at startY unless that would push the last entry into Back at height - 36; for
            // a 240-high screen with six entries, min(108, 240 - 36 - 12 - 144) = 48.
            int y = Math.min(startY, this.f_96544_ - 36 - 12 - entries.size() * step);
            for (Entry entry : entries) {
                this.m_142416_(Button.m_253074_(Component.m_237113_(entry.label()),
                                button -> open(entry.target().get()))
                        .m_252987_(bx, y, bw, bh).m_253136_());
                y += step;
            }
            this.m_142416_(Button.m_253074_(CommonComponents.f_130660_,
                            button -> open(this.lastScreen))
                    .m_252987_(bx, this.f_96544_ - 36, bw, bh).m_253136_());
        }
    }

    /**
     * Every button ends here, so a target screen is built only on the press that opens it.
     */
    private void open(Screen screen) {
        assert this.f_96541_ != null;
        this.f_96541_.m_91152_(screen);
    }

    @Override
    public void m_88315_(@NonNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn first so the panel, title and buttons all land on top of the background.
        this.m_280273_(guiGraphics);
        if (Frost.on()) {
            // PANEL_WIDTH 232 is the 200-wide button column plus PANEL_PAD on each side, so the
            // panel lines up with bx.
            Frost.panel(guiGraphics, (this.f_96543_ - PANEL_WIDTH) / 2, panelY, PANEL_WIDTH, panelHeight, 1);
            guiGraphics.m_280653_(this.f_96547_,
                    this.f_96539_.m_6881_().m_130940_(ChatFormatting.BOLD), this.f_96543_ / 2, panelY + 12, Frost.TEXT);
        } else {
            guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        }
        // The superclass draws the added buttons last, over the panel.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * A label paired with a supplier, so building the list constructs no screens.
     */
    private record Entry(String label, java.util.function.Supplier<Screen> target) {}
}
