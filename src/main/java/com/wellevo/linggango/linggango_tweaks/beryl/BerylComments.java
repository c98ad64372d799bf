package com.wellevo.linggango.linggango_tweaks.beryl;

import java.util.LinkedHashMap;
import java.util.Map;

/** Config comments, keyed by section and field path. */
public final class BerylComments {

    /** Paths begin with one of: general, overlay, formatting. */
    public static final Map<String, String> OVERLAY = build();

    private BerylComments() {}

    private static Map<String, String> build() {
        Map<String, String> m = new LinkedHashMap<>();

        // -- general --------------------------------------------------------
        m.put("general", "When the overlay is allowed to appear and what it is allowed to look at.");
        m.put("general.displayTooltip", "Master switch. False hides the overlay entirely.");
        m.put("general.displayBlocks", "Show the overlay when looking at a block.");
        m.put("general.displayEntities", "Show the overlay when looking at an entity.");
        m.put("general.displayBosses", "Show the overlay for entities that have a boss bar.");
        m.put("general.displayMode", """
                HOLD_KEY: only while the show-overlay key is held.
                TOGGLE: the show-overlay key turns it on and off.
                LITE: always on, and the key is ignored.""");
        m.put("general.hideFromDebug", "Hide the overlay while the F3 debug screen is open.");
        m.put("general.hideFromTabList", "Hide the overlay while the player list is open.");
        m.put("general.bossBarOverlapMode", """
                What to do when a boss bar is in the way.
                NO_OPERATION: draw over it. HIDE_BOSS_BAR: hide the bar.
                HIDE_TOOLTIP: hide the overlay. PUSH_DOWN: move the overlay below the bar.""");
        m.put("general.reachDistance", "How far the overlay looks, in blocks. 0 uses the player's own reach. Max 20.");
        m.put("general.fluidMode", """
                Which fluids count as a target.
                NONE: never. ANY: any fluid. SOURCE_ONLY: source blocks only.
                FALLBACK: only when there is no block behind the fluid.""");
        m.put("general.builtinCamouflage",
                """
                Let disguise rules hide what a trap block really is, so the overlay does not
                spoil mimics and infected ores. Creative mode always sees the truth.""");
        m.put("general.itemModNameTooltip", "Add the mod name to item tooltips outside the overlay.");
        m.put("general.previewOverlay", "Draw a live preview of the overlay inside the settings screen.");
        m.put("general.hintOverlayToggle", "Show a chat hint the first time the overlay is toggled off.");
        m.put("general.hintNarratorToggle", "Show a chat hint the first time the narrator is toggled.");
        m.put("general.enableTextToSpeech", "Read the overlay out loud. Only used when ttsMode is TOGGLE.");
        m.put("general.ttsMode", "TOGGLE: a key turns narration on and off. PRESS: a key reads it once.");
        m.put("general.debug", "Log provider errors and theme parsing failures. Slower.");

        // -- overlay --------------------------------------------------------
        m.put("overlay", "Where the overlay sits, how big it is, and how it is drawn.");
        m.put("overlay.activeTheme",
                """
                Theme id. Beryl's own presets are beryl:<name>; Jade's are jade:<name>,
                and any jade_themes JSON from a mod or resource pack works too.""");
        m.put("overlay.overlayPosX", "Horizontal position on screen. 0 is the left edge, 1 the right.");
        m.put("overlay.overlayPosY", "Vertical position on screen. 0 is the top edge, 1 the bottom.");
        m.put("overlay.overlayAnchorX", "Which point of the overlay sits at overlayPosX. 0.5 centres it.");
        m.put("overlay.overlayAnchorY", "Which point of the overlay sits at overlayPosY. 0 is its top edge.");
        m.put("overlay.overlayScale", "Overlay size multiplier, 0.2 to 2.0.");
        m.put("overlay.autoScaleThreshold", "Shrink the overlay once it is wider than this fraction of the screen. 0 disables it.");
        m.put("overlay.alpha", "Background opacity, 0 to 1. Border and text keep their own alpha.");
        m.put("overlay.overlaySquare", "Square off the corners instead of notching them.");
        m.put("overlay.flipMainHand", "Mirror the horizontal position when the main hand is set to left.");
        m.put("overlay.iconMode", "Where the target's icon goes. TOP, CENTERED, or HIDE for none.");
        m.put("overlay.animation", "Master switch for movement and fading. See the animation section.");
        m.put("overlay.disappearingDelay", "Ticks to keep the overlay on screen after looking away. 0 hides it at once.");
        m.put("overlay.themesHash", "Written by the game to notice when installed themes change. Do not edit.");

        // -- formatting -----------------------------------------------------
        m.put("formatting", "Text formatting for parts the overlay writes itself.");
        m.put("formatting.modName",
                """
                Format string for the mod name line. %s is the mod name.
                The section sign starts a vanilla colour code, so \\u00a79\\u00a7o%s is blue italic.""");

        return Map.copyOf(m);
    }
}
