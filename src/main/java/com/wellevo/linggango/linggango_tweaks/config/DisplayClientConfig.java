/*
 * Declares client display settings as a Forge config spec and exposes typed handles and accessors
 * for reading them. One shared builder defines every entry inside a static block, and push/pop
 * pairs place each entry in a named section of the file. The spec is built only after every entry
 * is defined. Each final handle is assigned exactly once on the way. The accessor methods at the
 * end check SPEC.isLoaded() before touching a handle, so callers that run before the file is read
 * get a hard-coded fallback instead of a stored value.
 */
package com.wellevo.linggango.linggango_tweaks.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side display preferences.
 */
public class DisplayClientConfig {

    /**
     * Shared by every definition in the static block; each define call records its entry under
     * whatever section path the most recent push calls have left open.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block, after every entry is defined, so the built
     * spec contains every handle declared above.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each handle below is final and set exactly once in the static block. The stored key often
     * differs from the Java name: FIRST_PERSON_BODY is saved as real_arms, and ITEM_PHYSICS is
     * saved as enabled.
     */
    public static final ForgeConfigSpec.BooleanValue AUTO_FPS_SYNC;
    public static final ForgeConfigSpec.BooleanValue SHOW_JVM_FLAGS_PROMPT;
    public static final ForgeConfigSpec.BooleanValue SETUP_SHOWN;
    public static final ForgeConfigSpec.EnumValue<FpsCounterMode> FPS_COUNTER_MODE;
    public static final ForgeConfigSpec.EnumValue<FpsCounterPosition> FPS_COUNTER_POSITION;
    public static final ForgeConfigSpec.BooleanValue FPS_COUNTER_MEMORY;
    public static final ForgeConfigSpec.BooleanValue BORDERLESS_FULLSCREEN;
    public static final ForgeConfigSpec.BooleanValue SHOW_WORLD_PLAY_TIME;
    public static final ForgeConfigSpec.BooleanValue SHOW_SERVER_PLAY_TIME;
    /**
     * Stored as leaf_culling.leafCullingDepth, accepted from 0 to MAX_LEAF_CULLING_DEPTH, default
     * 2.
     */
    public static final ForgeConfigSpec.IntValue LEAF_CULLING_DEPTH;
    public static final ForgeConfigSpec.BooleanValue CULL_MANGROVE_ROOTS;

    /**
     * The entries from here to UNDERWATER_FOG_AT_DEPTH live in the water_depth section and are
     * each range-checked on their own.
     */
    public static final ForgeConfigSpec.IntValue WATER_DEPTH_TINT;
    public static final ForgeConfigSpec.IntValue WATER_SHALLOW_DEPTH;
    public static final ForgeConfigSpec.IntValue WATER_DEEP_DEPTH;
    /**
     * Kept as text rather than an int so the file shows a readable colour; the validator in the
     * static block decides which strings are accepted.
     */
    public static final ForgeConfigSpec.ConfigValue<String> WATER_DEEP_TINT;
    public static final ForgeConfigSpec.IntValue WATER_TINT_SMOOTHING;
    public static final ForgeConfigSpec.DoubleValue UNDERWATER_FOG_AT_DEPTH;
    public static final ForgeConfigSpec.BooleanValue PARRY_CROSSHAIR_ICON;
    public static final ForgeConfigSpec.BooleanValue PARRY_COOLDOWN_BAR;
    public static final ForgeConfigSpec.BooleanValue FIRST_PERSON_ANIMATIONS;
    public static final ForgeConfigSpec.DoubleValue PARRY_ANIMATION_SPEED;
    public static final ForgeConfigSpec.ConfigValue<String> PARRY_ANIMATION_LEFT;
    public static final ForgeConfigSpec.ConfigValue<String> PARRY_ANIMATION_RIGHT;
    /** Clip tick the parry swings start from. */
    public static final ForgeConfigSpec.IntValue PARRY_ANIMATION_START;
    public static final ForgeConfigSpec.BooleanValue EMF_ANIMATION_POSES;
    public static final ForgeConfigSpec.DoubleValue ATTACK_FIGURE_TILT;
    /**
     * A list of strings, each checked individually against the namespace:name=factor pattern given
     * in the static block.
     */
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> ATTACK_FIGURE_SCALE;
    public static final ForgeConfigSpec.EnumValue<JumpLeap> EMF_JUMP_LEAP;

