/*
 * Provides the screen for the station menu: a title bar and two full-width buttons, one cycling
 * the mode and one for priority. Each button sends its id (0 or 1) to the server through press,
 * and the mode caption is rebuilt from the menu's current mode every time m_181908_ runs. Drawing
 * takes one of two looks, chosen each call by Frost.on(): the Frost panel and buttons, or a flat
 * vanilla-style bevelled panel. modeButton is set during m_7856_, and m_181908_ depends on that
 * having happened.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.StationMenu;
import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.StationMode;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Drawn with {@link Frost} when it is on; plain vanilla panel and widgets otherwise. */
public class StationScreen extends AbstractContainerScreen<StationMenu> {
    /**
     * Panel colours, read only when Frost is off.
     */
    private static final int BORDER = 0xFF000000;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFF555555;
    private static final int BODY = 0xFFC6C6C6;
    private static final int DIVIDER = 0xFF8B8B8B;
    private static final int TEXT = 0x404040;

    /**
     * Only the mode button is kept, because its caption changes with the mode; the priority
     * caption is fixed.
     */
    private Button modeButton;

    public StationScreen(StationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Panel width and height as read by the background drawing; 78 leaves room for the title
        // strip and both 20-pixel buttons at y+26 and y+50.
        this.f_97726_ = 176;
        this.f_97727_ = 78;
        this.f_97731_ = this.f_97727_; // no player-inventory label — there is none
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        Component priority = Component.m_237115_("gui.linggango_tweaks.me_kitchen_station.priority");
        if (Frost.on()) {
            // Both branches assign modeButton, which m_181908_ needs. The Frost button is built
            // with an empty string, so its caption is set just after.
            modeButton = m_142416_(new Frost.Button(f_97735_ + 8, f_97736_ + 26, 160, 20, "",
                    false, button -> press(0)));
            modeButton.m_93666_(modeLabel());
            Button priorityButton = m_142416_(new Frost.Button(f_97735_ + 8, f_97736_ + 50, 160, 20,
                    "", false, button -> press(1)));
            priorityButton.m_93666_(priority);
            return;
        }
        modeButton = m_142416_(Button.m_253074_(modeLabel(), button -> press(0))
                .m_252987_(f_97735_ + 8, f_97736_ + 26, 160, 20).m_253136_());
        m_142416_(Button.m_253074_(priority, button -> press(1))
                .m_252987_(f_97735_ + 8, f_97736_ + 50, 160, 20).m_253136_());
    }

    /**
     * Sends the button id with the menu's f_38840_ through the client's f_91072_; if f_91072_ is
     * null the click does nothing.
     */
    private void press(int button) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91072_ != null) {
            minecraft.f_91072_.m_105208_(f_97732_.f_38840_, button);
        }
    }

    /**
     * Builds "<mode>: <value>", where the value key is the mode name in lower case. For example,
     * BOTH gives "...mode.both" in dark green, and any other mode is dark aqua.
     */
    private Component modeLabel() {
        StationMode mode = f_97732_.mode();
        String key = "gui.linggango_tweaks.me_kitchen_station.mode";
        return Component.m_237115_(key).m_130946_(": ")
                .m_7220_(Component.m_237115_(key + "." + mode.name().toLowerCase())
                        .m_130940_(mode == StationMode.BOTH ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_AQUA));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Runs on every call, so a mode change arriving in the menu shows without rebuilding the
        // buttons.
        modeButton.m_93666_(modeLabel()); // the server's mode → the button's caption
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        int w = f_97726_;
        int h = f_97727_;
        if (Frost.on()) {
            Frost.panel(graphics, x, y, w, h, 1.0F);
            graphics.m_280509_(x + 8, y + 18, x + w - 8, y + 19, 0xFF3A3A3A); // divider under the title
            return;
        }
        // Order matters because each fill paints over the last: a one-pixel black frame outside
        // the panel, the body, light top and left edges, dark bottom and right edges, then the
        // divider at y+18. With w=176 the frame spans x-1 to x+177.
        graphics.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        graphics.m_280509_(x, y, x + w, y + h, BODY);
        graphics.m_280509_(x, y, x + w, y + 1, LIGHT);
        graphics.m_280509_(x, y, x + 1, y + h, LIGHT);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, DARK);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, DARK);
        graphics.m_280509_(x + 1, y + 18, x + w - 1, y + 19, DIVIDER);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The first call draws before the container contents, and the last draws after them, so it
        // lies on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title sits at (8,6), above the divider at y+18, in light grey on Frost and dark grey
        // otherwise, with no shadow.
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, Frost.on() ? 0xF8F8F8 : TEXT, false);
    }
}
