// Stand-in for com.wellevo.linggango.class_enhancement.client.ui.CoffeeScreen: only what this project calls.
package com.wellevo.linggango.class_enhancement.client.ui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base of the maker's framed screens: a fade-in on open, a fade-out on close, a clock (now, dt) and
 * per-key hover easing. Subclasses lay out in layout() and paint in draw().
 */
public abstract class CoffeeScreen extends Screen {
    private static final long CLOSE_MS = 120L;

    protected final Screen parent;
    protected int fx;
    protected int fy;
    protected int fw;
    protected int fh;
    /** Milliseconds of the current frame. */
    protected long now = Util.m_137550_();
    /** Seconds since the previous frame. */
    protected float dt;
    protected long openStamp = -1L;
    private long closeStamp = -1L;
    protected final Hover hover = new Hover();

    protected CoffeeScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    protected void opened() {
    }

    protected void layout() {
    }

    protected void draw(GuiGraphics g, int mouseX, int mouseY, float partial) {
    }

    protected void overlay(GuiGraphics g, int mouseX, int mouseY, float partial) {
    }

    @Override
    protected void m_7856_() {
        if (openStamp < 0L) {
            now = Util.m_137550_();
            openStamp = now;
            opened();
        }
        layout();
    }

    /** Opacity of an element appearing delayMs after open. */
    protected float appear(int delayMs) {
        float in = Gfx.easeOutCubic((now - openStamp - delayMs) / 200.0F);
        if (closeStamp >= 0L) in *= 1.0F - Gfx.clamp01((now - closeStamp) / (float) CLOSE_MS);
        return in;
    }

    /** Starts the close fade, then runs the action (the stand-in runs it at once). */
    protected void close(Runnable then) {
        closeStamp = now;
        then.run();
    }

    /** Whether the close fade has begun; input is ignored then. */
    protected boolean closing() {
        return closeStamp >= 0L;
    }

    protected Coffee.Scroll track(Coffee.Scroll scroll) {
        return scroll;
    }

    /** Paints the widgets added with addRenderableWidget. */
    protected void widgets(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        long t = Util.m_137550_();
        dt = Math.min((t - now) / 1000.0F, 0.1F);
        now = t;
        draw(g, mouseX, mouseY, partial);
        overlay(g, mouseX, mouseY, partial);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    /** Eased 0..1 hover amount per key. */
    public static final class Hover {
        private final Map<Object, Float> values = new HashMap<>();

        public float get(Object key, boolean want, float dt) {
            float v = Gfx.damp(values.getOrDefault(key, 0.0F), want ? 1.0F : 0.0F, 16.0F, dt);
            values.put(key, v);
            return v;
        }
    }
}