    public static final ForgeConfigSpec.BooleanValue OMNI_SPRINT;
    public static final ForgeConfigSpec.BooleanValue SPEED_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue CAMERA_TILT;
    public static final ForgeConfigSpec.BooleanValue MELEE_HITSTOP;
    public static final ForgeConfigSpec.BooleanValue BETTER_LOADING_SCREEN;
    public static final ForgeConfigSpec.BooleanValue LOADING_SCREEN_PANORAMA;
    public static final ForgeConfigSpec.BooleanValue LOADING_SCREEN_SOUND;
    public static final ForgeConfigSpec.BooleanValue FAST_QUIT;
    public static final ForgeConfigSpec.BooleanValue FAST_QUIT_TOASTS;
    public static final ForgeConfigSpec.BooleanValue FAST_QUIT_SHOW_TIME;
    public static final ForgeConfigSpec.IntValue FAST_QUIT_BACKGROUND_PRIORITY;
    public static final ForgeConfigSpec.BooleanValue FAST_PING;
    public static final ForgeConfigSpec.IntValue FAST_PING_THREADS;
    public static final ForgeConfigSpec.IntValue FAST_PING_LOOKUP_CACHE_SECONDS;

    /**
     * PANORAMA_RESOLUTION through FROST_THEME hold pixel, millisecond and strength values.
     * FROST_THEME is stored in display_tweaks, not in panorama.
     */
    public static final ForgeConfigSpec.IntValue PANORAMA_RESOLUTION;
    public static final ForgeConfigSpec.IntValue PANORAMA_SETTLE_TIME;
    public static final ForgeConfigSpec.BooleanValue MENU_PANORAMA;
    public static final ForgeConfigSpec.BooleanValue PIXEL_BACKGROUND;
    public static final ForgeConfigSpec.IntValue MENU_BLUR;
    public static final ForgeConfigSpec.BooleanValue MENU_BLUR_CONTAINERS;
    public static final ForgeConfigSpec.BooleanValue FROST_THEME;

    /**
     * The render_scale section; each entry has its own accessor below that falls back to the
     * neutral value while the spec is unloaded.
     */
    public static final ForgeConfigSpec.IntValue RENDER_SCALE;
    public static final ForgeConfigSpec.EnumValue<Upscaler> RENDER_SCALE_UPSCALER;
    public static final ForgeConfigSpec.IntValue RENDER_SCALE_TARGET_FPS;
    public static final ForgeConfigSpec.IntValue RENDER_SCALE_SHARPNESS;

    public static final ForgeConfigSpec.BooleanValue FIRST_PERSON_BODY;
    public static final ForgeConfigSpec.BooleanValue INVENTORY_PAGE_SOUND;
    public static final ForgeConfigSpec.BooleanValue CHAOS_AURA;
    public static final ForgeConfigSpec.BooleanValue CHAOS_AURA_SELF;
    public static final ForgeConfigSpec.DoubleValue INVENTORY_PAGE_SOUND_VOLUME;
    public static final ForgeConfigSpec.BooleanValue QUEST_NOTICE_COMPLETED;
    public static final ForgeConfigSpec.BooleanValue QUEST_NOTICE_REWARD;
    public static final ForgeConfigSpec.BooleanValue QUEST_NOTICE_UNLOCKED;
    public static final ForgeConfigSpec.BooleanValue QUEST_NOTICE_CHAPTER;
    public static final ForgeConfigSpec.BooleanValue QUEST_NOTICE_SOUND;
    public static final ForgeConfigSpec.IntValue QUEST_NOTICE_NUDGE_MINUTES;
    public static final ForgeConfigSpec.BooleanValue ITEM_PHYSICS;
    public static final ForgeConfigSpec.DoubleValue ITEM_SPIN_SPEED;

    /**
     * Both distances are in blocks behind the eyes. FIRST_PERSON_BODY_DISTANCE applies only while
     * FIRST_PERSON_WHOLE_BODY is on, and FIRST_PERSON_ARM_DISTANCE applies when only the arms are
     * drawn.
     */
    public static final ForgeConfigSpec.BooleanValue FIRST_PERSON_WHOLE_BODY;
    public static final ForgeConfigSpec.DoubleValue FIRST_PERSON_ARM_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue FIRST_PERSON_BODY_DISTANCE;

    /** Highest leafCullingDepth the config accepts. */
    public static final int MAX_LEAF_CULLING_DEPTH = 4;
    /** When the FA+Player resource pack may play its sprint-jump leap. */
    public enum JumpLeap { ALWAYS, FORWARD, NEVER }

    /**
     * defineEnum stores the constant's name, so renaming a constant changes what existing config
     * files must hold for it to be read back.
     */
    public enum FpsCounterMode { OFF, SIMPLE, ADVANCED }
    /**
     * Stored by name under display_tweaks.fpsCounterPosition, default LEFT.
     */
    public enum FpsCounterPosition { LEFT, CENTER, RIGHT }

    /** How the world is stretched back to the window size when the render scale is not 100. */
    public enum Upscaler { PIXELATED, SMOOTH, FSR }

