/*
 * Lists two cosmetic parry display switches, each under its own header, both tied to
 * DisplayClientConfig boolean values through the inherited toggle rows. Leaving through m_7379_,
 * which the base class's button also calls, saves DisplayClientConfig.SPEC and then hands f_96541_
 * the screen passed to the constructor.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.NonNull;

/**
 * Options for how the parry readout is drawn. Everything here is cosmetic: it changes what
 * you see, not how parrying works.
 */
@OnlyIn(Dist.CLIENT)
public class ParryOptionsScreen extends OptionListScreen {
    private static final Component SUBTITLE =
            Component.m_237113_("How the parry readout is drawn. Nothing here changes how parrying works.");

    /**
     * The screen to return to; stored as given.
     */
    private final Screen lastScreen;

    public ParryOptionsScreen(Screen lastScreen) {
        super(Component.m_237113_("Parry"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected @NonNull Component subtitle() {
        return SUBTITLE;
    }

    @Override
    protected void buildRows() {
        // Entries show in the order added, header, toggle, header, toggle, filling four slots.
        this.header("Readout");
        this.toggle("Icon beside the crosshair",
                DisplayClientConfig.PARRY_CROSSHAIR_ICON,
                "Puts a small parry icon next to the crosshair. It hides itself out of combat "
                        + "and fades while a bow or a gun is in hand so it never covers your sight. "
                        + "Turn this off to go back to the panel in the corner of the screen.");

        this.header("Cooldown");
        this.toggle("Show cooldown as a bar",
                DisplayClientConfig.PARRY_COOLDOWN_BAR,
                "On draws a bar under the icon that drains as the lockout runs down. Off, which is "
                        + "the default, drains the colour out of the icon itself and fills it back "
                        + "in from the bottom as the lockout ends.");
    }

    @Override
    public void m_7379_() {
        // Saves the spec first so values changed by the toggles are stored before the previous
        // screen is shown.
        DisplayClientConfig.SPEC.save();
        // The assert only runs when Java assertions are enabled; otherwise a null f_96541_ fails
        // on the next line.
        assert this.f_96541_ != null;
        this.f_96541_.m_91152_(lastScreen);
    }
}
