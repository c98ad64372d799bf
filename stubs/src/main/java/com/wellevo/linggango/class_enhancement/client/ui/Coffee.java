// Stand-in for com.wellevo.linggango.class_enhancement.client.ui.Coffee: only what this project calls.
package com.wellevo.linggango.class_enhancement.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

/** The shared look of the maker's screens; the stand-in draws nothing. */
public final class Coffee {
    private Coffee() {
    }

    /** Whether UI motion (animations) is on. */
    public static boolean motion() {
        return true;
    }

    public static int opaque(int rgb) {
        return 0xFF000000 | rgb;
    }

    public static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.m_91106_() != null) {
            mc.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(sound, pitch, volume));
        }
    }

    /** The longest prefix of text that fits width, with an ellipsis when cut. */
    public static String trim(Font font, String text, int width) {
        if (font.m_92895_(text) <= width) return text;
        String dots = "...";
        int end = text.length();
        while (end > 0 && font.m_92895_(text.substring(0, end) + dots) > width) end--;
        return text.substring(0, end) + dots;
    }

    public static void text(GuiGraphics g, Font font, Component text, int x, int y, int color, float alpha) {
    }

    public static void text(GuiGraphics g, Font font, String text, int x, int y, int color, float alpha) {
    }

    public static void box(GuiGraphics g, int x, int y, int w, int h, int fill, int border, int light) {
    }

    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
    }

    public static void well(GuiGraphics g, int x, int y, int w, int h) {
    }

    public static void well(GuiGraphics g, int x, int y, int w, int h, float hover, float selected) {
    }

    public static void edge(GuiGraphics g, int x, int y, int w, int h, float glow, int accent) {
    }

    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
    }

    public static void rounded(GuiGraphics g, int x, int y, int w, int h, int color) {
    }

    public static void diamond(GuiGraphics g, int cx, int cy, int color, float alpha) {
    }

    public static void rivet(GuiGraphics g, int x, int y) {
    }

    public static void rule(GuiGraphics g, int x, int y, int w, int gap) {
    }

    public static void check(GuiGraphics g, int x, int y, int color) {
    }

    /** A rounded label chip; returns its width. */
    public static int pill(GuiGraphics g, Font font, Component text, int x, int y, int color) {
        return font.m_92852_(text) + 8;
    }

    public static void marquee(GuiGraphics g, Font font, String text, int x, int y, int width, int color,
                               boolean shadow, boolean centred) {
    }

    public static void section(GuiGraphics g, Font font, Component title, int x, int y, int w, int h, float alpha) {
    }

    public static void button(GuiGraphics g, int x, int y, int w, int h, float heat, boolean pressed,
                              boolean active, boolean primary) {
    }

    /** The house button: a plain Button that can be marked as the primary action. */
    public static class Btn extends Button {
        private boolean primary;

        public Btn(int x, int y, int w, int h, Component message, Button.OnPress onPress) {
            super(x, y, w, h, message, onPress, f_252438_);
        }

        public Btn primary() {
            this.primary = true;
            return this;
        }

        /** Marks the button as the back/cancel action. */
        public Btn back() {
            return this;
        }

    }

    /** A smooth scroll offset with its bar. */
    public static class Scroll {
        private int x;
        private int y;
        private int height;
        private int content;
        private int view;
        private float target;
        private float pos;

        public Scroll bounds(int x, int y, int height) {
            this.x = x;
            this.y = y;
            this.height = height;
            return this;
        }

        public void content(int content, int view) {
            this.content = content;
            this.view = view;
            to(target);
        }

        private int max() {
            return Math.max(0, content - view);
        }

        public boolean scrollable() {
            return content > view;
        }

        public void to(float value) {
            target = Math.max(0, Math.min(value, max()));
        }

        public float target() {
            return target;
        }

        public void wheel(double delta, double step) {
            to((float) (target - delta * step));
        }

        public void reset() {
            target = 0;
            pos = 0;
        }

        public void update(float dt) {
            pos = Gfx.damp(pos, target, 18.0F, dt);
            if (Math.abs(pos - target) < 0.5F) pos = target;
        }

        public int px() {
            return Math.round(pos);
        }

        public void render(GuiGraphics g, int mouseX, int mouseY) {
        }

        public void fades(GuiGraphics g, int x, int y, int w, int h, int color) {
        }
    }
}