    static {
        // Everything until the matching pop lands in display_tweaks. Keys here mix snake_case and
        // camelCase and are stored exactly as written, so changing a key string leaves any saved
        // value under the old name unread.
        BUILDER.push("display_tweaks");
        // The parry entries come first, so they are listed first in the section.
        PARRY_CROSSHAIR_ICON = BUILDER
                .comment("Show parry state as a small shield just right of the hotbar instead of a panel in the corner.")
                .define("parry_crosshair_icon", true);
        // Default false, so the draining icon is the out-of-the-box behaviour.
        PARRY_COOLDOWN_BAR = BUILDER
                .comment("Show the parry cooldown as a bar under the icon.",
                         "Off means the icon itself drains and refills instead, which is the default.")
                .define("parry_cooldown_bar", false);
        // Default true. The exclusion for other camera mods is part of the user-facing text only;
        // this class stores just the boolean.
        FIRST_PERSON_ANIMATIONS = BUILDER
                .comment("Show your arms and held items in first person during parries, dashes, rolls, kicks and the bash,",
                         "the way Better Combat shows attacks. Off means the vanilla hands stay and only the camera moves.",
                         "Always off when the First Person Model or Real Camera mods are installed.")
                .define("first_person_animations", true);
        // Accepted from 0.25 to 4.0, default 1.0. At 2.0 a swing plays in half its authored time;
        // at 0.25 it takes four times as long.
        PARRY_ANIMATION_SPEED = BUILDER
                .comment("How fast the parry swings (parry_left and parry_right) play. 1 is the speed they were made at,",
                         "2 plays them in half the time, windup and wind down included.")
                .defineInRange("parry_animation_speed", 1.0, 0.25, 4.0);
        // A builder comment attaches only to the next define, so this text is written above
        // parry_animation_left alone even though it describes both swings.
        PARRY_ANIMATION_LEFT = BUILDER
                .comment("The two Better Combat attack animations played as the parry swings, one at random per press.",
                         "Any attack_animations entry of any loaded pack works, as namespace:name. The defaults are from",
                         "Malfu's Combat Animations, which this modpack ships; nothing of them is inside this mod.")
                .define("parry_animation_left", "malfu_combat_animation:two_handed_up_lr");
        // Has no comment of its own, so parry_animation_right appears in the file without
        // explanation; the text above belongs to the left entry.
        PARRY_ANIMATION_RIGHT = BUILDER
                .define("parry_animation_right", "malfu_combat_animation:two_handed_downup_rl");
        // Accepted from 0 to 30 ticks, default 12, which per the entry text skips the 10-tick
        // windup and the first two keys.
        PARRY_ANIMATION_START = BUILDER
                .comment("The clip tick the parry swings start from. Better Combat swings spend their first 10 ticks winding up:",
                         "0 plays that windup in full, 10 snaps straight into the first key, 12 also skips the first two keys",
                         "of the swing. /lt_anim start <tick> tries a value in game without a restart.")
                .defineInRange("parry_animation_start", 12, 0, 30);
        // Default true; the text says it only matters when Entity Model Features is present.
        EMF_ANIMATION_POSES = BUILDER
                .comment("Keep playerAnimator poses (Better Combat attacks and stances, the parries, rolls, dashes and kicks) on",
                         "Entity Model Features player models. The resource pack otherwise animates over the arms, drops every arm",
                         "position key and hides the swing in first person. Only does anything with Entity Model Features installed.")
                .define("emf_animation_poses", true);
        // Accepted from 0.0 to 1.0, default 0.05. That is one fifteenth of the 0.75 the entry text
        // quotes.
        ATTACK_FIGURE_TILT = BUILDER
                .comment("How much of the look pitch tips the whole figure during a Better Combat attack in third person.",
                         "Better Combat uses 0.75, which tips the body over on top of the resource pack's own lean. The parry",
                         "swings use the same number.")
                .defineInRange("attack_figure_tilt", 0.05, 0.0, 1.0);
        // Default list has one entry. Each element must be a String with a lowercase namespace of
        // letters, digits, _ . or -, a colon, a path that may also contain /, an equals sign, and
        // a non-negative decimal. So bettercombat:one_handed_slam=0.35 and a:b=.5 pass, while
        // a:b=1. and A:b=0.3 fail.
        ATTACK_FIGURE_SCALE = BUILDER
                .comment("Better Combat attack animations whose whole-figure movement is scaled, as namespace:name=factor.",
                         "The stock mace slam pitches the figure 60 degrees forward; 0.35 brings that down to about 20.")
                .defineList("attack_figure_scale", java.util.List.of("bettercombat:one_handed_slam=0.35"),
                        entry -> entry instanceof String s && s.matches("[a-z0-9_.-]+:[a-z0-9_./-]+=[0-9]*\\.?[0-9]+"));
        // Stored by constant name, default ALWAYS, the behaviour the text describes as the pack as
        // shipped.
        EMF_JUMP_LEAP = BUILDER
                .comment("When the FA+Player resource pack may play its sprint-jump leap (the lean with one leg kicked up).",
                         "ALWAYS is the pack as shipped; FORWARD keeps it for jumps while moving forward, the case it was made",
                         "for, and gives backward, sideways and standing jumps the plain hop; NEVER always uses the plain hop.")
                .defineEnum("emf_jump_leap", JumpLeap.ALWAYS);
        // Default false, so refresh-rate locking is opt-in.
        AUTO_FPS_SYNC = BUILDER
                .comment("Automatically locks max framerate to your monitor's refresh rate and enables VSync.")
                .define("autoFpsSync", false);
        // Default true.
        SHOW_JVM_FLAGS_PROMPT = BUILDER
                .comment("Offers a set of Java startup flags on the title screen when your launcher is not already passing them. Nothing is changed without you pressing a button.")
                .define("showJvmFlagsPrompt", true);
        // Default false. Setting it back to false is how the entry text says to see the setup
        // screen again.
        SETUP_SHOWN = BUILDER
                .comment("Set to true once the setup screen has been closed. Set it back to false to see that screen again on the next title screen.")
                .define("setupShown", false);
        // Default OFF, so the counter is hidden until chosen.
        FPS_COUNTER_MODE = BUILDER
                .comment("On-screen framerate counter. Simple shows the current framerate, advanced also shows the lowest and average framerate of the last minute.")
                .defineEnum("fpsCounter", FpsCounterMode.OFF);
        // Only LEFT, CENTER or RIGHT are accepted, by name.
        FPS_COUNTER_POSITION = BUILDER
                .comment("Where the framerate counter sits along the top of the screen.")
                .defineEnum("fpsCounterPosition", FpsCounterPosition.LEFT);
        // Default false.
        FPS_COUNTER_MEMORY = BUILDER
                .comment("Appends the percentage of allocated memory currently in use to the framerate counter.")
                .define("fpsCounterMemory", false);
        // Default false.
        BORDERLESS_FULLSCREEN = BUILDER
                .comment("Makes fullscreen fill the monitor with an undecorated window instead of taking exclusive control of it, so alt tabbing is instant and the cursor moves to other monitors freely. Toggle fullscreen itself with F11 as usual.")
                .define("borderlessFullscreen", false);
        // Default true, and placed in display_tweaks with the other visual switches.
        FROST_THEME = BUILDER
                .comment("Draws every Linggango menu, popup and machine screen in the frost look: charcoal panels, navy outlines and the sky blue of the logo.",
                         "Off brings back the older look each screen used to have.")
                .define("frostTheme", true);
        // Default true.
        SHOW_WORLD_PLAY_TIME = BUILDER
                .comment("Shows how long each single player world has been played for in the world selection list, read from that world's stats files.")
                .define("showWorldPlayTime", true);
        // Default true; per the text, turning it off also stops tracking.
        SHOW_SERVER_PLAY_TIME = BUILDER
                .comment("Tracks how long you spend on each multiplayer server and shows it in the server list. Turning this off also stops the tracking.")
                .define("showServerPlayTime", true);
        // Closes display_tweaks; every push in this block is followed by a pop before the next
        // push, so sections stay one level deep.
        BUILDER.pop();

        BUILDER.push("leaf_culling");
        // The upper bound reuses MAX_LEAF_CULLING_DEPTH, so the accepted range and that constant
        // cannot drift apart.
        LEAF_CULLING_DEPTH = BUILDER
                .comment("How many layers of leaves a tree keeps before the rest is thrown away instead of being sent to your graphics card.",
                         "0 turns leaf culling off entirely. 1 keeps only the outer shell, which is the fastest but leaves trees looking hollow when you see through the gaps in the leaf texture. 2 is the sweet spot. 4 is barely faster than off but looks the fullest.",
                         "Chunks only pick this up when they are rebuilt, which happens automatically when you change it.")
                .defineInRange("leafCullingDepth", 2, 0, MAX_LEAF_CULLING_DEPTH);
        // Default true.
        CULL_MANGROVE_ROOTS = BUILDER
                .comment("Hides the faces between touching mangrove roots the same way leaf culling does. Only mangrove swamps notice this one.")
                .define("cullMangroveRoots", true);
        BUILDER.pop();

        BUILDER.push("water_depth");
        // A percentage from 0 to 100, default 100; 0 disables the tint.
        WATER_DEPTH_TINT = BUILDER
                .comment("How strongly water is tinted by its depth, as a percentage. Water turns darker and bluer the further the floor is below the surface, so you can read how deep a lake or ocean is from above.",
                         "0 turns it off. Chunks only pick this up when they are rebuilt, which happens automatically when you change it.")
                .defineInRange("waterDepthTint", 100, 0, 100);
        // Accepted from 0 to 63 blocks, default 3.
        WATER_SHALLOW_DEPTH = BUILDER
                .comment("Water this many blocks deep or less keeps its normal colour.")
                .defineInRange("waterShallowDepth", 3, 0, 63);
        // Accepted from 1 to 64 blocks, default 20. With the defaults, water 3 deep or less keeps
        // its colour, and 20 or more gets the full tint.
        WATER_DEEP_DEPTH = BUILDER
                .comment("Water this many blocks deep or more shows the full deep tint. Anything in between fades from one to the other.")
                .defineInRange("waterDeepDepth", 20, 1, 64);
        // The validator needs # followed by exactly six hex digits in either case: #6FC2F0 and
        // #ffffff pass, while 6FC2F0 and #FFF fail.
        WATER_DEEP_TINT = BUILDER
                .comment("The colour deep water is multiplied by, as #RRGGBB. The default pulls it towards a darker blue, #FFFFFF would change nothing.")
                .define("waterDeepTint", "#6FC2F0", value -> value instanceof String s && s.matches("#[0-9A-Fa-f]{6}"));
        // Accepted from 0 to 4 blocks, default 3.
        WATER_TINT_SMOOTHING = BUILDER
                .comment("How many blocks the tint is blended across the floor, so a cliff under the water does not show up as a hard line. 0 still blends across each block face.")
                .defineInRange("waterTintSmoothing", 3, 0, 4);
        // A fraction from 0.1 to 1.0, default 1.0, which leaves the fog unchanged.
        UNDERWATER_FOG_AT_DEPTH = BUILDER
                .comment("How much of the normal underwater view distance is left once you have dived down to the deep depth, so the water closes in the deeper you go. 1 leaves the fog alone.")
                .defineInRange("underwaterFogAtDepth", 1.0, 0.1, 1.0);
        BUILDER.pop();

        BUILDER.push("render_scale");
        // A percentage from 25 to 200, default 100. renderScale() also returns 100 before loading.
        RENDER_SCALE = BUILDER
                .comment("Resolution the world is drawn at, as a percentage of the window. The hotbar, chat and menus always stay at full resolution.",
                         "Below 100 trades sharpness for framerate, above 100 draws the world bigger and shrinks it down for smoother edges at a framerate cost.")
                .defineInRange("renderScale", 100, 25, 200);
        // Default PIXELATED, the same value renderScaleUpscaler() returns before loading.
        RENDER_SCALE_UPSCALER = BUILDER
                .comment("How the world is stretched back to the window size when the render scale is not 100.",
                         "PIXELATED keeps hard pixel edges, SMOOTH blends them for a softer picture, FSR uses AMD FidelityFX Super Resolution 1",
                         "to keep edges clean. FSR only applies below 100, above 100 it falls back to SMOOTH.")
                .defineEnum("renderScaleUpscaler", Upscaler.PIXELATED);
        // Accepted from 0 to 240, default 0, which turns the dynamic scale off.
        RENDER_SCALE_TARGET_FPS = BUILDER
                .comment("Dynamic render scale. When the framerate stays under this target the scale steps down, never below half",
                         "of renderScale, and climbs back once there is room. Steps that do not raise the framerate are undone. 0 is off.")
                .defineInRange("renderScaleTargetFps", 0, 0, 240);
        // Accepted from 100 to 300, default 100, which is off; nothing below 100 is accepted.
        RENDER_SCALE_SHARPNESS = BUILDER
                .comment("Sharpens the world with AMD FidelityFX RCAS when it is stretched back to the window size, to win back detail lost",
                         "to a lower render scale. 100 is off, 300 is the strongest. Does nothing while the render scale is 100.")
                .defineInRange("renderScaleSharpness", 100, 100, 300);
        BUILDER.pop();

        BUILDER.push("loading_screen");
        // Default true; the next two entries share this loading_screen section.
        BETTER_LOADING_SCREEN = BUILDER
                .comment("Replaces the chunk grid on the world loading screen with a progress bar, a live breakdown of what the world generator is working on, and a running chunk count. The same styling is used for the terrain loading screen when you join a server.")
                .define("betterLoadingScreen", true);
        // Default true.
        LOADING_SCREEN_PANORAMA = BUILDER
                .comment("Plays the slowly panning title screen panorama behind every loading screen instead of the tiled dirt background. This covers joining, changing dimension, saving and quitting.")
                .define("loadingScreenPanorama", true);
        // Default true.
        LOADING_SCREEN_SOUND = BUILDER
                .comment("Plays a note that climbs a scale every time world generation passes another ten percent, then a chime the moment the terrain is ready and you are actually in the world.")
                .define("loadingScreenSound", true);
        BUILDER.pop();

        BUILDER.push("fast_quit");
        // Default true; the two entries after it only describe what happens while a save runs in
        // the background.
        FAST_QUIT = BUILDER
                .comment("Sends you back to the title screen the moment you leave a single player world, and lets that world finish saving on its own thread.",
                         "Anything that needs the world back, joining it again, editing, deleting, backing it up, or closing the game, waits for the save on its own.")
                .define("fastQuit", true);
        // Default true.
        FAST_QUIT_TOASTS = BUILDER
                .comment("Shows a popup in the corner once a world you left has finished saving.")
                .define("fastQuitToasts", true);
        // Saved under the key fastQuitShowSavingTime, not a name matching the field.
        FAST_QUIT_SHOW_TIME = BUILDER
                .comment("Shows how long a world has been saving for, in the world list and on the popup.")
                .define("fastQuitShowSavingTime", true);
        // Accepted from 0 to 10, default 2. Java thread priorities run from 1 to 10 with 5 as
        // normal, so 0 lies outside that scale and serves as the leave-unchanged value the text
        // describes.
        FAST_QUIT_BACKGROUND_PRIORITY = BUILDER
                .comment("Thread priority a world is given while it saves in the background, so the save costs you as little framerate as possible. Lower means smoother now and a slower save. 5 is the normal priority and 0 leaves it alone.")
                .defineInRange("fastQuitBackgroundPriority", 2, 0, 10);
        BUILDER.pop();

        BUILDER.push("fast_ping");
        // Default true. fastPingEnabled() also reports true before loading.
        FAST_PING = BUILDER
                .comment("Makes the multiplayer list and joining faster. Servers typed as a plain IP address no longer wait on a reverse DNS lookup, and they skip the pointless SRV record query that only exists for domain names.",
                         "Also lets the server list ping more servers at once and remembers recent SRV lookups. Turn this off if a server behaves oddly when you join it.")
                .define("fastPing", true);
        // Accepted from 5 to 32, default 12. Per the text it needs a restart; fastPingThreads()
        // returns it only while loaded with fastPing on.
        FAST_PING_THREADS = BUILDER
                .comment("How many servers the multiplayer list pings at the same time. Vanilla is 5, so a few dead servers that never answer hold up everything behind them.",
                         "Needs a restart. Only applies while fastPing is on.")
                .defineInRange("fastPingThreads", 12, 5, 32);
        // Accepted from 0 to 600 seconds, default 60.
        FAST_PING_LOOKUP_CACHE_SECONDS = BUILDER
                .comment("How long an SRV record lookup for a server domain is remembered, in seconds, so refreshing the list or joining right after a ping does not ask DNS again. 0 turns the memory off.",
                         "A lookup that failed slowly is never remembered, so a hiccup in your connection cannot hide a server's SRV record.")
                .defineInRange("fastPingLookupCacheSeconds", 60, 0, 600);
        BUILDER.pop();

        BUILDER.push("panorama");
        // Accepted from 256 to 8192 pixels per face, default 2048.
        PANORAMA_RESOLUTION = BUILDER
                .comment("Size in pixels of each of the six faces the Take Panorama key captures. The vanilla title panorama is 1024.",
                         "Bigger is sharper on large monitors and costs more video memory when a panorama is used behind the menus.")
                .defineInRange("panoramaResolution", 2048, 256, 8192);
        // Accepted from 100 to 5000 milliseconds, default 500.
        PANORAMA_SETTLE_TIME = BUILDER
                .comment("Milliseconds a face has to hold still before it is captured: no chunk has appeared or vanished for this long and the chunk builder is idle.",
                         "This is what gives chunk builds and culling mods time to catch up with the new direction. Raise it if faces still come out half loaded; each face gives up after 8 seconds regardless.")
                .defineInRange("panoramaSettleTime", 500, 100, 5000);
        // Default true. The folder names in the text are part of what users read in the file.
        MENU_PANORAMA = BUILDER
                .comment("Shows the slowly panning panorama behind menus that would otherwise show the dirt background, the way newer versions do.",
                         "The faces come from config/linggango/panoramas/menu (panorama_0.png to panorama_5.png), or config/linggango/panoramas/create_world for the Create New World screen,",
                         "and fall back to the title screen panorama of your resource packs. The links chat shows after you capture a panorama fill those folders for you.",
                         "A panorama in the menu folder also replaces the title screen panorama, whatever this is set to.")
                .define("menuPanorama", true);
        // Default true.
        PIXEL_BACKGROUND = BUILDER
                .comment("Draws the animated pixel art landscape behind the title screen, loading screens and every menu instead of a panorama.",
                         "It follows your clock and runs a full day in ten minutes, and clicking things in it does stuff. Off goes back to the panorama above.")
                .define("pixelBackground", true);
        // Accepted from 0 to 20, default 6; 0 turns the blur off.
        MENU_BLUR = BUILDER
                .comment("How strongly whatever sits behind a menu is blurred: the panorama outside a world, the world itself behind the pause menu and options.",
                         "0 turns the blur off and leaves in-world menus with the vanilla dark tint.")
                .defineInRange("menuBlur", 6, 0, 20);
        // Default false.
        MENU_BLUR_CONTAINERS = BUILDER
                .comment("Also blur the world behind inventories, chests and other container screens. Off keeps those on the vanilla tint, which is cheaper.")
                .define("menuBlurContainers", false);
        BUILDER.pop();

        BUILDER.push("movement");
        // Default false. omniSprintEnabled() also returns false before loading.
        OMNI_SPRINT = BUILDER
                .comment("Lets you sprint in every direction instead of only straight ahead. Strafing and backing away keep the full sprint speed, and a sprint jump throws you the way you are actually moving rather than the way you are looking.")
                .define("omniDirectionalSprint", false);
        // Default true.
        SPEED_EFFECTS = BUILDER
                .comment("At high speed (dashes, slides, bunny hops) the field of view widens, speed lines streak past the screen edge and the wind picks up.")
                .define("speedEffects", true);
        // Default true.
        CAMERA_TILT = BUILDER
                .comment("Tilts the first person camera a few degrees into rolls and slides.")
                .define("cameraTilt", true);
        BUILDER.pop();

        BUILDER.push("combat");
        // Default true.
        MELEE_HITSTOP = BUILDER
                .comment("Every melee hit freezes your swing and the target for a moment, longer for heavier weapons and crits.")
                .define("meleeHitstop", true);
        BUILDER.pop();

        BUILDER.push("first_person");
        // Saved as first_person.real_arms, default true.
        FIRST_PERSON_BODY = BUILDER
                .comment("Your arms in first person are your real arms, holding your items the way they do in third person",
                         "instead of floating in front of the camera.")
                .define("real_arms", true);
        // Saved as first_person.whole_body, default false.
        FIRST_PERSON_WHOLE_BODY = BUILDER
                .comment("Also draw your chest, legs, feet and armor when you look down.",
                         "Your head and anything worn on it is never drawn, so nothing covers your view.")
                .define("whole_body", false);
        // Accepted from 0.0 to 0.4 blocks, default 0.1, matching the accessor's fallback.
        FIRST_PERSON_ARM_DISTANCE = BUILDER
                .comment("How far behind your eyes your shoulders sit when only the arms are drawn, in blocks.",
                         "Lower it and more of your arm shows when you swing.")
                .defineInRange("arm_distance", 0.100, 0.0, 0.4);
        // Accepted from 0.2 to 0.6 blocks, default 0.3125, matching the accessor's fallback.
        FIRST_PERSON_BODY_DISTANCE = BUILDER
                .comment("How far behind your eyes the body sits with whole_body on, in blocks. Raise it if a bulky chestplate",
                         "still creeps into the edge of the screen when you look down.")
                .defineInRange("body_distance", 0.3125, 0.2, 0.6);
        BUILDER.pop();

        BUILDER.push("inventory_pages");
        // Default true.
        INVENTORY_PAGE_SOUND = BUILDER
                .comment("Plays a soft bag rustle when you flip to another page of your inventory.")
                .define("page_sound", true);
        // Accepted from 0.0 to 1.0, default 0.7.
        INVENTORY_PAGE_SOUND_VOLUME = BUILDER
                .comment("How loud the page flip rustle is.")
                .defineInRange("page_sound_volume", 0.7, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("chaos_ring");
        // Default true. Per the text, turning it off hides the aura on everyone.
        CHAOS_AURA = BUILDER
                .comment("Draws the swirling aura and rising motes around players who wear both rings.",
                         "Turn it off to hide it on everyone. The Chaos Surge sigil still plays.")
                .define("aura", true);
        // Default true; it affects only your own aura.
        CHAOS_AURA_SELF = BUILDER
                .comment("Draws the aura and motes around yourself. Turn it off to hide only your own, other players keep theirs.")
                .define("aura_self", true);
        BUILDER.pop();

        BUILDER.push("quest_notices");
        // Each quest notice entry chains comment and define on one builder call; all five booleans
        // default to true.
        QUEST_NOTICE_COMPLETED = BUILDER.comment("Shows a small card at the right edge of the screen when you finish a quest.")
                .define("quest_completed", true);
        QUEST_NOTICE_REWARD = BUILDER.comment("Says on the card when the quest has a reward waiting to be claimed.")
                .define("reward_ready", true);
        QUEST_NOTICE_UNLOCKED = BUILDER.comment("Says on the card how many new quests the one you finished opened up.")
                .define("new_quests", true);
        QUEST_NOTICE_CHAPTER = BUILDER.comment("Shows a gold card when you finish a whole chapter.")
                .define("chapters", true);
        QUEST_NOTICE_SOUND = BUILDER.comment("Plays a soft chime with a card, at most once every ten seconds. Gold cards always chime.")
                .define("sound", true);
        // Accepted from 0 to 30 minutes, default 10; 0 turns the reminder off.
        QUEST_NOTICE_NUDGE_MINUTES = BUILDER
                .comment("Every this many minutes, quietly reminds you of rewards you have not claimed yet. 0 turns it off.")
                .defineInRange("reward_reminder_minutes", 10, 0, 30);
        BUILDER.pop();

        BUILDER.push("item_physics");
        // Saved as item_physics.enabled, default true.
        ITEM_PHYSICS = BUILDER
                .comment("Dropped items lie flat on the ground and blocks rest on a face, instead of floating and spinning. Items tumble while they fly and settle when they land.")
                .define("enabled", true);
        // Accepted from 0.0 to 3.0, default 1.0.
        ITEM_SPIN_SPEED = BUILDER
                .comment("How fast items tumble in the air. Thrown items spin faster than dropped ones, and water, lava and cobwebs slow them down.")
                .defineInRange("spin_speed", 1.0, 0.0, 3.0);
        BUILDER.pop();

        // Runs after the last pop, so the spec is built with every section closed and every handle
        // already assigned.
        SPEC = BUILDER.build();
    }

    /**
     * Returns false until the spec is loaded, then the stored value; the default is also false.
     */
    public static boolean omniSprintEnabled() {
        return SPEC.isLoaded() && OMNI_SPRINT.get();
    }

    /**
     * Returns true until the spec is loaded, then the stored value.
     */
    public static boolean speedEffects() {
        return !SPEC.isLoaded() || SPEED_EFFECTS.get();
    }

    /**
     * Returns true before loading, then the stored value.
     */
    public static boolean cameraTilt() {
        return !SPEC.isLoaded() || CAMERA_TILT.get();
    }

    /**
     * Returns true before loading, then the stored value.
     */
    public static boolean meleeHitstop() {
        return !SPEC.isLoaded() || MELEE_HITSTOP.get();
    }

    /** Percentage the world is rendered at. */
    public static int renderScale() { return SPEC.isLoaded() ? RENDER_SCALE.get() : 100; }
    /**
     * Falls back to PIXELATED until loaded, the same as the configured default.
     */
    public static Upscaler renderScaleUpscaler() { return SPEC.isLoaded() ? RENDER_SCALE_UPSCALER.get() : Upscaler.PIXELATED; }
    /** 0 means dynamic render scale is off. */
    public static int renderScaleTargetFps() { return SPEC.isLoaded() ? RENDER_SCALE_TARGET_FPS.get() : 0; }
    /** RCAS attenuation, 100 = off. */
    public static int renderScaleSharpness() { return SPEC.isLoaded() ? RENDER_SCALE_SHARPNESS.get() : 100; }

    /**
     * Returns false before loading, even though real_arms defaults to true, so arms stay vanilla
     * until the file is read.
     */
    public static boolean firstPersonBody() {
        return SPEC.isLoaded() && FIRST_PERSON_BODY.get();
    }

    /**
     * Returns false before loading, even though item_physics.enabled defaults to true.
     */
    public static boolean itemPhysics() {
        return SPEC.isLoaded() && ITEM_PHYSICS.get();
    }

    /**
     * The stored value is a boxed Double. Casting it to float needs the (double) unboxing step
     * first, because a cast cannot unbox and narrow in one step. Before loading it returns 1.
     */
    public static float itemSpinSpeed() {
        return SPEC.isLoaded() ? (float) (double) ITEM_SPIN_SPEED.get() : 1F;
    }

    /**
     * Returns false before loading, which matches the default.
     */
    public static boolean firstPersonWholeBody() {
        return SPEC.isLoaded() && FIRST_PERSON_WHOLE_BODY.get();
    }

    /**
     * Returns 0.1 before loading, which matches the configured default.
     */
    public static float firstPersonArmDistance() {
        return SPEC.isLoaded() ? (float) (double) FIRST_PERSON_ARM_DISTANCE.get() : 0.1F;
    }

    /**
     * Returns 0.3125 before loading, which matches the configured default.
     */
    public static float firstPersonBodyDistance() {
        return SPEC.isLoaded() ? (float) (double) FIRST_PERSON_BODY_DISTANCE.get() : 0.3125F;
    }

    /**
     * Returns true before loading, then the stored value.
     */
    public static boolean fastPingEnabled() {
        return !SPEC.isLoaded() || FAST_PING.get();
    }

    /** Vanilla's 5 while fast ping is off. */
    public static int fastPingThreads() {
        // The && is evaluated before the ?:, so both conditions must hold to return the setting.
        // Loaded with fastPing off and fastPingThreads set to 20 gives 5. Before loading it also
        // gives 5, even though fastPingEnabled() reports true at that point.
        return SPEC.isLoaded() && FAST_PING.get() ? FAST_PING_THREADS.get() : 5;
    }

    /** 0 until the config is loaded. */
    public static int fastPingLookupCacheSeconds() {
        // Once loaded, it returns the stored value from 0 to 600 unchanged, default 60.
        return SPEC.isLoaded() ? FAST_PING_LOOKUP_CACHE_SECONDS.get() : 0;
    }
}
