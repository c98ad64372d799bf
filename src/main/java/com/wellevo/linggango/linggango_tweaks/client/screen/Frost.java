package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.NonNull;

/**
 * Frost: a shared palette, frame and button set for the mod's screens, so they all read as the
 * same theme.
 *
 * Only the frame changes; the layout underneath stays each screen's own. {@link #panel},
 * {@link #inset}, {@link #outline} and {@link Button} each take the box a classic frame would
 * have had and draw inside it.
 */
@OnlyIn(Dist.CLIENT)
public final class Frost {

    private Frost() {}

    // ---- palette --------------------------------------------------------------------------
    // One table, used by every frame, button and screen. Opaque 24-bit colours; alpha is
    // applied where they are drawn.
    public static final int SCRIM = 0x121212;
    public static final int PANEL = 0x2B2B2B;
    public static final int INSET = 0x1E1E1E;
    public static final int LINE = 0x3A3A3A;
    public static final int NAVY = 0x204060;
    public static final int DEEP = 0x3870A0;
    public static final int SKY = 0x68B0E0;
    /** Muted text colour, for labels under the hover blend. */
    public static final int PALE = 0xA8D0F8;
    public static final int TEXT = 0xF8F8F8;
    public static final int DIM = 0x9DB4CC;

    /** The same palette in the form Popup's buttons take. */
    public static final Popup.Palette PALETTE = new Popup.Palette(SCRIM, PANEL, SKY, NAVY, TEXT, DIM);

    // ---- texture remap --------------------------------------------------------------------
    private static final Map<ResourceLocation, ResourceLocation> TEXTURES = new ConcurrentHashMap<>();

    /**
     * Maps a gui texture to its twin under {@code textures/gui/frost/} while the theme is on, and
     * returns the original when it is not. Memoised per texture.
     */
    public static @NonNull ResourceLocation gui(@NonNull ResourceLocation classic) {
        // With the theme off the original comes back without being cached, so switching the theme
        // applies at once.
        if (!on()) return classic;
        // Only a leading "textures/gui/" is rewritten; a path outside that folder maps to itself.
        // The map is concurrent, so the result is shared across threads.
        return TEXTURES.computeIfAbsent(classic, c -> new ResourceLocation(
                c.m_135827_(), c.m_135815_().replaceFirst("^textures/gui/", "textures/gui/frost/")));
    }

    /** Whether the frost theme is on; false until the config has loaded. */
    public static boolean on() { return DisplayClientConfig.SPEC.isLoaded() && DisplayClientConfig.FROST_THEME.get(); }

    // ---- frame: window ----------------------------------------------------------------------

    /** A window body: field, a hairline outline, and a sky-coloured rail across the top. */
    public static void panel(@NonNull GuiGraphics g, int x, int y, int w, int h, float a) {
        g.m_280509_(x, y, x + w, y + h, Popup.argb(a, PANEL));
        outline(g, x, y, w, h, Popup.argb(a, NAVY));
        // A cold rail across the top.
        g.m_280509_(x, y, x + w, y + 1, Popup.argb(a, SKY));
    }

    /** Recessed field under content. */
    public static void inset(@NonNull GuiGraphics g, int x, int y, int w, int h, float a) {
        g.m_280509_(x, y, x + w, y + h, Popup.argb(a, INSET));
        outline(g, x, y, w, h, Popup.argb(a, NAVY));
    }

    /** The scrim behind a full-screen window. */
    public static void scrim(@NonNull GuiGraphics g, int w, int h, float a) {
        g.m_280509_(0, 0, w, h, Popup.argb(a, SCRIM));
    }

    public static void outline(@NonNull GuiGraphics g, int x, int y, int w, int h, int color) {
        // Top and bottom rows take the full width; the sides skip their corner pixels, so no pixel
        // is filled twice and translucent colours keep an even edge.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Popup's styled button drawn in the frost palette. Animation steps are measured in
     * 60 fps frames from a millisecond clock, capped at ten per draw.
     */
    public static class Button extends Popup.StyledButton {
        private long lastFrame = Util.m_137550_();

        public Button(int x, int y, int w, int h, @NonNull String label, boolean primary,
                net.minecraft.client.gui.components.Button.@NonNull OnPress press) {
            super(x, y, w, h, label, primary, PALETTE, press);
        }

        @Override
        public void m_87963_(@NonNull GuiGraphics g, int mx, int my, float pt) {
            // A hidden or nearly transparent button skips drawing, and its animation clock stays
            // where it was.
            if (!f_93624_ || globalAlpha < 0.05f) return;

            long now = Util.m_137550_();
            // The frame step is elapsed milliseconds over 16.666, one 60 fps frame; a 50 ms gap
            // gives about 3, and a long pause is capped at 10 so animations do not jump.
            float deltaTime = Math.min((now - lastFrame) / 16.666f, 10.0f);
            updateAnimation(deltaTime, f_93623_ && m_198029_());
            lastFrame = now;

            float a = globalAlpha;
            int x = m_252754_(), y = m_252907_();
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, Popup.argb(a, INSET));
            // A primary button fills with sky while it is held.
            if (primary && holdProgress > 0.0f) {
                // The fill width grows with hold progress: half held on a 200 wide button fills
                // 100 pixels.
                g.m_280509_(x, y, x + (int) (f_93618_ * holdProgress), y + f_93619_, Popup.argb(a * 0.7f, SKY));
            }
            outline(g, x, y, f_93618_, f_93619_, Popup.argb(a, Popup.mix(NAVY, SKY, hoverP)));
            // The left ink strip widens from 3 to 7 pixels as hover blends in.
            int ink = 3 + (int) (4 * hoverP);
            g.m_280509_(x, y, x + ink, y + f_93619_, Popup.argb(a, primary ? SKY : DEEP));

            // Held past 0.85, the label turns white before the click answers.
            int text = holdProgress > 0.85f ? 0xFFFFFF
                    : primary ? SKY : Popup.mix(TEXT, PALE, hoverP);
            g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(),
                    x + f_93618_ / 2, y + (f_93619_ - 8) / 2, Popup.argb(a, text));
        }
    }
}
