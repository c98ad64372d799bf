/*
 * Offers a one-page setup of the mod's main client options, opened automatically once and
 * reachable later with a screen to return to. A Forge event handler watches only the first title
 * screen init of each launch. Unless SETUP_SHOWN is already true, it queues a swap to this screen
 * with that title screen as the parent. buildRows binds toggles, sliders and a three-way choice to
 * values from several config classes and two handler classes. The final override marks setup as
 * shown, saves each config spec the rows touch, and returns to the parent screen.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.LumalightConfig;
import com.wellevo.linggango.linggango_tweaks.config.SpawnerClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.LeafCullingHandler;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.WaterDepthTint;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Offered on the first launch that lands on the title screen, and reachable
 * from Extras after that.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SetupScreen extends OptionListScreen {

    private static final Component SUBTITLE = Component.m_237113_(
            "Set these however you like. You can reopen this from Extras.");

    /**
     * The screen restored after saving. On the automatic path it is the title screen that was
     * showing when the swap ran.
     */
    private final Screen previousScreen;

    /**
     * Static and never saved, so it starts false on every launch. It is set on the first title
     * screen init even when setup ends up not being shown, so later title screen inits in the same
     * launch are ignored.
     */
    private static boolean checkedThisLaunch;

    public SetupScreen(Screen previousScreen) {
        super(Component.m_237113_("Linggango Setup"));
        this.previousScreen = previousScreen;
    }

    /** Only the first title screen init this launch counts. */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Both conditions are needed. Inits of any other screen are skipped without consuming the
        // once-per-launch check, while a second title screen init returns immediately.
        if (checkedThisLaunch || !(event.getScreen() instanceof TitleScreen)) return;
        checkedThisLaunch = true;
        // Already shown some point in the past: user is set up already.
        if (DisplayClientConfig.SETUP_SHOWN.get()) return;
        // Swap in the setup screen later, if the title screen is still showing.
        Minecraft mc = Minecraft.m_91087_();
        // The swap runs as a queued task instead of inside the init event, and the instanceof
        // check happens when the task runs. If something else has replaced the title screen by
        // then, setup is skipped for this launch. Because SETUP_SHOWN is set only when this screen
        // is left, the setup will be offered again on the next launch.
        mc.m_6937_(() -> {
            if (mc.f_91080_ instanceof TitleScreen title) {
                mc.m_91152_(new SetupScreen(title));
            }
        });
    }

    @Override
    protected net.minecraft.network.chat.Component subtitle() {
        return SUBTITLE;
    }

    @Override
    protected void buildRows() {
        header("Interface");
        toggle("Frost theme", DisplayClientConfig.FROST_THEME,
                "Draws the Linggango menus, popups and machine screens in charcoal and the "
                        + "sky blue of the logo. Off brings back the older look each screen had.");
        toggle("Hide all toasts", TweaksConfig.HIDE_ALL_TOASTS,
                "Stops advancement, recipe and tutorial popups from appearing in the corner.");
        toggle("Animated crosshair", TweaksConfig.ANIMATED_CROSSHAIR_ENABLED,
                "Brackets that spread with movement and weapon accuracy, track your attack "
                        + "cooldown, turn toward things you can use and flash a hitmarker when "
                        + "you land a hit.");
        toggle("Crosshair fade", TweaksConfig.DYNAMIC_CROSSHAIR_ENABLED,
                "Fades the crosshair out until you are aiming at something.");
        toggle("Animated slot highlight", TweaksConfig.BEDROCKOID_SLOT_HIGHLIGHT_ENABLED,
                "Uses a smooth sliding highlight in inventories instead of the vanilla square.");
        toggle("Zoom held item in inventory", TweaksConfig.BEDROCKOID_FLOATING_ITEM_SCALE_ENABLED,
                "Scales up the stack you are carrying on the cursor.");
        toggle("Better loading screen", DisplayClientConfig.BETTER_LOADING_SCREEN,
                "Swaps the chunk grid for a progress bar, a breakdown of what the world "
                        + "generator is doing, and a panorama backdrop.");
        toggle("Panorama behind menus", DisplayClientConfig.MENU_PANORAMA,
                "Shows the panning panorama behind menus that used to show dirt. "
                        + "Capture your own with the Take Panorama key.");
        // The range is 0 to 20, and 0 is labelled "Off". Any other value shows as its plain
        // number, for example 8 shows "8".
        slider("Menu blur", DisplayClientConfig.MENU_BLUR, 0, 20,
                "Blurs whatever sits behind a menu, the panorama or the world. 0 turns it off.",
                v -> v == 0 ? "Off" : String.valueOf(v));

        header("Camera and hands");
        toggle("Hand breathing", TweaksConfig.BEDROCKOID_ITEM_BREATHING_ENABLED,
                "Adds a slow idle motion to your hand and held item.");
        toggle("Hand sway", TweaksConfig.BEDROCKOID_LOOK_SWAY_ENABLED,
                "Lets your hand lag behind the camera when you turn.");
        toggle("Low health shake", TweaksConfig.BEDROCKOID_LOW_HEALTH_SHAKE_ENABLED,
                "Shakes your hand and held item when you are close to death.");
        toggle("Parry camera shake", TweaksConfig.PARRY_CAMERA_SHAKE_ENABLED,
                "Shakes the camera when you land a parry.");
        toggle("Perfect hit flash", TweaksConfig.PERFECT_HIT_FLASH_ENABLED,
                "Flashes the screen white when you land a perfect hit. Stays off with shaders "
                        + "or Fast graphics.");
        toggle("Sun glare", TweaksConfig.BEDROCKOID_SUN_GLARE_SKY_ENABLED,
                "Tints and dims the sky when you look near the sun. Stays off with shaders or "
                        + "Fast graphics.");
        toggle("Sun size scaling", TweaksConfig.BEDROCKOID_SUN_RADIUS_SCALE_ENABLED,
                "Grows the sun on screen when you look straight at it.");

        header("Visuals");
        toggle("Atmosphere", LumalightConfig.ATMOSPHERE_ENABLED,
                "Per biome fog, sky and cloud colours. Stays off with shaders or Fast graphics.");
        toggle("Outlines", LumalightConfig.RIM_ENABLED,
                "Draws rim light outlines along terrain, mobs and your held item. "
                        + "Stays off with shaders or Fast graphics.");
        toggle("Cartoon shading", LumalightConfig.CARTOON_ENABLED,
                "Cartoon shading, posterization and edge highlights across the screen. "
                        + "Stays off with shaders or Fast graphics.");
        toggle("Better foliage", FoliageClientConfig.ENABLED,
                "Round leaves, tufts of grass, coral and drifting leaf particles. Costs framerate "
                        + "in forests; there are per feature switches under Extras, Foliage.");
        // The current index is derived from the strength by integer division by 50, and a pick of
        // index i writes i times 50 back. For example, a strength of 100 gives index 2 ("100%"),
        // and picking "50%" (index 1) stores 50.
        choice("Water depth tint", new String[] {"Off", "50%", "100%"}, WaterDepthTint.getStrength() / 50,
                i -> WaterDepthTint.setStrength(i * 50),
                "Darkens water the deeper it is, so you can read how deep a lake is from above.");

        header("Performance");
        toggle("Match framerate to monitor", DisplayClientConfig.AUTO_FPS_SYNC,
                "Locks your maximum framerate to your monitor and turns VSync on.");
        toggle("Spawner mobs only while sneaking", SpawnerClientConfig.REQUIRE_SNEAK_FOR_ENTITY,
                "The spinning mob inside a spawner renders only while you hold sneak. Large FPS gain.");
        slider("Spawner particles", SpawnerClientConfig.PARTICLE_CHANCE, 0, 100,
                "How often spawner particles render. Lower is faster.");
        // Unlike the other toggles, this row takes the handler's current boolean and its setter
        // rather than a config value. Changes therefore go through
        // LeafCullingHandler::setCullRoots and not through any of the specs saved below.
        toggle("Cull mangrove roots", LeafCullingHandler.cullsRoots(), LeafCullingHandler::setCullRoots,
                "Hides the faces between touching mangrove roots, as leaf culling does for leaves.");
        toggle("Quit worlds instantly", DisplayClientConfig.FAST_QUIT,
                "Drops you back to the title screen right away and lets the world finish "
                        + "saving in the background.");
        toggle("Faster server list", DisplayClientConfig.FAST_PING,
                "Servers added as an IP address load without waiting on DNS, and the list "
                        + "pings more of them at once.");
        toggle("Offer Java flags on startup", DisplayClientConfig.SHOW_JVM_FLAGS_PROMPT,
                "Shows the recommended Java startup flags on the title screen. Nothing changes "
                        + "unless you press a button.");
    }

    @Override
    public void m_7379_() {
        // The flag is set before DisplayClientConfig.SPEC is saved so that it is written out in
        // the same save. This is the only place it becomes true, so the first-launch offer repeats
        // until the screen is left this way.
        DisplayClientConfig.SETUP_SHOWN.set(true);
        DisplayClientConfig.SPEC.save();
        // One save per config class whose values the rows above write: the common tweaks spec,
        // then the spawner, foliage and lumalight specs. Water depth tint and root culling are
        // changed through their own setters instead.
        TweaksConfig.COMMON_SPEC.save();
        SpawnerClientConfig.SPEC.save();
        FoliageClientConfig.SPEC.save();
        LumalightConfig.SPEC.save();
        assert f_96541_ != null;
        // Returns to the parent screen only after every save has run.
        f_96541_.m_91152_(previousScreen);
    }
}
