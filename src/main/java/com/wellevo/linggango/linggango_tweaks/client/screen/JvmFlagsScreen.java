/*
 * Shows a modal panel over the title screen, at most once per launch, that recommends JVM flags
 * with launcher-specific steps, a memory check and buttons to apply, copy, dismiss or opt out, and
 * also registers a /jvmflags client command that reports whether the flags are active. The static
 * handlers decide whether to open; the instance wraps its text in m_7856_ inside a fixed 340-unit
 * square window that is scaled down to fit the screen. Each render frame drives the open and close
 * fade and the button hover glow. Clicks are mapped back into window units through lx and ly, and
 * closing only starts an animation that render finishes by switching back to previousScreen.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.util.JvmFlags;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

/**
 * The static handlers are subscribed on the Forge bus on the client side only.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JvmFlagsScreen extends Screen {

    /**
     * Only the top-left WIN by WIN region of this 512-square texture is drawn, as the window
     * background.
     */
    private static final ResourceLocation SHEET =
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/skill_station.png");

    private static final int SHEET_SIZE = 512;
    /**
     * Every layout constant below is in this unscaled window space, not in screen pixels.
     */
    private static final int WIN = 340;
    private static final int LINE = 11;

    /**
     * The top well holds the intro and the steps, and a step is drawn only if it ends at or above
     * TOP_Y1 - 4.
     */
    private static final int TOP_X0 = 13, TOP_Y0 = 29, TOP_X1 = 327, TOP_Y1 = 191;
    private static final int LEFT_X0 = 13, LEFT_Y0 = 199, LEFT_X1 = 216;
    private static final int RIGHT_X0 = 218, RIGHT_X1 = 327;

    private static final int TEXT_X = 21;
    private static final int STEP_X = 35;
    /**
     * These resolve to x 224 and width 97, which leaves a 6-unit margin on each side of the right
     * panel.
     */
    private static final int BTN_X = RIGHT_X0 + 6;
    private static final int BTN_W = RIGHT_X1 - RIGHT_X0 - 12;
    private static final int BTN_H = 20;
    /**
     * Rows sit 25 apart from 222, so four buttons end at 222 + 75 + 20 = 317.
     */
    private static final int BTN_Y0 = 222;
    private static final int BTN_STEP = 25;

    private static final long OPEN_MS = 160, CLOSE_MS = 120;

    /**
     * These colours stay the same in both themes, unlike the per-instance palette below.
     */
    private static final int WARNING = 0xE8A33A, GOOD = 0x9BE07C, BAD = 0xE0736A;

    /**
     * Static, so it outlives individual screen instances and limits the prompt to one per JVM
     * launch.
     */
    private static boolean offeredThisLaunch = false;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (offeredThisLaunch) return;
        if (!(screen instanceof TitleScreen)) return;
        // Returning here without setting the flag means the check runs again on the next title
        // screen init until setup has been shown.
        if (!DisplayClientConfig.SETUP_SHOWN.get()) return;

        // Set before the prompt and tuned checks, so those two are evaluated only once per launch
        // even when they stop the prompt.
        offeredThisLaunch = true;
        if (!DisplayClientConfig.SHOW_JVM_FLAGS_PROMPT.get()) return;
        if (JvmFlags.alreadyTuned()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Deferred so the title screen finishes its own init before being replaced.
        mc.m_6937_(() -> {
            // Checked again when the task runs, because another screen may have replaced the title
            // screen by then.
            Screen current = mc.f_91080_;
            if (current instanceof TitleScreen t) {
                mc.m_91152_(new JvmFlagsScreen(t));
            }
        });
    }

    /** /jvmflags: whether the recommended flags are in use (green when they are), and how the collector is doing. */
    @SubscribeEvent
    public static void onClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("jvmflags").executes(context -> {
            boolean tuned = JvmFlags.alreadyTuned();
            context.getSource().m_288197_(() -> Component.m_237113_(tuned
                    ? "The recommended flags are in use." : "The recommended flags are not in use yet.")
                    .m_130940_(tuned ? ChatFormatting.GREEN : ChatFormatting.RED), false);
            context.getSource().m_288197_(() -> Component.m_237113_("Collector: " + JvmFlags.activeCollector()
                    + ". " + JvmFlags.gcSummary()).m_130940_(ChatFormatting.GRAY), false);
            // The command result is 1 when the flags are in use and 0 otherwise.
            return tuned ? 1 : 0;
        }));
    }

    /**
     * The palette is fixed once per screen instance from frost; each colour is plain RGB, and col
     * adds the alpha.
     */
    private final boolean frost = Frost.on();
    private final ResourceLocation sheet = Frost.gui(SHEET);
    private final int TEXT = frost ? 0xF8F8F8 : 0xF2E6D2;
    private final int DIM = frost ? 0x9DB4CC : 0xB39482;
    private final int AMBER = frost ? 0x68B0E0 : 0xF1BA75;
    private final int ACCENT = frost ? 0xA8D0F8 : 0xC9973F;
    private final int RIM = frost ? 0x3870A0 : 0xB18469;
    private final int WELL = frost ? 0x1E1E1E : 0x1E0810;
    private final int RULE_DARK = frost ? 0xFF141414 : 0xFF1A030D;
    private final int RULE_LIGHT = frost ? 0xFF3A3A3A : 0xFF5C332C;
    private final int BACKDROP_TOP = frost ? 0x121212 : 0x100608;
    private final int BACKDROP_BOTTOM = frost ? 0x080808 : 0x050103;

    private final Minecraft mc = Minecraft.m_91087_();
    private final Screen previousScreen;
    /**
     * Captured at construction, so the step texts, the Apply button and the copied text all use
     * one launcher and flag list.
     */
    private final JvmFlags.Launcher launcher = JvmFlags.detectLauncher();
    private final List<String> flags = JvmFlags.recommended();

    /**
     * A step's label, such as "3.", with its text already wrapped to the step column width.
     */
    private record Step(String number, List<FormattedCharSequence> lines) {}

    private static final class Btn {
        final String label;
        final int y;
        final Runnable action;
        /**
         * Eased between 0 and 1 each frame; it drives the glow, the gloss line and the colour
         * blends in button.
         */
        float hover;

        Btn(String label, int y, Runnable action) {
            this.label = label;
            this.y = y;
            this.action = action;
        }
    }

    private final List<Btn> buttons = new ArrayList<>();

    private final long openedAt = Util.m_137550_();
    private long lastFrame = openedAt;
    private long closeStart;
    private boolean closing;
    /**
     * The current fade factor, read by col and by the button glow and gloss, so every draw fades
     * together.
     */
    private float alpha = 1f;
    private float scale = 1f;
    /**
     * The window's top-left corner in screen pixels, truncated to whole pixels.
     */
    private float originX;
    private float originY;

    private List<FormattedCharSequence> introLines;
    private List<Step> steps;
    private List<FormattedCharSequence> warningLines;
    private String detail;
    /**
     * Empty means no status line; apply and copy set it together with statusColor.
     */
    private String status = "";
    private int statusColor = GOOD;

    public JvmFlagsScreen(Screen previousScreen) {
        super(Component.m_237113_("Recommended Flags"));
        this.previousScreen = previousScreen;
    }

    /**
     * Rebuilds the whole layout, so it must stay idempotent when it runs again for the same
     * screen.
     */
    @Override
    protected void m_7856_() {
        // Worked example: on a 640 by 300 screen the scale is min(1.88, 0.882) = 0.882, so the
        // window is 300 wide with its origin at (170, 0).
        scale =
                f_96543_ >= WIN && f_96544_ >= WIN
                        ? 1f
                        : Math.min(f_96543_ / (float) WIN, f_96544_ / (float) WIN);
        originX = (int) ((f_96543_ - WIN * scale) / 2f);
        originY = (int) ((f_96544_ - WIN * scale) / 2f);

        // 327 - 13 - 16 = 298 units of wrap width for the intro text.
        int wellW = TOP_X1 - TOP_X0 - 16;

        introLines =
                f_96547_.m_92923_(
                        Component.m_237113_(
                                "If you want the best performance out of your game, I (Wrenfield) recommend that you apply these flags."),
                        wellW);

        steps = new ArrayList<>();
        List<String> texts = stepTexts();
        for (int i = 0; i < texts.size(); i++) {
            // Step text starts at STEP_X, so its wrap width is reduced by STEP_X - TEXT_X = 14,
            // giving 284.
            steps.add(
                    new Step(
                            (i + 1) + ".",
                            f_96547_.m_92923_(
                                    Component.m_237113_(texts.get(i)),
                                    wellW - (STEP_X - TEXT_X))));
        }

        String warning = memoryWarning();
        // 216 - 13 - 2 * 8 = 187, which pads the left panel equally on both sides of TEXT_X.
        warningLines =
                warning == null
                        ? List.of()
                        : f_96547_.m_92923_(
                                Component.m_237113_(warning),
                                LEFT_X1 - LEFT_X0 - ((TEXT_X - LEFT_X0) * 2));

        detail = detailLine();

        // Cleared first so that running m_7856_ again does not stack duplicate buttons.
        buttons.clear();
        int y = BTN_Y0;
        // When Apply is not offered, every other button moves up one row, so Copy flags starts at
        // 222 instead of 247.
        if (JvmFlags.canApplyAutomatically(launcher)) {
            buttons.add(new Btn("Apply", y, this::apply));
            y += BTN_STEP;
        }
        buttons.add(new Btn("Copy flags", y, this::copy));
        y += BTN_STEP;
        buttons.add(new Btn("Not now", y, this::m_7379_));
        y += BTN_STEP;
        buttons.add(
                new Btn(
                        "Don't show again",
                        y,
                        () -> {
                            // The opt-out is saved to the config file before the close animation
                            // starts, so it persists even if the game quits.
                            DisplayClientConfig.SHOW_JVM_FLAGS_PROMPT.set(false);
                            DisplayClientConfig.SPEC.save();
                            m_7379_();
                        }));
    }

    private List<String> stepTexts() {
        // The status texts in copy and apply point to step numbers in these lists, so reordering a
        // list needs those messages changed too.
        return switch (launcher) {
            case CURSEFORGE ->
                    List.of(
                            "Close CurseForge now, while this game stays open. "
                                    + "Click the arrow near your clock and quit it there too.",
                            "Press Apply below. It refuses until CurseForge is really gone.",
                            "Quit the game.",
                            "Open CurseForge and start the game again.",
                            "Type /jvmflags in chat. Green text means it worked.");
            case PRISM ->
                    List.of(
                            "Close your launcher now, while this game stays open.",
                            "Press Apply below.",
                            "Quit the game.",
                            "Open your launcher and start the game again.",
                            "Type /jvmflags in chat. Green text means it worked.");
            case VANILLA ->
                    List.of(
                            "Press Copy flags below.",
                            "Quit the game.",
                            "In the Minecraft Launcher, open Installations, hover this pack, "
                                    + "click the three dots, then Edit.",
                            "Open More Options and paste into the JVM Arguments box, replacing what is there.",
                            "Save, start the game, and type /jvmflags in chat. "
                                    + "Green text means it worked.");
            case MODRINTH ->
                    List.of(
                            "Press Copy flags below.",
                            "Quit the game.",
                            "In the Modrinth App, open this profile, then Options, then Java and Memory.",
                            "Paste into the Java Arguments box, replacing what is there.",
                            "Start the game and type /jvmflags in chat. Green text means it worked.");
            case UNKNOWN ->
                    List.of(
                            "Press Copy flags below.",
                            "Quit the game.",
                            "Open your launcher's Java settings and paste into the Java arguments box.",
                            "Start the game and type /jvmflags in chat. Green text means it worked.");
        };
    }

    /**
     * Puts the flags, joined by JvmFlags.asText, through the client's f_91068_ handler, then shows
     * a green status line.
     */
    private void copy() {
        mc.f_91068_.m_90911_(JvmFlags.asText(flags));
        status = "Copied. Now do step 2 onwards.";
        statusColor = GOOD;
    }

    /**
     * Refuses with a red status while the CurseForge process is still detected, because the step
     * list has the user close it first. Any failure reported by JvmFlags.apply also leaves a red
     * status, and a good save turns the status green.
     */
    private void apply() {
        if (launcher == JvmFlags.Launcher.CURSEFORGE && JvmFlags.curseForgeRunning()) {
            status = "CurseForge is still running. Do step 1 first.";
            statusColor = BAD;
            return;
        }
        if (!JvmFlags.apply(launcher)) {
            status = "Could not save. Use Copy flags instead.";
            statusColor = BAD;
            return;
        }
        status = "Saved. Now do step 3 onwards.";
        statusColor = GOOD;
    }

    /**
     * Only starts the close animation; render swaps to previousScreen once CLOSE_MS has passed,
     * and repeat calls are ignored so closeStart is not restarted.
     */
    @Override
    public void m_7379_() {
        if (closing) return;
        closing = true;
        closeStart = Util.m_137550_();
    }

    /**
     * Inverts the origin-and-scale mapping, so on the 640 by 300 example a mouse x of 320 maps to
     * (320 - 170) / 0.882 ≈ 170 window units.
     */
    private double lx(double mx) {
        return (mx - originX) / scale;
    }

    private double ly(double my) {
        return (my - originY) / scale;
    }

    /**
     * The rectangle is half-open: its right and bottom edges are outside.
     */
    private static boolean in(double x, double y, int x0, int y0, int w, int h) {
        return x >= x0 && x < x0 + w && y >= y0 && y < y0 + h;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only a left click counts, and not while closing; the first matching button plays a click
        // sound, runs its action and consumes the event.
        if (button == 0 && !closing) {
            double x = lx(mx), y = ly(my);
            for (Btn b : buttons) {
                if (in(x, y, BTN_X, b.y, BTN_W, BTN_H)) {
                    mc.m_91106_()
                            .m_120367_(
                                    SimpleSoundInstance
                                            .m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0f));
                    b.action.run();
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    /**
     * Moves a fraction of the way toward target, with the fraction capped at 1 to prevent
     * overshoot; with step 0.25 a hover goes 0, 0.25, 0.4375 and so on.
     */
    private static float approach(float value, float target, float step) {
        return value + (target - value) * Math.min(1f, step);
    }

    @Override
    public void m_88315_(@NonNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        // Elapsed time in nominal 60 fps frames, capped at 4 so a stall does not jump the hover;
        // 33 ms gives about 1.98.
        float dt = Math.min((now - lastFrame) / 16.7f, 4f);
        lastFrame = now;

        float open = Math.min(1f, (now - openedAt) / (float) OPEN_MS);
        // Cubic ease-out of the open progress: at half of OPEN_MS, 1 - 0.5³ = 0.875.
        float ease = 1f - (1f - open) * (1f - open) * (1f - open);
        if (closing) {
            float c = Math.min(1f, (now - closeStart) / (float) CLOSE_MS);
            if (c >= 1f) {
                // Returns before drawing anything, so the faded-out window is never drawn over the
                // previous screen.
                mc.m_91152_(previousScreen);
                return;
            }
            // Closing scales the eased value by 1 - c², so halfway through the close it is 0.75 of
            // the open value.
            ease *= 1f - c * c;
        }

        m_280273_(g);
        // The backdrop alpha runs up to 192 at the top and 224 at the bottom, the bottom being 32
        // higher but capped at 224.
        int backA = (int) (ease * 192f);
        g.m_280024_(
                0, 0, f_96543_, f_96544_, (backA << 24) | BACKDROP_TOP, (Math.min(224, backA + 32) << 24) | BACKDROP_BOTTOM);

        double x = lx(mouseX), y = ly(mouseY);
        for (Btn b : buttons) {
            // Hover is tested in window units and aims at 0 while closing, so the glows fade out
            // with the window.
            b.hover =
                    approach(
                            b.hover,
                            !closing && in(x, y, BTN_X, b.y, BTN_W, BTN_H) ? 1f : 0f,
                            0.25f * dt);
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280168_().m_85836_();
        alpha = ease;
        // Pop grows from 0.9 to 1 times scale, and the translation keeps the window centred; at
        // scale 1 and ease 0 the offset is 340 × 0.1 / 2 = 17.
        float pop = (0.9f + 0.1f * ease) * scale;
        g.m_280168_().m_252880_(originX + WIN * (scale - pop) / 2f, originY + WIN * (scale - pop) / 2f, 0);
        g.m_280168_().m_85841_(pop, pop, 1f);
        // The tint fades only the sheet and is reset straight after, so later draws carry their
        // alpha through col instead.
        g.m_280246_(1f, 1f, 1f, alpha);

        g.m_280163_(sheet, 0, 0, 0, 0, WIN, WIN, SHEET_SIZE, SHEET_SIZE);
        g.m_280246_(1f, 1f, 1f, 1f);

        g.m_280056_(f_96547_, "Recommended Flags", TOP_X0 + 3, TOP_Y0 - 19, col(AMBER), false);
        // The launcher name is right-aligned so that it ends 3 units inside TOP_X1.
        String who = launcher.displayName;
        g.m_280056_(
                f_96547_,
                who,
                TOP_X1 - 3 - f_96547_.m_92895_(who),
                TOP_Y0 - 19,
                col(DIM),
                false);

        drawSteps(g);
        drawMemory(g);
        drawActions(g);
        // Pops the pose pushed above, so the transform does not reach later drawing.
        g.m_280168_().m_85849_();
    }

    /**
     * Steps stop at the first one that would cross TOP_Y1 - 4, and any later steps are skipped
     * even if they are shorter.
     */
    private void drawSteps(GuiGraphics g) {
        int y = TOP_Y0 + 6;
        for (FormattedCharSequence line : introLines) {
            g.m_280649_(f_96547_, line, TEXT_X, y, col(TEXT), false);
            y += LINE;
        }

        rule(g, TEXT_X, TOP_X1 - 8, y + 2);
        y += 8;

        for (Step step : steps) {
            if (y + step.lines().size() * LINE > TOP_Y1 - 4) {
                break;
            }
            g.m_280056_(f_96547_, step.number(), TEXT_X, y, col(ACCENT), false);
            for (FormattedCharSequence line : step.lines()) {
                g.m_280649_(f_96547_, line, STEP_X, y, col(TEXT), false);
                y += LINE;
            }
            y += 2;
        }
    }

    /**
     * Unlike the warning, detail and status are wrapped again on every frame, so status changes
     * show at once.
     */
    private void drawMemory(GuiGraphics g) {
        int y = LEFT_Y0 + 6;
        g.m_280056_(f_96547_, "Memory", TEXT_X, y, col(AMBER), false);
        rule(g, TEXT_X, LEFT_X1 - 8, y + LINE);
        y += LINE + 6;

        for (FormattedCharSequence line : warningLines) {
            g.m_280649_(f_96547_, line, TEXT_X, y, col(WARNING), false);
            y += LINE;
        }
        for (FormattedCharSequence line :
                f_96547_.m_92923_(Component.m_237113_(detail), LEFT_X1 - LEFT_X0 - ((TEXT_X - LEFT_X0) * 2))) {
            g.m_280649_(f_96547_, line, TEXT_X, y, col(DIM), false);
            y += LINE;
        }
        if (!status.isEmpty()) {
            y += 4;
            for (FormattedCharSequence line :
                    f_96547_.m_92923_(Component.m_237113_(status), LEFT_X1 - LEFT_X0 - ((TEXT_X - LEFT_X0) * 2))) {
                g.m_280649_(f_96547_, line, TEXT_X, y, col(statusColor), false);
                y += LINE;
            }
        }
    }

    /**
     * The header shares its row with the Memory heading, and the buttons are drawn at their fixed
     * y values.
     */
    private void drawActions(GuiGraphics g) {
        int y = LEFT_Y0 + 6;
        g.m_280056_(f_96547_, "Actions", BTN_X, y, col(AMBER), false);
        rule(g, BTN_X, RIGHT_X1 - 6, y + LINE);

        for (Btn b : buttons) {
            button(g, b);
        }
    }

    /**
     * Draws the layers in order: the dark well, an accent glow with alpha 64 to 160, a one-unit
     * gloss line with alpha 48 to 128, the frame, then the centred label. Each layer is scaled by
     * the window fade.
     */
    private void button(GuiGraphics g, Btn b) {
        int x = BTN_X, y = b.y;
        g.m_280509_(x, y, x + BTN_W, y + BTN_H, col(WELL));
        int glow = (int) ((64 + 96 * b.hover) * alpha);
        g.m_280509_(x + 1, y + 1, x + BTN_W - 1, y + BTN_H - 1, (glow << 24) | ACCENT);
        int gloss = (int) ((48 + 80 * b.hover) * alpha);
        g.m_280509_(x + 1, y + 1, x + BTN_W - 1, y + 2, (gloss << 24) | 0xFFFFFF);
        frame(g, x, y, BTN_W, BTN_H, col(blend(RIM, AMBER, b.hover)));
        g.m_280137_(f_96547_, b.label, x + BTN_W / 2, y + (BTN_H - 8) / 2, col(blend(AMBER, 0xFFFFFF, b.hover)));
    }

    /**
     * A two-unit rule: a dark line with a lighter line directly below it.
     */
    private void rule(GuiGraphics g, int x0, int x1, int y) {
        g.m_280509_(x0, y, x1, y + 1, col(RULE_DARK));
        g.m_280509_(x0, y + 1, x1, y + 2, col(RULE_LIGHT));
    }

    /**
     * The border lies one unit outside the w by h rectangle, so it never covers the fill inside.
     */
    private void frame(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y, color);
        g.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, color);
        g.m_280509_(x - 1, y, x, y + h, color);
        g.m_280509_(x + w, y, x + w + 1, y + h, color);
    }

    private int col(int rgb) {
        // Replaces any alpha in rgb with the window fade, with a floor of 4; alpha 0 gives 0x04 in
        // the top byte.
        return (Math.max(4, (int) (alpha * 255)) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Interpolates each channel linearly with t clamped to 0..1 and drops alpha; red from 0xB1 to
     * 0xF1 at t = 0.5 gives 209 (0xD1).
     */
    private static int blend(int a, int b, float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int gr = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (r << 16) | (gr << 8) | bl;
    }

    /**
     * Returns null, meaning no warning, when either size is unknown (at most 0). The low-heap
     * check comes first; 14000 MB on a 16384 MB system warns because it is over 12288, while
     * exactly 12288 does not.
     */
    private String memoryWarning() {
        long heap = JvmFlags.allocatedMb();
        long system = JvmFlags.systemMb();
        if (heap <= 0 || system <= 0) {
            return null;
        }

        if (heap < 4096) {
            return "Only " + heap + " MB is allocated. This pack wants at least 4096 MB.";
        }

        if (heap > system - 4096) {
            return heap + " MB of your " + system + " MB is allocated. Leave at least 4096 MB for Windows.";
        }

        return null;
    }

    private String detailLine() {
        int major = JvmFlags.javaMajor();
        int cores = JvmFlags.cores();
        long heap = JvmFlags.allocatedMb();
        // Uses the same java, heap and core inputs as JvmFlags.useZgc to name the collector; a
        // heap at or below 0 is shown as "memory unknown".
        String collector = JvmFlags.useZgc(major, heap, cores) ? "ZGC" : "G1";
        String memory = heap > 0 ? heap + " MB" : "memory unknown";
        return "Java " + major + ", " + cores + " cores, " + memory + ", " + collector + " collector.";
    }
}
