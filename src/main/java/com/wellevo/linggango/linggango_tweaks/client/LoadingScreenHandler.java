/*
 * Replaces the drawing of the level-loading, progress, connect, terrain-receiving and dirt-message
 * screens with a custom scene (backdrop, bobbing logo, rotating tip, header line and a progress or
 * pulsing bar), then redraws the screen's buttons and cancels the normal render. World loading
 * also samples the chunk-status grid of the screen's progress listener every 150 ms; that sample
 * drives a status strip, a stage label, chunk counts, rising milestone notes and narration. All
 * state is static and shared by the handlers. beginFrame resets the per-screen state whenever a
 * different screen instance renders, while renderOverlay keeps its own smoothed value and frame
 * time. A closing handler plays one sound when a join ends on the terrain-receiving screen.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.client.panorama.MenuPanorama;
import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.progress.StoringChunkProgressListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LoadingScreenHandler {
    private static final ResourceLocation PANORAMA_OVERLAY =
            new ResourceLocation("textures/gui/title/background/panorama_overlay.png");
    private static final Component LOADING_LEVEL = Component.m_237115_("menu.loadingLevel");
    private static final Component DOWNLOADING_TERRAIN = Component.m_237115_("multiplayer.downloadingTerrain");
    private static final Component JOINING_NARRATION = Component.m_237115_("narrator.joining");
    private static final Component LEAVING_WORLD = Component.m_237113_("Leaving the world");
    private static final Component LOADING_GAME = Component.m_237113_("Loading");

    private static final ResourceLocation LOGO = new ResourceLocation("linggango_tweaks",
            "textures/gui/loading/logo.png");
    private static final ResourceLocation TIPS = new ResourceLocation("linggango_tweaks",
            "texts/loading_tips.txt");
    private static final int LOGO_W = 960;
    private static final int LOGO_H = 260;

    /**
     * Each tip stays on screen for 7 seconds before drawTip picks another one.
     */
    private static final long TIP_MS = 7000L;
    private static final int TIP_LABEL_COLOR = 0xFFE14A;
    private static final int TIP_COLOR = 0xE6DCCB;

    private static final int BAR_MAX_WIDTH = 320;
    private static final int BAR_HEIGHT = 11;
    private static final int STATUS_HEIGHT = 4;
    /**
     * The full grid walk in scan runs at most once per 150 ms rather than on every frame.
     */
    private static final long SCAN_INTERVAL_MS = 150L;
    private static final long SWEEP_PERIOD_MS = 1800L;
    private static final long PULSE_PERIOD_MS = 2200L;
    private static final long NOTE_GAP_MS = 120L;
    private static final long NARRATION_INTERVAL_MS = 2000L;
    private static final int SWEEP_WIDTH = 20;

    private static final int FRAME_COLOR = 0xFF230C10;
    private static final int TRACK_COLOR = 0x9C140608;
    private static final int FILL_TOP_COLOR = 0xFFFFF0AA;
    private static final int FILL_BOTTOM_COLOR = 0xFFEC9133;
    private static final int LABEL_COLOR = 0xFFF4E2D0;
    private static final int QUEUED_COLOR = 0xFF23262E;
    private static final int UNKNOWN_STATUS_COLOR = 0xFF7A7A7A;

    /**
     * One pitch per tenth of progress: playMilestone uses index 0 for 0% through index 10 for
     * 100%, which is eleven entries.
     */
    private static final float[] MILESTONE_PITCH = {
            0.50F, 0.5612F, 0.63F, 0.7492F, 0.8409F, 1.0F, 1.1225F, 1.2599F, 1.4983F, 1.6818F, 2.0F
    };

    /**
     * Indexed by chunk status index (slot minus one, see colorOf); statuses past the twelfth entry
     * use UNKNOWN_STATUS_COLOR.
     */
    private static final int[] STATUS_COLORS = {
            0xFF4A515E, 0xFF8C6BB8, 0xFF6E5FAA, 0xFF3EA46C, 0xFFC0A75C, 0xFFA87A50,
            0xFF6B5240, 0xFF2F9440, 0xFFBFC6D0, 0xFFFFE066, 0xFFE08A4C, 0xFFFFFFFF
    };

    /**
     * Indexed by the stage that dominantStage returns; pendingLabel falls back to a generic label
     * for indexes past the end.
     */
    private static final String[] STATUS_LABELS = {
            "Reserving chunks", "Placing structures", "Linking structures",
            "Painting biomes", "Shaping terrain", "Laying the surface",
            "Carving caves", "Growing features", "Preparing light",
            "Spreading light", "Settling mobs", "Ready"
    };

    /**
     * Marks which screen instance the per-screen fields belong to, without holding a closed screen
     * in memory.
     */
    private static WeakReference<Screen> tracked = new WeakReference<>(null);
    private static long lastFrame;
    private static long lastScan;
    private static long lastNote;
    private static long lastNarration;
    /**
     * Smoothed bar fraction in 0..1 for the tracked screen; -1 means no value yet, so the first
     * frame jumps straight to the target instead of easing up from zero.
     */
    private static float shown = -1.0F;
    /**
     * Highest note step already played for the tracked screen; it starts at -1 so that step 0 can
     * still sound.
     */
    private static int milestone = -1;
    /**
     * Set while a connect or level-loading screen renders, and consumed by onScreenClosing so the
     * arrival sound plays once per join.
     */
    private static boolean joining;

    /**
     * Per-slot chunk tallies from the latest scan; the array stays empty until the first scan, and
     * the readers then give 0 (fullCount) or -1 (dominantStage).
     */
    private static int[] counts = new int[0];
    private static int scanned;

    /**
     * Loaded lazily on first use; null means not loaded yet, and a read failure leaves an empty
     * list that is never retried.
     */
    private static List<String> tips;
    /**
     * Matches placeholders such as {key.jump}; group 1 is the key mapping name that withKeys looks
     * up.
     */
    private static final Pattern KEY_TOKEN = Pattern.compile("\\{(key\\.[a-z0-9_.]+)}");
    private static long tipStart;
    /**
     * -1 means no tip has been chosen yet, so the first pick is random instead of a step from the
     * previous index.
     */
    private static int tipIndex = -1;

    /**
     * Overlay smoothing state, kept apart from shown so overlay frames and screen frames don't
     * disturb each other's easing; overlayFrame 0 marks the first call, which gives a delta of 0.
     */
    private static float overlayShown = -1.0F;
    private static long overlayFrame;

    /**
     * Unmatched screens, a disabled config, and a progress screen whose boolean flag is set all
     * return before setCanceled, so the normal rendering of those screens goes ahead.
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        if (!enabled()) {
            return;
        }
        Screen screen = event.getScreen();
        GuiGraphics graphics = event.getGuiGraphics();
        if (screen instanceof LevelLoadingScreen loadingScreen) {
            joining = true;
            renderWorldLoad(graphics, loadingScreen);
        } else if (screen instanceof ProgressScreen progressScreen) {
            if (progressScreen.f_96509_) {
                return;
            }
            Component header = progressScreen.f_96506_ != null ? progressScreen.f_96506_ : LEAVING_WORLD;
            // The screen's percent value becomes a fraction, so 40 gives 0.4; zero or less gives
            // -1, which makes renderMessage draw the pulsing bar.
            float progress = progressScreen.f_96508_ > 0 ? progressScreen.f_96508_ / 100.0F : -1.0F;
            // The detail text replaces the header as the subtitle only once progress is positive
            // and detail text exists.
            Component detail = progress > 0.0F && progressScreen.f_96507_ != null
                    ? progressScreen.f_96507_ : header;
            renderMessage(graphics, screen, flavor("leave", header), detail, progress);
        } else if (screen instanceof ConnectScreen connectScreen) {
            joining = true;
            renderMessage(graphics, screen, flavor("join", connectScreen.f_95687_), connectScreen.f_95687_, -1.0F);
            narrate(JOINING_NARRATION);
        } else if (screen instanceof ReceivingLevelScreen) {
            renderMessage(graphics, screen, flavor(dimensionSection(), DOWNLOADING_TERRAIN), null, -1.0F);
        } else if (screen instanceof GenericDirtMessageScreen) {
            renderMessage(graphics, screen, flavor("leave", screen.m_96636_()), screen.m_96636_(), -1.0F);
        } else {
            return;
        }
        // Canceling the event also stops the vanilla button drawing, so buttons are drawn here on
        // top of the custom scene.
        renderButtons(graphics, screen, event.getMouseX(), event.getMouseY(), event.getPartialTick());
        event.setCanceled(true);
    }

    /**
     * Acts only when a join was seen and the terrain-receiving screen is the one closing. joining
     * is cleared even when sound is off, so a later close can't replay the sound for the same
     * join.
     */
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (!(joining && event.getScreen() instanceof ReceivingLevelScreen)) {
            return;
        }
        joining = false;
        if (!enabled() || !soundEnabled()) {
            return;
        }
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12211_.m_203334_(), 1.0F, 0.6F));
    }

    /**
     * Drawn from back to front: backdrop, logo and tip, then the header above the bar, the bar
     * itself, the status strip under it, and a text row with the stage label on the left and chunk
     * counts on the right.
     */
    private static void renderWorldLoad(GuiGraphics graphics, LevelLoadingScreen screen) {
        float delta = beginFrame(screen);
        StoringChunkProgressListener listener = screen.f_96138_;
        int width = screen.f_96543_;
        int height = screen.f_96544_;
        long now = Util.m_137550_();

        drawBackdrop(graphics, width, height, delta, 1.0F);
        drawLogo(graphics, width, height, now);
        drawTip(graphics, width, height, now);

        int progress = Mth.m_14045_(listener.m_9674_(), 0, 100);
        float target = progress / 100.0F;
        // Exponential easing toward the listener's percent: each frame closes the fraction 1 -
        // e^(-9·delta) of the gap. At delta 0.016 that is about 0.134, so shown 0.2 with target
        // 0.5 moves to about 0.24.
        shown = shown < 0.0F ? target : shown + (target - shown) * (1.0F - (float) Math.exp(-delta * 9.0F));

        // beginFrame zeroes lastScan for a new screen, so its first frame scans at once.
        if (now - lastScan >= SCAN_INTERVAL_MS) {
            lastScan = now;
            scan(listener);
        }
        // Notes follow the smoothed value, so they stay in step with the bar the player sees
        // rather than with the raw percent.
        playMilestone(shown, now);
        narrate(Component.m_237113_(progress + "%"));

        int barWidth = barWidth(width);
        int barX = (width - barWidth) / 2;
        int barY = height / 2 + 10;
        Font font = Minecraft.m_91087_().f_91062_;

        drawHeader(graphics, font, width, barY,
                Math.round(shown * 100.0F), worldSection(progress), LOADING_LEVEL, now);
        drawProgressBar(graphics, barX, barY, barWidth, shown, now);

        int statusY = barY + BAR_HEIGHT + 4;
        drawStatusBar(graphics, barX, statusY, barWidth);

        int textY = statusY + STATUS_HEIGHT + 6;
        graphics.m_280488_(font, pendingLabel(progress), barX, textY, labelColor());
        // The left number is the chunk count in the final status slot, shown against every cell in
        // the latest scan.
        String chunks = Math.min(fullCount(), scanned) + " / " + scanned + " chunks";
        graphics.m_280488_(font, chunks, barX + barWidth - font.m_92895_(chunks), textY, labelColor());
    }

    /**
     * A progress below zero selects the indeterminate pulsing bar; a progress of zero or more
     * draws a filled bar at that fraction.
     */
    private static void renderMessage(GuiGraphics graphics, Screen screen, Component title, Component subtitle,
                                      float progress) {
        float delta = beginFrame(screen);
        int width = screen.f_96543_;
        int height = screen.f_96544_;
        long now = Util.m_137550_();

        drawBackdrop(graphics, width, height, delta, 1.0F);
        drawLogo(graphics, width, height, now);
        drawTip(graphics, width, height, now);

        int barWidth = barWidth(width);
        int barX = (width - barWidth) / 2;
        int barY = height / 2 + 4;
        Font font = Minecraft.m_91087_().f_91062_;

        drawScaled(graphics, font, title, width / 2, barY - 40, 1.5F, 0xFFFFFFFF);
        if (subtitle != null) {
            graphics.m_280653_(font, subtitle, width / 2, barY - 18, labelColor());
        }

        if (progress < 0.0F) {
            drawPulsingBar(graphics, barX, barY, barWidth, now);
        } else {
            drawProgressBar(graphics, barX, barY, barWidth, progress, now);
        }
    }

    /**
     * Only AbstractButton children are redrawn; other widget types on the screen are not drawn
     * while the event is canceled.
     */
    private static void renderButtons(GuiGraphics graphics, Screen screen, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractButton button) {
                button.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /**
     * Entry point for an external caller that supplies its own progress and alpha. handoff skips
     * the backdrop and logo so that only the tip, header and bar are drawn over whatever is
     * already on screen. An alpha of 0.01 or below draws nothing.
     */
    public static void renderOverlay(GuiGraphics graphics, float progress, float alpha, boolean handoff) {
        if (!enabled() || alpha <= 0.01F) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        long now = Util.m_137550_();
        // The frame delta is capped at a quarter second, so a stall does not make the easing jump
        // ahead.
        float delta = overlayFrame == 0L ? 0.0F : Math.min((now - overlayFrame) / 1000.0F, 0.25F);
        overlayFrame = now;
        overlayShown = overlayShown < 0.0F ? progress
                : overlayShown + (progress - overlayShown) * (1.0F - (float) Math.exp(-delta * 9.0F));

        if (!handoff) {
            // The panorama is only used here in its pixel mode; otherwise a plain gradient is
            // drawn with its alpha scaled by fade.
            if (panoramaEnabled() && MenuPanorama.pixel()) {
                drawBackdrop(graphics, width, height, delta, alpha);
            } else {
                graphics.m_280024_(0, 0, width, height,
                        fade(0xFF10131A, alpha), fade(0xFF05070B, alpha));
            }
        }

        graphics.m_280262_();
        // The four-float call carries the overlay alpha into the drawing that follows; the
        // matching call with 1.0 at the end resets it so later rendering isn't left faded.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, alpha);
        if (!handoff) {
            drawLogo(graphics, width, height, now);
        }
        drawTip(graphics, width, height, now);

        int barWidth = barWidth(width);
        int barX = (width - barWidth) / 2;
        int barY = height / 2 + 10;
        Font font = mc.f_91062_;

        drawHeader(graphics, font, width, barY, Math.round(overlayShown * 100.0F), "boot", LOADING_GAME, now);
        drawProgressBar(graphics, barX, barY, barWidth, overlayShown, now);

        graphics.m_280262_();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * The percent is drawn at 2.5× scale, 56 px above the bar. The line under it comes from
     * LoadingLines for the given section and time, with the fallback text passed in as well.
     */
    private static void drawHeader(GuiGraphics graphics, Font font, int width, int barY, int percent,
                                   String section, Component fallback, long now) {
        drawScaled(graphics, font, Component.m_237113_(percent + "%"), width / 2, barY - 56, 2.5F, 0xFFFFFFFF);
        Component line = Component.m_237113_(
                LoadingLines.text(section, fallback.getString(), now));
        graphics.m_280653_(font, line, width / 2, barY - 24, 0xFFFFFFFF);
    }

    /**
     * A null fallback is passed to LoadingLines as an empty string.
     */
    private static Component flavor(String section, Component fallback) {
        return Component.m_237113_(
                LoadingLines.text(section, fallback == null ? "" : fallback.getString(), Util.m_137550_()));
    }

    /**
     * With no level loaded, or in the first of the three checked level keys, the section is
     * terrain_load; the other two keys get their own sections, and any other level gets the
     * generic dimension section.
     */
    private static String dimensionSection() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return "terrain_load";
        }
        ResourceKey<Level> dimension = mc.f_91073_.m_46472_();
        if (dimension == Level.f_46429_) {
            return "nether";
        }
        if (dimension == Level.f_46430_) {
            return "end";
        }
        if (dimension == Level.f_46428_) {
            return "terrain_load";
        }
        return "dimension";
    }

    /**
     * Maps the dominant status index to a flavor section; 100% forces ready, an empty scan gives
     * world_waiting, and any index above 10 also falls to ready.
     */
    private static String worldSection(int progress) {
        if (progress >= 100) {
            return "ready";
        }
        int stage = dominantStage();
        if (stage < 0) {
            return "world_waiting";
        }
        return switch (stage) {
            case 1, 2 -> "structures";
            case 3 -> "biomes";
            case 4 -> "terrain";
            case 5 -> "surface";
            case 6 -> "caves";
            case 7 -> "features";
            case 8, 9 -> "light";
            case 10 -> "mobs";
            case 0 -> "reserve";
            default -> "ready";
        };
    }

    private static void drawLogo(GuiGraphics graphics, int width, int height, long now) {
        // The logo is 18% of the screen height, with width from the 960:260 aspect; at height 240,
        // h is 43 and w is round(43·960/260) = 159.
        int h = Math.round(height * 0.18F);
        int w = Math.round(h * (float) LOGO_W / LOGO_H);
        float bob = Mth.m_14031_((now % 3000L) / 3000.0F * (float) Math.PI);
        // The bob value runs on a 3-second cycle of the clock; it is squared and scaled by 1.25%
        // of the height, then lifts the logo from its base at 5.6% of the height.
        int y = Math.round(height * 0.056F - bob * bob * height * 0.0125F);
        graphics.m_280262_();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91097_().m_118506_(LOGO).m_117960_(true, false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280411_(LOGO, (width - w) / 2, y, w, h, 0.0F, 0.0F, LOGO_W, LOGO_H, LOGO_W, LOGO_H);
    }

    private static void drawTip(GuiGraphics graphics, int width, int height, long now) {
        List<String> list = tips();
        if (list.isEmpty()) {
            return;
        }
        // Rotation: the first pick is random, and later picks add a random step of 1..size-1
        // modulo size, so a list with more than one tip always changes tip. With 5 tips at index 3
        // and a step of 4, the next index is 7 % 5 = 2; a single tip gets a step of 0 and stays.
        if (tipIndex < 0 || now - tipStart >= TIP_MS) {
            int step = list.size() > 1 ? 1 + ThreadLocalRandom.current().nextInt(list.size() - 1) : 0;
            tipIndex = tipIndex < 0 ? ThreadLocalRandom.current().nextInt(list.size())
                    : (tipIndex + step) % list.size();
            tipStart = now;
        }
        Component line = Component.m_237113_("Tip: ")
                .m_130938_(style -> style.m_178520_(TIP_LABEL_COLOR))
                .m_7220_(Component.m_237113_(withKeys(list.get(Math.min(tipIndex, list.size() - 1))))
                        .m_130938_(style -> style.m_178520_(TIP_COLOR)));
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, line, width / 2, Math.round(height * 0.86F), 0xFFFFFFFF);
    }

    /**
     * Each placeholder becomes the display name of the mapping with that name. Unknown names are
     * left exactly as written, and quoteReplacement keeps any $ or \ in a name from being read as
     * a group reference.
     */
    private static String withKeys(String tip) {
        return KEY_TOKEN.matcher(tip).replaceAll(match -> {
            for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
                if (mapping.m_90860_().equals(match.group(1))) {
                    return Matcher.quoteReplacement(mapping.m_90863_().getString());
                }
            }
            return Matcher.quoteReplacement(match.group());
        });
    }

    /**
     * Lines are stripped and blank ones dropped; the file is read once for the life of the class.
     */
    private static List<String> tips() {
        if (tips == null) {
            try (BufferedReader reader = Minecraft.m_91087_().m_91098_().m_215597_(TIPS)) {
                tips = reader.lines().map(String::strip).filter(line -> !line.isEmpty()).toList();
            } catch (IOException ex) {
                tips = List.of();
            }
        }
        return tips;
    }

    /**
     * Only the alpha byte is scaled, and RGB is kept: 0x8C000000 at alpha 0.5 has 140 → 70, giving
     * 0x46000000.
     */
    private static int fade(int argb, float alpha) {
        return (Math.round((argb >>> 24) * alpha) << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Without the panorama it draws a plain dark gradient, with a separate pair of colors when
     * Frost is on. With the panorama, delta seconds are turned into ticks (×20) for the renderer,
     * and then either a faded dark gradient (pixel mode) or the overlay texture plus a fixed
     * gradient is drawn on top.
     */
    private static void drawBackdrop(GuiGraphics graphics, int width, int height, float delta, float alpha) {
        if (!panoramaEnabled()) {
            if (Frost.on()) {
                graphics.m_280024_(0, 0, width, height, 0xFF121212, 0xFF0A0A0A);
            } else {
                graphics.m_280024_(0, 0, width, height, 0xFF10131A, 0xFF05070B);
            }
            return;
        }
        graphics.m_280262_();
        MenuPanorama.renderer(MenuPanorama.Slot.MENU).m_110003_(delta * 20.0F, alpha);
        if (MenuPanorama.pixel()) {
            graphics.m_280024_(0, 0, width, height, fade(0x1A000000, alpha), fade(0x8C000000, alpha));
            return;
        }
        graphics.m_280411_(PANORAMA_OVERLAY, 0, 0, width, height, 0.0F, 0.0F, 16, 128, 16, 128);
        graphics.m_280024_(0, 0, width, height, 0x66000000, 0xB3000000);
    }

    /**
     * Push, translate, scale, draw centered at the origin, then pop: centerX and top stay in
     * unscaled screen units, and the transform does not leak into later drawing.
     */
    private static void drawScaled(GuiGraphics graphics, Font font, Component text, int centerX, int top,
                                   float scale, int color) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, top, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280653_(font, text, 0, 0, color);
        graphics.m_280168_().m_85849_();
    }

    /**
     * The filled width is fill × width, rounded: 0.42 of 320 gives 134 px. A 1 px bright cap marks
     * the leading edge, and nothing past the frame is drawn when the bar is empty.
     */
    private static void drawProgressBar(GuiGraphics graphics, int x, int y, int width, float fill, long now) {
        drawFrame(graphics, x, y, width, BAR_HEIGHT);
        int filled = Math.round(Mth.m_14036_(fill, 0.0F, 1.0F) * width);
        if (filled <= 0) {
            return;
        }
        fillBar(graphics, x, y, x + filled);
        graphics.m_280509_(x + filled - 1, y, x + filled, y + BAR_HEIGHT, Frost.on() ? 0xFFA8D0F8 : 0xFFFFFFFF);

        // A soft highlight sweeps across the filled part once per period.
        int sweep = (int) (now % SWEEP_PERIOD_MS * (width + SWEEP_WIDTH * 2L) / SWEEP_PERIOD_MS) - SWEEP_WIDTH;
        // The sweep starts SWEEP_WIDTH px left of the bar and leaves SWEEP_WIDTH px past its right
        // end over each period; at width 320 and 900 ms into the period, 900·360/1800 − 20 = 160.
        for (int i = 0; i < SWEEP_WIDTH; i++) {
            int px = x + sweep + i;
            // Sweep pixels outside the filled part are skipped, so the highlight never shows over
            // the empty track.
            if (px < x || px >= x + filled) {
                continue;
            }
            // A triangular alpha profile peaks near 60 at the band center; for i = 0 it is 60·(1 −
            // 9.5/10) = 3, and for i = 9 it is 57.
            int alpha = (int) (60.0F * (1.0F - Math.abs(i - (SWEEP_WIDTH - 1) / 2.0F) / (SWEEP_WIDTH / 2.0F)));
            graphics.m_280509_(px, y, px + 1, y + BAR_HEIGHT, (alpha << 24) | 0xFFFFFF);
        }
    }

    /**
     * The bar is filled across its whole width and dimmed by a translucent layer. A shine band of
     * half-width max(24, width/4) then crosses from one band-width left to one band-width right of
     * the bar every 2.2 s; at width 320 the half-width is 80.
     */
    private static void drawPulsingBar(GuiGraphics graphics, int x, int y, int width, long now) {
        drawFrame(graphics, x, y, width, BAR_HEIGHT);
        fillBar(graphics, x, y, x + width);
        graphics.m_280509_(x, y, x + width, y + BAR_HEIGHT, 0x8C140608);

        int shine = Math.max(24, width / 4);
        float phase = (now % PULSE_PERIOD_MS) / (float) PULSE_PERIOD_MS;
        int center = x - shine + Math.round(phase * (width + shine * 2));
        for (int i = -shine; i < shine; i++) {
            int px = center + i;
            if (px < x || px >= x + width) {
                continue;
            }
            float t = 1.0F - Math.abs(i) / (float) shine;
            // Brightness falls off as t², so the shine is 150 alpha at its center and fades to
            // zero at ±shine.
            graphics.m_280509_(px, y, px + 1, y + BAR_HEIGHT,
                    (Math.round(150.0F * t * t) << 24) | 0xFFE6A0);
        }
    }

    /**
     * Boundaries come from a running fractional cursor and are rounded only at each edge, so
     * segments share edges without gaps. With 100 chunks at width 320, a first slot of 30 ends at
     * 96 and a next slot of 25 ends at round(176) = 176.
     */
    private static void drawStatusBar(GuiGraphics graphics, int x, int y, int width) {
        drawFrame(graphics, x, y, width, STATUS_HEIGHT);
        if (scanned <= 0) {
            return;
        }
        float cursor = 0.0F;
        int drawn = 0;
        // Most advanced statuses are drawn first, from the left edge.
        for (int i = counts.length - 1; i >= 0; i--) {
            cursor += counts[i] / (float) scanned * width;
            int edge = Math.min(width, Math.round(cursor));
            if (edge > drawn) {
                graphics.m_280509_(x + drawn, y, x + edge, y + STATUS_HEIGHT, colorOf(i));
                drawn = edge;
            }
        }
    }

    /**
     * The outer rectangle is one pixel larger on each side to form the border, and the track is
     * drawn inside it.
     */
    private static void drawFrame(GuiGraphics graphics, int x, int y, int width, int height) {
        if (Frost.on()) {
            graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF204060);
            graphics.m_280509_(x, y, x + width, y + height, 0xFF1E1E1E);
            return;
        }
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, FRAME_COLOR);
        graphics.m_280509_(x, y, x + width, y + height, TRACK_COLOR);
    }

    private static void fillBar(GuiGraphics graphics, int x0, int y, int x1) {
        if (Frost.on()) {
            graphics.m_280509_(x0, y, x1, y + BAR_HEIGHT, 0xFF68B0E0);
            graphics.m_280509_(x0, y, x1, y + 1, 0xFFA8D0F8);
            return;
        }
        graphics.m_280024_(x0, y, x1, y + BAR_HEIGHT, FILL_TOP_COLOR, FILL_BOTTOM_COLOR);
    }

    private static int labelColor() {
        return Frost.on() ? 0xFF9DB4CC : LABEL_COLOR;
    }

    /**
     * The screen width minus a 60 px margin, held between 60 and 320: 300 gives 240, and 100 gives
     * 60.
     */
    private static int barWidth(int screenWidth) {
        return Math.min(BAR_MAX_WIDTH, Math.max(60, screenWidth - 60));
    }

    /**
     * The array is reallocated only when the status list size changes; otherwise it is zeroed and
     * reused. The offset is half the difference between the two sizes the listener reports, which
     * centers the span×span window.
     */
    private static void scan(StoringChunkProgressListener listener) {
        // Slot 0 counts chunks without a status yet; slot i + 1 counts chunks at status index i.
        int size = ChunkStatus.m_62349_().size() + 1;
        if (counts.length != size) {
            counts = new int[size];
        } else {
            Arrays.fill(counts, 0);
        }
        int span = listener.m_9672_();
        int offset = (listener.m_9673_() - span) / 2;
        for (int x = 0; x < span; x++) {
            for (int z = 0; z < span; z++) {
                ChunkStatus status = listener.m_9663_(x + offset, z + offset);
                counts[status == null ? 0 : status.m_62445_() + 1]++;
            }
        }
        scanned = span * span;
    }

    /**
     * The step is the whole number of tenths shown, capped at 10, and it only rises per screen: at
     * 0.37 the step is 3, which plays MILESTONE_PITCH[3] if the last step was lower. The step is
     * recorded even when the 120 ms gap suppresses the note, so a fast jump plays at most one note
     * instead of queueing them.
     */
    private static void playMilestone(float displayed, long now) {
        if (!soundEnabled()) {
            return;
        }
        int step = Math.min(MILESTONE_PITCH.length - 1, (int) (Mth.m_14036_(displayed, 0.0F, 1.0F) * 10.0F));
        if (step <= milestone) {
            return;
        }
        milestone = step;
        if (now - lastNote < NOTE_GAP_MS) {
            return;
        }
        lastNote = now;
        SoundEvent note = SoundEvents.f_12214_.m_203334_();
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(note, MILESTONE_PITCH[step], 0.3F));
    }

    /**
     * A single timestamp throttles every narration, whether progress or joining, to once per 2 s;
     * beginFrame clears it for each new screen.
     */
    private static void narrate(Component message) {
        long now = Util.m_137550_();
        if (now - lastNarration < NARRATION_INTERVAL_MS) {
            return;
        }
        lastNarration = now;
        Minecraft.m_91087_().m_240477_().m_168785_(message);
    }

    private static String pendingLabel(int progress) {
        if (progress >= 100) {
            return "Almost ready";
        }
        int index = dominantStage();
        if (index < 0) {
            return "Waiting for chunks";
        }
        return index < STATUS_LABELS.length ? STATUS_LABELS[index] : "Generating chunks";
    }

    /**
     * Searches slots 1 to length-2, which skips the no-status slot and the final-status slot, and
     * returns the status index (slot − 1). Ties keep the lower slot. With counts [5, 0, 12, 12, 3,
     * …], slot 2 wins and stage 1 is returned.
     */
    private static int dominantStage() {
        int best = -1;
        int bestCount = 0;
        for (int i = 1; i < counts.length - 1; i++) {
            if (counts[i] > bestCount) {
                bestCount = counts[i];
                best = i;
            }
        }
        return best < 0 ? -1 : best - 1;
    }

    /**
     * Slot 0 holds chunks with no status yet and gets the queued color; other slots use the status
     * color table.
     */
    private static int colorOf(int slot) {
        if (slot == 0) {
            return QUEUED_COLOR;
        }
        int index = slot - 1;
        return index < STATUS_COLORS.length ? STATUS_COLORS[index] : UNKNOWN_STATUS_COLOR;
    }

    /**
     * The last slot holds chunks at the final status in the status list; with no scan yet the
     * count is 0.
     */
    private static int fullCount() {
        return counts.length == 0 ? 0 : counts[counts.length - 1];
    }

    /**
     * A new screen instance resets the easing, note, scan and narration state, and gets a first
     * delta of 0 because lastFrame is set to now. Later deltas are capped at 0.25 s.
     */
    private static float beginFrame(Screen screen) {
        long now = Util.m_137550_();
        if (tracked.get() != screen) {
            tracked = new WeakReference<>(screen);
            shown = -1.0F;
            milestone = -1;
            lastScan = 0L;
            lastNote = 0L;
            lastNarration = 0L;
            lastFrame = now;
            scanned = 0;
        }
        float delta = Math.min((now - lastFrame) / 1000.0F, 0.25F);
        lastFrame = now;
        return delta;
    }

    /**
     * The config spec must be loaded before values are read; panoramaEnabled and soundEnabled skip
     * this check, and every caller reaches them only after this method has returned true.
     */
    private static boolean enabled() {
        return DisplayClientConfig.SPEC.isLoaded() && DisplayClientConfig.BETTER_LOADING_SCREEN.get();
    }

    private static boolean panoramaEnabled() {
        return DisplayClientConfig.LOADING_SCREEN_PANORAMA.get();
    }

    private static boolean soundEnabled() {
        return DisplayClientConfig.LOADING_SCREEN_SOUND.get();
    }
}
