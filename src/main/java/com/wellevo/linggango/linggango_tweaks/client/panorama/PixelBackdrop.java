/*
 * Renders an animated pixel-art title backdrop in place of the vanilla panorama and answers clicks
 * on it. Each frame, the render override lazily loads a BackdropScene, advances a compressed clock
 * and all creature and particle state in update(), then paints the layers back to front in draw().
 * When loading fails, it hands the frame to a stock PanoramaRenderer instead. The clock picks two
 * phases and a smoothstep mix, which drive texture cross-fades, stars, sun, moon, window lighting
 * and creature visibility. Each frame also stores its geometry and screen, so click() can map gui
 * coordinates into backdrop pixels and send a hit to creatures, scenery, the sun or moon, or open
 * sky.
 */
package com.wellevo.linggango.linggango_tweaks.client.panorama;

import com.mojang.blaze3d.systems.RenderSystem;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A pixel-art title screen backdrop: parallax painting layers that cross-fade
 * through the phases of a sped-up day, with clickable scenery and small ambient
 * creatures. Falls back to the vanilla panorama when the scene fails to load.
 */
@OnlyIn(Dist.CLIENT)
public final class PixelBackdrop extends PanoramaRenderer {

    /**
     * Single shared instance; the constructor is private, so every caller shares one clock and one
     * set of creatures through this field.
     */
    public static final PixelBackdrop INSTANCE = new PixelBackdrop();

    // The world layers, back to front.
    private static final int SKY = 0;
    /**
     * These indices also act as slots in off[], in s.speeds and in the texture arrays from
     * s.textures, and their order is the draw order.
     */
    private static final int CLOUDS = 1;
    private static final int MOUNTAINS = 2;
    private static final int ISLANDS = 3;
    private static final int FAR = 4;
    private static final int MID = 5;
    private static final int NEAR = 6;
    private static final int FG = 7;

    // Key hours of the day's phase chain ("night" wraps at 24).
    private static final float[] KEY_HOURS = {0, 4.5f, 5.5f, 6.5f, 7.5f, 16.5f, 17.5f, 19, 20, 24};
    /**
     * KEY_PHASES[i] names the phase at KEY_HOURS[i], and mix() blends each adjacent pair. Equal
     * neighbours mean a steady phase and unequal ones a transition; for example, 4.5 to 5.5 fades
     * night into dawn.
     */
    private static final String[] KEY_PHASES = {
            "night", "night", "dawn", "dawn", "day", "day", "dusk", "dusk", "night", "night"};
    // Start hour, end hour and real minutes spent on night, dawn, day and dusk.
    private static final float[][] SEGMENTS = {{20, 28.5f, 3.5f}, {4.5f, 7.5f, 1.5f}, {7.5f, 16.5f, 3.5f}, {16.5f, 20, 1.5f}};
    // Hours the clock jumps to when the sun or moon is clicked.
    private static final float[] SUNDIAL = {5.5f, 7.5f, 17.5f, 20};
    // Bird flap frames, as (x, y) pairs on a 5x3 grid.
    private static final int[][] BIRD = {
            {-2, -1, -1, 0, 0, 0, 1, 0, 2, -1},
            {-2, 0, -1, 0, 0, 0, 1, 0, 2, 0},
            {-2, 1, -1, 0, 0, 0, 1, 0, 2, 1}};
    /**
     * Eleven (x, y) offsets forming the sparkle drawn over a landed falling star.
     */
    private static final int[] STAR = {0, -2, -1, -1, 0, -1, 1, -1, -2, 0, -1, 0, 0, 0, 1, 0, 2, 0, -1, 1, 1, 1};

    // Tree canopy variants, selected by a tree's sixth value.
    private static final String[] VARIANTS = {"autumn", "green", "gold", "pink"};

    // Butterfly wing colours.
    private static final int[] BUTTERFLY_COLORS = {0xFFFF9A3C, 0xFFFFD23C, 0xFF8A7AFF, 0xFF4AB0FF, 0xFFFF6A9A};

    /**
     * Used only when the scene fails to load, so the title screen still gets a background.
     */
    private final PanoramaRenderer fallback = new PanoramaRenderer(TitleScreen.f_96716_);
    /**
     * Particles hold coordinates in their own layer's space, or in screen space for layer -1.
     */
    private final List<Particle> particles = new ArrayList<>();
    /**
     * Birds, fireflies and butterflies move in viewport backdrop pixels rather than layer
     * coordinates, so they are drawn without screenX and do not scroll with parallax.
     */
    private final List<Bird> birds = new ArrayList<>();
    private final List<Fly> flies = new ArrayList<>();
    private final List<Butterfly> butterflies = new ArrayList<>();
    private final List<FallenStar> fallen = new ArrayList<>();
    /**
     * Each Rain entry is an emitter tied to a clicked cloud, and it spawns drop particles until
     * its time runs out.
     */
    private final List<Rain> rain = new ArrayList<>();

    /**
     * Scroll offset per layer in backdrop pixels, rewritten on every update; the SKY entry stays
     * 0.
     */
    private final float[] off = new float[8];
    private BackdropScene scene;
    private boolean failed;
    /**
     * Clock in hours, kept in 0 to under 24, advanced by rate() or slewed toward dial.
     */
    private float hour;
    /**
     * Target hour set by a sun or moon click; NaN means no slew is in progress. It can exceed 24
     * (up to 29.5), and it is lowered together with hour when the clock wraps.
     */
    private float dial = Float.NaN;
    /**
     * start is when the scene loaded and feeds the seconds used for scrolling and twinkling. last
     * is the previous frame's time, and it is 0 before the first frame.
     */
    private long start;
    private long last;
    /**
     * Eased horizontal cursor position, from about -0.5 at the window's left edge to 0.5 at its
     * right.
     */
    private float mouse;
    // Current and next phases of the chain, blended by mixF.
    private String fromPhase = "dusk";
    private String toPhase = "dusk";
    /**
     * Weight of toPhase, from 0 to 1, after smoothstep.
     */
    private float mixF;
    /**
     * Derived weights: night also counts dawn and dusk at 0.35 each, while day is the day phase
     * alone.
     */
    private float night;
    private float day;
    /**
     * Whichever of the two blended phases dominates; click effects and rain read their palettes
     * from it.
     */
    private String colorPhase = "dusk";
    /**
     * Per-window manual override. Null follows windowAuto, while TRUE or FALSE pins the window
     * until windowAuto next changes.
     */
    private Boolean[] windowOn = new Boolean[0];
    private boolean windowAuto;
    /**
     * Eased 0 to 1 brightness per window, indexed like s.list("window").
     */
    private float[] windowGlow = new float[0];
    /**
     * Countdowns, in seconds, to the next passing flock and the next falling leaf.
     */
    private float nextBirds = 3;
    private float nextLeaf = 1;
    // Screen geometry of the current frame.
    private int px = 1;
    /**
     * yoff places the scene's bottom row on the framebuffer's bottom edge, since yoff + height *
     * px equals the framebuffer height.
     */
    private int yoff;
    private int fbWidth;
    /**
     * Viewport width in backdrop pixels; creature wrapping and the sun and moon x positions scale
     * with it.
     */
    private float vw;
    // For hit-testing clicks against the frame just shown.
    private Screen lastScreen;
    /**
     * click() rejects input unless this same screen was rendered within the last 250 ms.
     */
    private long lastRender;

    private PixelBackdrop() {
        super(TitleScreen.f_96716_);
        LocalTime now = LocalTime.now();
        // Starts from the local wall-clock time, so 14:30 gives 14.5, and then runs on the
        // compressed clock.
        this.hour = now.getHour() + now.getMinute() / 60f;
    }

    public void invalidate() {
        // Closing the scene and clearing failed makes the next scene() call load it afresh, even
        // after an earlier failure.
        if (scene != null) scene.close();
        scene = null;
        failed = false;
    }

    private BackdropScene scene() {
        // The failed latch stops a scene that could not load from being retried every frame; only
        // invalidate() clears it.
        if (scene == null && !failed) {
            scene = BackdropScene.load();
            failed = scene == null;
            if (scene != null) {
                // Scene seconds count from this load, so the layer offsets restart from zero after
                // a reload.
                start = System.nanoTime();
                // Fireflies drift below the horizon, split between the mid and near layers.
                for (int i = 0; i < 28; i++) {
                    // x is spread over 0 to 900 backdrop pixels whatever the viewport width;
                    // update() then wraps fireflies at the viewport edges.
                    flies.add(new Fly(rnd(0, 900), rnd(scene.horizon + 20, scene.height - 14),
                            rnd(0, 9), rnd(1.2f, 2.6f), i % 2 == 0 ? MID : NEAR));
                }
                // The scene field is already set here, so Butterfly.reset() can place each
                // butterfly relative to the scene's height.
                for (int i = 0; i < 3; i++) butterflies.add(new Butterfly());
            }
        }
        return scene;
    }

    @Override
    public void m_110003_(float deltaT, float alpha) {
        // Per frame, the method loads the scene or falls back, measures the frame interval, and
        // recomputes pixel scale from the framebuffer height. It then updates the simulation and
        // draws.
        BackdropScene s = scene();
        if (s == null) {
            fallback.m_110003_(deltaT, alpha);
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        long now = System.nanoTime();
        // Capped at 0.1 s, so a stall cannot make the clock or creatures jump; the first frame has
        // dt 0.
        float dt = last == 0 ? 0 : Math.min(0.1f, (now - last) / 1e9f);
        last = now;

        int fbW = mc.m_91268_().m_85441_();
        int fbH = mc.m_91268_().m_85442_();
        // px is the whole number of framebuffer pixels per backdrop pixel, derived from the
        // height; the visible width in backdrop pixels then follows as vw.
        px = Math.max(1, Mth.m_14167_((float) fbH / s.height));
        yoff = fbH - s.height * px;
        vw = (float) fbW / px;
        fbWidth = fbW;

        update(s, mc, dt, (now - start) / 1e9f);

        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        // Pixel space is framebuffer space; step out of the gui transform.
        float k = (float) (1.0 / mc.m_91268_().m_85449_());
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(k, k, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Layers overlap purely by painting order, so depth testing is off here and turned back on
        // after the pop.
        RenderSystem.disableDepthTest();
        // The clamped alpha multiplies every layer, sprite and dot drawn.
        draw(g, s, Mth.m_14036_(alpha, 0, 1), (now - start) / 1e9f);
        // Flush before popping so the batch lands in our space, not gui space.
        g.m_280262_();
        // Resets the shader colour, so later gui drawing is not tinted by the last alpha set here.
        g.m_280246_(1, 1, 1, 1);
        g.m_280168_().m_85849_();
        RenderSystem.enableDepthTest();

        // Recorded after drawing, for hit-testing in click().
        lastScreen = mc.f_91080_;
        lastRender = now;
    }

    /**
     * Advances all state by dt seconds, where sec is the time since load. The clock and phase
     * weights are settled first, because window lighting, leaf and bird spawning and butterfly
     * visibility read them later in the same call.
     */
    private void update(BackdropScene s, Minecraft mc, float dt, float sec) {
        // --- time: a real day, sped up; the dial slews the clock forward ----
        if (!Float.isNaN(dial)) {
            float gap = dial - hour;
            // Slew speed is 1.5 times the remaining gap, in hours per second, held between 0.25
            // and 3. A 7.5 h gap moves at 3 h/s, which is 0.15 h in a 0.05 s frame, and the last
            // 0.1 h creeps at 0.25 h/s.
            float rate = Math.max(0.25f, Math.min(3, gap * 1.5f));
            // Capping the step at gap keeps the clock from passing the target.
            hour += Math.min(rate * dt, gap);
            // Within 0.01 h, the clock snaps to the target and the slew ends.
            if (dial - hour < 0.01f) {
                hour = dial;
                dial = Float.NaN;
            }
        } else {
            hour += rate(hour) * dt;
        }
        // One subtraction is enough, because a single step adds at most 0.3 h. A pending dial
        // above 24 shifts with the clock, so the gap stays the same.
        if (hour >= 24) {
            hour -= 24;
            if (!Float.isNaN(dial)) dial -= 24;
        }
        mix(hour);
        // At 5.0 h, for example, the blend is night to dawn at 0.5, so night = 0.5 + 0.35 * 0.5 =
        // 0.675.
        this.night = weight("night") + 0.35f * (weight("dusk") + weight("dawn"));
        this.day = weight("day");
        // Palettes switch phase at the halfway point of a transition rather than blending.
        this.colorPhase = mixF < 0.5f ? fromPhase : toPhase;
        // Hands the scene the two phases whose textures the current blend uses.
        s.keepOnly(fromPhase, toPhase);

        // --- scroll: per-layer parallax offsets ------------------------------
        // Ease the mouse so the scroll rate stays continuous.
        double mx = mc.f_91067_.m_91589_() / Math.max(1, mc.m_91268_().m_85443_()) - 0.5;
        // The eased fraction 1 - exp(-4 dt) closes about 6% of the gap in a 16 ms frame.
        mouse += (float) ((mx - mouse) * (1 - Math.exp(-dt * 4)));
        for (int l = 0; l < 8; l++) {
            // Offset grows by 12 px per second times the layer speed, plus up to ±8 times the
            // speed from the cursor. With speed 0.5 after 10 s and the cursor centred, that gives
            // 60.
            off[l] = l == SKY ? 0 : sec * 12.0f * s.speeds[l] + mouse * s.speeds[l] * 16.0f;
        }

        // --- windows: lit by night unless toggled by a click -----------------
        boolean auto = weight("night") > 0.45f || weight("dusk") > 0.8f;
        int w = s.list("window").length;
        // When the window count changes, both arrays are rebuilt, which drops all overrides and
        // glow.
        if (windowGlow.length != w) {
            windowGlow = new float[w];
            windowOn = new Boolean[w];
        }
        // When automatic lighting flips, for example at nightfall, every manual toggle is dropped,
        // so all windows follow the new state.
        if (auto != windowAuto) {
            windowAuto = auto;
            Arrays.fill(windowOn, null);
        }
        for (int i = 0; i < w; i++) {
            boolean on = windowOn[i] != null ? windowOn[i] : windowAuto;
            // Glow eases toward 0 or 1 at a rate of 6 per second.
            windowGlow[i] += ((on ? 1 : 0) - windowGlow[i]) * (1 - Math.exp(-dt * 6));
        }

        // --- periodic falling leaves and passing birds -----------------------
        nextLeaf -= dt;
        // While night is 0.6 or more, the countdown keeps running below zero, so a leaf falls as
        // soon as night drops back under 0.6.
        if (nextLeaf < 0 && night < 0.6f) {
            nextLeaf = rnd(0.6f, 1.6f);
            List<float[]> near = new ArrayList<>();
            for (float[] t : s.list("trees", "mid")) {
                float x = screenX(MID, t[0], s);
                // Only mid trees with t[4] == 0 and a screen x within 20 px of the viewport are
                // candidates, so the leaf appears on screen.
                if (t[4] == 0 && x > -20 && x < vw + 20) near.add(t);
            }
            if (!near.isEmpty()) {
                float[] t = near.get(ThreadLocalRandom.current().nextInt(near.size()));
                // Each spawn drops a single leaf in the tree's own variant palette.
                leaves(MID, t[0], t[1], t[2], 1, leafColors(MID, s, variant(t)));
            }
        }
        nextBirds -= dt;
        if (nextBirds < 0) {
            // The countdown restarts every time, so flocks skipped while day is 0.5 or less are
            // not queued. Daytime flocks enter 10 px past the right edge and fly left.
            nextBirds = rnd(9, 22);
            if (day > 0.5f) flock(vw + 10, rnd(30, 110), false);
        }

        // --- rain, particles and creatures -----------------------------------
        for (Iterator<Rain> it = rain.iterator(); it.hasNext(); ) {
            Rain r = it.next();
            r.time -= dt;
            r.carry += 40 * dt;
            int[] cloud = s.colors(colorPhase, "cloud");
            // carry builds up 40 drops per second, and each whole unit spawns one drop. A 2.6 s
            // shower therefore gives about 104 drops whatever the frame rate.
            while (r.carry >= 1 && r.time > 0) {
                r.carry -= 1;
                // Drops use CLOUDS layer coordinates, spread across the cloud's width, 1 px below
                // its centre row.
                Particle p = new Particle(CLOUDS, r.x + rnd(-r.w / 2, r.w / 2), r.y + 1, cloud[2]);
                p.vy = rnd(90, 120);
                p.life = rnd(0.5f, 0.7f);
                p.alpha = 0.75f;
                particles.add(p);
            }
            if (r.time <= 0) it.remove();
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            p.age += dt;
            // Gravity is in px/s² and speeds are in px/s.
            p.vy += p.gravity * dt;
            if (p.kind == Kind.LEAF) {
                p.vy = Math.min(p.vy, 14); // leaves drift down slowly
                // Sway adds a horizontal swing whose phase comes from the particle's seed, so
                // leaves do not move in step.
                p.x += (p.vx + Mth.m_14031_(p.age * 3 + p.seed) * p.sway) * dt;
            } else {
                p.x += p.vx * dt;
            }
            p.y += p.vy * dt;
            if (p.kind == Kind.METEOR) {
                // The trail keeps the last 16 positions, oldest first.
                p.trail.add(new float[]{p.x, p.y});
                if (p.trail.size() > 16) p.trail.remove(0);
            }
            // A particle dies at the end of its life, or once it is 4 px below the scene's bottom.
            if (p.age >= p.life || p.y > s.height + 4) it.remove();
        }

        for (Iterator<Bird> it = birds.iterator(); it.hasNext(); ) {
            Bird b = it.next();
            // Scared birds advance the flap counter at 14 per second instead of 8, and the counter
            // also drives a vertical bob.
            b.flap += dt * (b.scared ? 14 : 8);
            b.x += b.vx * dt;
            b.y += (b.vy + Mth.m_14031_(b.flap * 0.7f) * 3) * dt;
            // Birds are removed only past the left or top edge; every flock and every scare gives
            // them negative vx.
            if (b.x < -20 || b.y < -20) it.remove();
        }

        for (Butterfly b : butterflies) {
            b.t += dt;
            // Butterflies fade in by day and fade out at night or while fleeing.
            float target = day > 0.4f && b.flee == 0 ? 1 : 0;
            b.alpha += (target - b.alpha) * (1 - Math.exp(-dt * 2));
            // A positive flee marks a butterfly scared by a click. It counts up in seconds, and
            // after 3 s reset() places the butterfly anew at alpha 0, so it fades back in.
            if (b.flee > 0) {
                // Fleeing: up and away in a zigzag, then respawn.
                b.y -= 50 * dt;
                b.x += Mth.m_14031_(b.t * 9) * 30 * dt;
                if ((b.flee += dt) > 3) b.reset();
                continue;
            }
            // Otherwise drift over the meadow, wrapping at the screen edges.
            b.x += Mth.m_14031_(b.t * 0.7f + b.y) * 12 * dt;
            // Height is held between 50 and 14 backdrop pixels above the scene's bottom.
            b.y = Mth.m_14036_(b.y + Mth.m_14031_(b.t * 1.3f) * 8 * dt, s.height - 50, s.height - 14);
            if (b.x < -10) b.x = vw + 5;
            if (b.x > vw + 10) b.x = -5;
        }

        for (Fly f : flies) {
            // A random-walk push of up to ±20 px/s², with 2% damping each update, keeps fireflies
            // drifting slowly.
            f.vx += rnd(-20, 20) * dt;
            f.vy += rnd(-20, 20) * dt;
            f.vx *= 0.98f;
            f.vy *= 0.98f;
            f.x += f.vx * dt;
            // Fireflies stay between 10 px below the horizon and 12 px above the scene's bottom.
            f.y = Mth.m_14036_(f.y + f.vy * dt, s.horizon + 10, s.height - 12);
            if (f.x < -5) f.x = vw + 4;
            if (f.x > vw + 5) f.x = -4;
        }

        // Falling stars fall in screen space and land on the foreground ground;
        // once landed they follow that layer and glitter until they fade.
        int[] fg = s.ground("fg");
        for (Iterator<FallenStar> it = fallen.iterator(); it.hasNext(); ) {
            FallenStar f = it.next();
            f.t += dt;
            if (!f.landed) {
                // Gravity of 60 px/s² adds to the 40 px/s downward start given at the click.
                f.vy += 60 * dt;
                f.x += f.vx * dt;
                f.y += f.vy * dt;
                f.trail.add(new float[]{f.x, f.y});
                if (f.trail.size() > 18) f.trail.remove(0);
                // The ground height comes from the star's FG layer x, wrapped into the scene
                // width, and the star lands 2 px above that ground row.
                float wx = layerX(FG, f.x);
                int ground = fg[Math.floorMod((int) wx, s.width)] - 2;
                if (f.y >= ground) {
                    f.landed = true;
                    f.y = ground;
                    // From here on, the star is anchored by its layer x, and t restarts to time
                    // its 12 s glitter.
                    f.lx = wx;
                    f.t = 0;
                    burst(FG, wx, ground, 10, new int[]{0xFFFFE680, 0xFFFFFFFF}, true, 30, -35, -8, 0.6f, 1.2f);
                }
            } else {
                // sx follows the FG layer's scroll on each update; draw() and click() use it in
                // place of x.
                f.sx = screenX(FG, f.lx, s);
            }
            // Stars are removed when collected, or 12 s after landing.
            if (f.collected || (f.landed && f.t > 12)) it.remove();
        }
    }

    private void draw(GuiGraphics g, BackdropScene s, float a, float sec) {
        // t0 and t1 are the texture sets of the two blended phases; when they are the same array,
        // layer() skips the second pass.
        ResourceLocation[] t0 = s.textures(fromPhase);
        ResourceLocation[] t1 = s.textures(toPhase);

        // Sky sits in place; everything else scrolls on its tile loop.
        layer(g, s, t0, t1, SKY, a);

        // Stars fade in with the night and twinkle.
        if (night > 0.02f) {
            // The star texture is tiled from x 0 without scrolling, faded in by the night weight.
            blend(g);
            g.m_280246_(1, 1, 1, Mth.m_14036_(night, 0, 1) * a);
            for (int x = 0; x < fbWidth; x += s.width * px) {
                g.m_280411_(BackdropScene.STARS, x, yoff, s.width * px, s.height * px,
                        0, 0, s.width, s.height, s.width, s.height);
            }
            g.m_280246_(1, 1, 1, 1);
            float[][] stars = s.list("stars");
            for (int i = 0; i < stars.length; i++) {
                // Each star twinkles at one of five speeds, offset by its index. Only the part of
                // the wave above 0.6 shows, giving at most 0.8 times night as alpha.
                float tw = Mth.m_14031_(sec * (1.5f + i % 5 * 0.4f) + i * 2.3f);
                if (tw > 0.6f && stars[i][0] < vw) {
                    glow(g, stars[i][0], stars[i][1], 0xFFFFF8E8, night * (tw - 0.6f) * 2 * a);
                }
            }
            g.m_280262_();
        }
        // The third value of each position is the elevation, used to fade the sprite.
        float[] m = moonPos(hour, s);
        if (m != null) {
            // The moon fades in as it rises.
            sprite(g, BackdropScene.MOON, 72, m[0], m[1],
                    Mth.m_14036_(m[2] * 3, 0, 1) * a);
        }
        // The low and high sun sprites cross-fade by elevation.
        float[] sun = sunPos(hour, s);
        if (sun != null) {
            // high is 0 up to an elevation of 0.3 and 1 from 0.7. At an elevation of 0.5, each sun
            // sprite is drawn at half alpha.
            float high = Mth.m_14036_((sun[2] - 0.3f) / 0.4f, 0, 1);
            sprite(g, BackdropScene.SUN_LOW, 144, sun[0], sun[1], (1 - high) * a);
            sprite(g, BackdropScene.SUN_HIGH, 112, sun[0], sun[1], high * a);
        }
        // Layer -1 holds the screen-fixed particles (meteors), drawn in front of the sky and
        // behind the clouds.
        particles(g, s, -1, a);
        // Falling stars that have not landed are drawn in screen coordinates, with a trail that
        // brightens from oldest to newest.
        for (FallenStar f : fallen) if (!f.landed) {
            for (int i = 0; i < f.trail.size(); i++) {
                dot(g, f.trail.get(i)[0], f.trail.get(i)[1], 0xFFFFE680, (float) i / f.trail.size() * 0.8f * a, 1);
            }
            glow(g, f.x, f.y, 0xFFFFF6C0, a);
        }
        g.m_280262_();

        layer(g, s, t0, t1, CLOUDS, a);
        particles(g, s, CLOUDS, a);
        for (Bird b : birds) {
            // The flap counter, truncated and taken mod 3, picks the wing frame, and birds turn
            // darker once night passes 0.5.
            int[] f = BIRD[(int) b.flap % 3];
            for (int i = 0; i < f.length; i += 2) {
                dot(g, b.x + f[i], b.y + f[i + 1], night > 0.5f ? 0xFF0A0C18 : 0xFF2A2438, a, 1);
            }
        }
        g.m_280262_();

        layer(g, s, t0, t1, MOUNTAINS, a);
        layer(g, s, t0, t1, ISLANDS, a);

        // Lit windows, each throwing a small warm pool.
        float[][] windows = s.list("window");
        // Both lengths bound the loop, because windowGlow is resized only in update().
        for (int i = 0; i < windows.length && i < windowGlow.length; i++) {
            float gl = windowGlow[i];
            if (gl <= 0.01f) continue;
            float[] r = windows[i];
            // Windows scroll with the ISLANDS layer while their y stays fixed.
            float x = screenX(ISLANDS, r[0], s), y = r[1];
            int rw = (int) r[2], rh = (int) r[3];
            // Each window draws a full-glow core plus a wider and a taller rectangle at 16%,
            // giving a soft cross-shaped halo.
            rect(g, x, y, rw, rh, 0xFFFFD27A, gl * a);
            rect(g, x - 3, y - 1, rw + 6, rh + 2, 0xFFFFC070, gl * 0.16f * a);
            rect(g, x - 1, y - 3, rw + 2, rh + 6, 0xFFFFC070, gl * 0.16f * a);
        }
        particles(g, s, ISLANDS, a);

        layer(g, s, t0, t1, FAR, a);
        particles(g, s, FAR, a);
        layer(g, s, t0, t1, MID, a);
        particles(g, s, MID, a);
        // Firefly brightness is 0 while the night weight is 0.2 or less and full from 0.8; 0.5
        // gives 0.5.
        float bright = Mth.m_14036_((weight("night") - 0.2f) / 0.6f, 0, 1);
        // Mid fireflies are drawn before the NEAR layer, so that layer can cover them.
        flies(g, MID, bright * a, sec);
        layer(g, s, t0, t1, NEAR, a);
        particles(g, s, NEAR, a);
        flies(g, NEAR, bright * a, sec);
        for (Butterfly b : butterflies) {
            if (b.alpha < 0.02f) continue;
            float fa = b.alpha * a;
            // Wings are drawn open while the wave is above -0.3 and folded otherwise.
            boolean wide = Mth.m_14031_(b.t * 14) > -0.3f;
            int[] wings = wide
                    ? new int[]{-2, -2, -1, -2, -2, -1, -1, -1, 1, -2, 2, -2, 1, -1, 2, -1, -1, 0, 1, 0}
                    : new int[]{-1, -2, -1, -1, 1, -2, 1, -1};
            for (int i = 0; i < wings.length; i += 2) {
                dot(g, b.x + wings[i], b.y + wings[i + 1], b.color, fa, 1);
            }
            dot(g, b.x, b.y - 1, 0xFF1A1014, fa, 1);
            dot(g, b.x, b.y, 0xFF1A1014, fa, 1);
        }
        g.m_280262_();

        layer(g, s, t0, t1, FG, a);
        particles(g, s, FG, a);
        for (FallenStar f : fallen) if (f.landed) {
            float tw = 0.75f + 0.25f * Mth.m_14031_(f.t * 6);
            // fade stays 1 until t reaches 10 s and falls to 0 at 12 s, when update() removes the
            // star.
            float fade = Mth.m_14036_((12 - f.t) / 2, 0, 1) * a;
            for (int i = 0; i < STAR.length; i += 2) {
                dot(g, f.sx + STAR[i], f.y + STAR[i + 1], 0xFFFFE680, fade * tw, 1);
            }
            glow(g, f.sx, f.y, 0xFFFFFFFF, fade);
        }
        g.m_280262_();
    }

    /**
     * Draws one painting layer tiled across the width, mixing in the next
     * phase's texture by mixF.
     */
    private void layer(GuiGraphics g, BackdropScene s, ResourceLocation[] t0, ResourceLocation[] t1, int layer, float a) {
        // x0 lies in (-w, 0], so the first tile starts at or left of the screen edge. Offset 100
        // at px 3 with w 1440 starts at -300, and a second tile at 1140 covers the rest. Both
        // phases use the same positions, so the cross-fade lines up.
        blend(g);
        int w = s.width * px, h = s.height * px;
        int x0 = -Math.floorMod(Math.round(off[layer] * px), w);
        for (int x = x0; x < fbWidth; x += w) {
            g.m_280246_(1, 1, 1, a);
            g.m_280411_(t0[layer], x, yoff, w, h, 0, 0, s.width, s.height, s.width, s.height);
            // t1 != t0 compares the two arrays by identity. A mixF under 0.002 is not drawn.
            if (t1 != t0 && mixF > 0.002f) {
                g.m_280246_(1, 1, 1, a * mixF);
                g.m_280411_(t1[layer], x, yoff, w, h, 0, 0, s.width, s.height, s.width, s.height);
            }
        }
        g.m_280246_(1, 1, 1, 1);
    }

    /** Blit a screen-fixed square sprite, centred at (x, y) in backdrop pixels. */
    private void sprite(GuiGraphics g, ResourceLocation id, int size, float x, float y, float a) {
        // Sprites under 1% alpha are skipped. size is in backdrop pixels, so the 72 px moon covers
        // 72 × px framebuffer pixels on each side.
        if (a <= 0.01f) return;
        blend(g);
        g.m_280246_(1, 1, 1, a);
        g.m_280411_(id, Math.round(x * px - size * px / 2f), yoff + Math.round(y * px - size * px / 2f),
                size * px, size * px, 0, 0, size, size, size, size);
        g.m_280246_(1, 1, 1, 1);
    }

    private static void blend(GuiGraphics g) {
        // Flushes first, so anything already queued is drawn before the blend state is set again.
        g.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private void particles(GuiGraphics g, BackdropScene s, int layer, float a) {
        for (Particle p : particles) {
            if (p.layer != layer) continue;
            // Layer -1 particles already hold a screen x; all others are wrapped through screenX.
            float sx = layer < 0 ? p.x : screenX(layer, p.x, s);
            // Fades over the last 0.6 s of life, or over the whole life if that is shorter. A life
            // of 1.4 at age 1.1 gives 0.3 / 0.6 = 0.5.
            float pa = p.alpha * a * Mth.m_14036_((p.life - p.age) / Math.min(0.6f, p.life), 0, 1);
            if (p.kind == Kind.METEOR) {
                for (int i = 0; i < p.trail.size(); i++) {
                    // Meteor trail points are screen coordinates, and their alpha rises with the
                    // index up to 0.7 of the head.
                    dot(g, p.trail.get(i)[0], p.trail.get(i)[1], p.color, pa * ((float) i / p.trail.size()) * 0.7f, 1);
                }
                glow(g, sx, p.y, p.color, pa);
            } else if (p.glow) {
                glow(g, sx, p.y, p.color, pa);
            } else if (p.kind == Kind.LEAF) {
                // A leaf is two dots; the second sits to the right or below, switching as the leaf
                // tumbles.
                boolean flip = Mth.m_14031_(p.age * 5 + p.seed) > 0;
                dot(g, sx, p.y, p.color, pa, 1);
                dot(g, sx + (flip ? 1 : 0), p.y + (flip ? 0 : 1), p.color, pa * 0.8f, 1);
            } else {
                dot(g, sx, p.y, p.color, pa, p.size);
            }
        }
        g.m_280262_();
    }

    private void flies(GuiGraphics g, int depth, float a, float sec) {
        if (a <= 0.01f) return;
        for (Fly f : flies) {
            if (f.depth != depth) continue;
            // Only the positive half of the wave lights a firefly, and squaring it sharpens each
            // pulse.
            float b = Math.max(0, Mth.m_14031_(sec * f.k + f.phase));
            glow(g, f.x, f.y, 0xFFE4FF8A, a * b * b);
        }
        g.m_280262_();
    }

    private void dot(GuiGraphics g, float x, float y, int rgb, float a, int size) {
        if (a <= 0.004f) return;
        // Converts backdrop to framebuffer pixels: scale by px and add yoff. With px 3 and yoff
        // -12, y 100 maps to 288.
        int sx = Math.round(x * px), sy = yoff + Math.round(y * px);
        // The alpha byte comes from a, clamped to 0 to 1 (0.5 gives 127). RGB comes from the low
        // 24 bits, so any alpha inside rgb is ignored.
        g.m_280509_(sx, sy, sx + size * px, sy + size * px, (int) (Mth.m_14036_(a, 0, 1) * 255) << 24 | (rgb & 0xFFFFFF));
    }

    private void rect(GuiGraphics g, float x, float y, int w, int h, int rgb, float a) {
        int sx = Math.round(x * px), sy = yoff + Math.round(y * px);
        // Packs colour the same way as dot(), but with no cutoff for small alpha.
        g.m_280509_(sx, sy, sx + w * px, sy + h * px, (int) (Mth.m_14036_(a, 0, 1) * 255) << 24 | (rgb & 0xFFFFFF));
    }

    private void glow(GuiGraphics g, float x, float y, int rgb, float a) {
        // A plus shape: four arms at quarter alpha around a full-alpha centre.
        dot(g, x - 1, y, rgb, a * 0.25f, 1);
        dot(g, x + 1, y, rgb, a * 0.25f, 1);
        dot(g, x, y - 1, rgb, a * 0.25f, 1);
        dot(g, x, y + 1, rgb, a * 0.25f, 1);
        dot(g, x, y, rgb, a, 1);
    }

    /** World click at gui coords; true if the backdrop handled it. */
    public boolean click(Screen screen, double guiX, double guiY) {
        // Maps a gui-space click to backdrop pixels and tries targets in priority order:
        // butterflies, birds, landed stars, solid layers from front to back, the sun or moon, then
        // open sky. A stale frame (another screen, or over 250 ms old) is refused.
        BackdropScene s = this.scene;
        Minecraft mc = Minecraft.m_91087_();
        if (s == null || screen != lastScreen || System.nanoTime() - lastRender > 250_000_000L) return false;
        double scale = mc.m_91268_().m_85449_();
        // With a scale of 2, px 3 and yoff -12, a click at gui (150, 100) maps to sx 100 and sy
        // (200 + 12) / 3, about 70.7.
        float sx = (float) (guiX * scale / px);
        float sy = (float) ((guiY * scale - yoff) / px);

        for (Butterfly b : butterflies) {
            // Only butterflies faded in past half alpha can be hit.
            if (Math.hypot(b.x - sx, b.y - sy) < 5 && b.alpha > 0.5f) {
                // Any positive flee starts the escape in update().
                b.flee = 0.001f;
                sound(SoundEvents.f_12191_, 1.4f, 0.5f);
                return true;
            }
        }
        for (Bird b : birds) {
            if (Math.hypot(b.x - sx, b.y - sy) < 5) {
                // A scared bird turns up and to the left and flaps faster.
                b.vx = -60;
                b.vy = -40;
                b.scared = true;
                sound(SoundEvents.f_12191_, 1.2f, 0.5f);
                return true;
            }
        }
        for (FallenStar f : fallen) {
            // Landed stars are hit at their scrolled sx, within 6 px.
            if (f.landed && Math.hypot(f.sx - sx, f.y - sy) < 6) {
                f.collected = true;
                // The collect burst is placed at the star's FG layer x, so it scrolls with the
                // ground.
                burst(FG, layerX(FG, f.sx), f.y, 18, new int[]{0xFFFFE680, 0xFFFFF6C0, 0xFFFFFFFF}, true, 10, -35, -8, 0.6f, 1.2f);
                sound(SoundEvents.f_11871_, 1.2f, 0.6f);
                return true;
            }
        }
        // Creatures are tested before this bound; only scenery, the sun, the moon and the sky need
        // the click to fall within the scene's rows.
        if (sy < 0 || sy >= s.height) return false;

        // The frontmost solid layer under the cursor takes the click.
        for (int l : new int[]{FG, NEAR, MID, FAR, ISLANDS, MOUNTAINS, CLOUDS}) {
            float lx = layerX(l, sx);
            // s.solid tests the layer's pixel at layer coordinates, so a transparent pixel lets
            // the click pass to the layers behind.
            if (!s.solid(l, (int) Math.floor(lx), (int) Math.floor(sy))) continue;
            // Mountains take the click without any effect.
            if (l != MOUNTAINS) handle(s, l, lx, sy);
            return true;
        }

        float[][] celestials = {sunPos(hour, s), moonPos(hour, s)};
        for (float[] pos : celestials) {
            if (pos != null && Math.hypot(pos[0] - sx, pos[1] - sy) < 20) {
                // The default is the first key hour of the next day, 29.5. Hour 18 goes to 20, and
                // hour 21 goes to 29.5, which the slew carries past midnight to 5.5.
                float next = SUNDIAL[0] + 24;
                // The 0.05 h margin makes a click right at a key hour move on to the next one.
                for (float k : SUNDIAL) if (k > hour + 0.05f) { next = k; break; }
                dial = next;
                sound(SoundEvents.f_276532_, 1.0f, 0.7f);
                return true;
            }
        }

        // Open sky: falling stars and meteors by night, a startled flock by day.
        if (night > 0.3f) {
            // At night, one click in four drops a collectible falling star; otherwise a meteor
            // streaks left and down in screen space.
            if (ThreadLocalRandom.current().nextFloat() < 0.25f) {
                FallenStar f = new FallenStar();
                f.x = sx;
                f.y = sy;
                f.vx = rnd(-30, -15);
                f.vy = 40;
                fallen.add(f);
                sound(SoundEvents.f_144243_, 1.4f, 0.8f);
            } else {
                Particle p = new Particle(-1, sx, sy, 0xFFFFF6E0);
                p.kind = Kind.METEOR;
                p.vx = rnd(-170, -120);
                p.vy = rnd(40, 70);
                p.life = 0.9f;
                particles.add(p);
            }
        } else {
            // By day, a scared flock bursts from the cursor.
            flock(sx, sy, true);
            sound(SoundEvents.f_12191_, 1.0f, 0.5f);
        }
        // Every path after the row check counts the click as handled, even a click on empty sky.
        return true;
    }

    /**
     * Sends a solid-layer hit at layer coordinates to the first matching feature, checking each
     * layer's features in a fixed order. FG, NEAR, MID and FAR fall back to a generic burst, while
     * ISLANDS and CLOUDS may match nothing and do nothing.
     */
    private void handle(BackdropScene s, int layer, float x, float y) {
        if (layer == FG) {
            // Mushrooms within 6 px are checked before flowers within 5 px.
            float[] m = nearest(s.list("mushrooms"), x, y, 6);
            if (m != null) {
                int[] cap = s.colors(colorPhase, "cap");
                burst(FG, m[0], m[1], 14, new int[]{cap[0], cap[1], 0xFFFFFFFF}, true, 18, -30, -10, 1f, 1.4f);
                sound(SoundEvents.f_11773_, 1.3f, 0.9f);
                return;
            }
            float[] f = nearest(s.list("flowers"), x, y, 5);
            if (f != null) {
                // f[2] indexes the phase's flower palette.
                int color = s.colors(colorPhase, "flowers")[(int) f[2]];
                // Petals reuse the LEAF kind, so they sway and fall slowly under the 14 px/s cap.
                for (int i = 0; i < 8; i++) {
                    Particle p = new Particle(FG, f[0], f[1], color);
                    p.kind = Kind.LEAF;
                    p.vx = rnd(-18, 18);
                    p.vy = rnd(-26, -10);
                    p.gravity = 14;
                    p.life = rnd(1.5f, 2.5f);
                    p.sway = 8;
                    particles.add(p);
                }
                sound(SoundEvents.f_11773_, 1.6f, 0.7f);
                return;
            }
            int[] grass = s.colors(colorPhase, "grass");
            // The fallback grass burst fires 7 blades that fall fast under gravity 80.
            burst(FG, x, y, 7, new int[]{grass[1], grass[2]}, false, 80, -35, -8, 0.6f, 1.2f);
            sound(SoundEvents.f_11988_, 1.2f, 0.4f);
            return;
        }
        if (layer == NEAR || layer == MID) {
            String key = layer == NEAR ? "near" : "mid";
            for (float[] t : s.list("trees", key)) {
                // wrap gives the shortest horizontal distance across the tile seam, so trees near
                // either edge still register.
                float dx = wrap(x - t[0], s), dy = y - t[1];
                // Radial test against the canopy; the trunk extends it down.
                boolean canopy = dx * dx + dy * dy < (t[2] * 1.3f) * (t[2] * 1.3f);
                // The trunk is at least 3 px wide on each side and reaches from the canopy centre
                // down to t[3].
                boolean trunk = Math.abs(dx) < Math.max(3, t[2] * 0.35f) && y > t[1] && y < t[3];
                if (canopy || trunk) {
                    leaves(layer, t[0], t[1], t[2], layer == NEAR ? 16 : 11, leafColors(layer, s, variant(t)));
                    sound(SoundEvents.f_144073_, 1.1f, 0.6f);
                    return;
                }
            }
            // Rocks are tested before bushes, and the grass fallback on these layers plays no
            // sound.
            if (rock(s, layer, x, y)) return;
            for (float[] b : s.list("bushes", key)) {
                if (Math.hypot(wrap(x - b[0], s), y - b[1]) < b[2] + 3) {
                    leaves(layer, b[0], b[1] - b[2] * 0.4f, b[2], 6, leafColors(layer, s, 0));
                    sound(SoundEvents.f_144073_, 1.3f, 0.5f);
                    return;
                }
            }
            int[] grass = s.colors(colorPhase, "grass");
            burst(layer, x, y, 5, new int[]{grass[1], grass[2]}, false, 80, -35, -8, 0.6f, 1.2f);
            return;
        }
        if (layer == FAR) {
            if (rock(s, layer, x, y)) return;
            // FAR hits off any rock give a small leaf burst under light gravity.
            int[] leaf = s.colors(colorPhase, "midLeaf");
            burst(FAR, x, y, 4, new int[]{leaf[1], leaf[2]}, false, 40, -12, -4, 0.6f, 1.2f);
            return;
        }
        if (layer == ISLANDS) {
            // Windows are checked first, since they sit on the islands.
            float[][] windows = s.list("window");
            for (int i = 0; i < windows.length && i < windowOn.length; i++) {
                float[] r = windows[i];
                // The hit box is the window rectangle grown by 5 px sideways and 6 px vertically,
                // measured from its centre.
                if (Math.abs(wrap(x - r[0] - r[2] / 2, s)) < r[2] / 2 + 5 && Math.abs(y - r[1] - r[3] / 2) < r[3] / 2 + 6) {
                    // Toggles against what the window currently shows; the pin lasts until
                    // automatic lighting next flips.
                    windowOn[i] = windowOn[i] != null ? !windowOn[i] : !windowAuto;
                    sound(SoundEvents.f_12629_, 1.4f, 0.5f);
                    return;
                }
            }
            int[] water = s.colors(colorPhase, "water");
            for (float[] f : s.list("waterfalls")) {
                // A waterfall is hit within 6 px of its x and anywhere along its length f[2] below
                // f[1].
                if (Math.abs(wrap(x - f[0], s)) < 6 && y >= f[1] && y <= f[1] + f[2]) {
                    // Fast-falling spray (gravity 120) plus six slow, larger and fainter mist
                    // particles.
                    burst(ISLANDS, f[0], y, 16, new int[]{water[2], water[3], water[4]}, false, 120, -40, -10, 0.6f, 0.9f);
                    for (int i = 0; i < 6; i++) {
                        Particle p = new Particle(ISLANDS, f[0] + rnd(-4, 4), y, water[3]);
                        p.vx = rnd(-6, 6);
                        p.vy = rnd(-6, 2);
                        p.life = rnd(1, 1.8f);
                        p.size = 2;
                        p.alpha = 0.4f;
                        particles.add(p);
                    }
                    sound(SoundEvents.f_11917_, 1.2f, 0.4f);
                    return;
                }
            }
            for (float[] isl : s.list("islands")) {
                // The island box spans its width plus 2 px on each side, from 20 px above its top
                // to 4 px below its bottom.
                if (Math.abs(wrap(x - isl[0], s)) < isl[2] / 2 + 2 && y >= isl[1] - 20 && y <= isl[1] + isl[3] + 4) {
                    // Hits above the island's top shed leaves; lower hits drop pebbles from 70%
                    // down the island.
                    if (y < isl[1]) {
                        leaves(ISLANDS, x, y, 5, 5, leafColors(MID, s, 0));
                        sound(SoundEvents.f_144073_, 1.5f, 0.4f);
                    } else {
                        int[] rock = s.colors(colorPhase, "rock");
                        for (int i = 0; i < 5; i++) {
                            Particle p = new Particle(ISLANDS, x + rnd(-3, 3), isl[1] + isl[3] * 0.7f,
                                    rock[ThreadLocalRandom.current().nextInt(rock.length)]);
                            p.vx = rnd(-4, 4);
                            p.vy = rnd(0, 8);
                            p.gravity = 140;
                            p.life = 1.6f;
                            particles.add(p);
                        }
                        sound(SoundEvents.f_11993_, 1.2f, 0.4f);
                    }
                    return;
                }
            }
            return;
        }
        if (layer != CLOUDS) return;
        for (float[] c : s.list("clouds")) {
            // The cloud hit box is half the cloud's width plus 8 px sideways, and 16 px above or
            // below.
            if (Math.abs(wrap(x - c[0], s)) < c[2] / 2 + 8 && Math.abs(y - c[1]) < 16) {
                Rain r = new Rain();
                r.x = c[0];
                r.y = c[1];
                r.w = c[2];
                r.time = 2.6f;
                rain.add(r);
                sound(SoundEvents.f_12541_, 1.2f, 0.3f);
                return;
            }
        }
    }

    /**
     * Returns the entry closest to (x, y) that lies strictly within radius, with x distance
     * wrapped across the seam. It returns null for an empty list or no close entry, and it reads
     * this.scene rather than a parameter.
     */
    private float[] nearest(float[][] list, float x, float y, float radius) {
        float[] best = null;
        double bd = radius;
        for (float[] o : list) {
            double d = Math.hypot(wrap(x - o[0], scene), y - o[1]);
            if (d < bd) {
                bd = d;
                best = o;
            }
        }
        return best;
    }

    private boolean rock(BackdropScene s, int layer, float x, float y) {
        // Any layer other than FAR or MID counts as near. The palette key adds "Rock", giving, for
        // example, "farRock".
        String key = layer == FAR ? "far" : layer == MID ? "mid" : "near";
        for (float[] f : s.list("formations", key)) {
            // A formation is hit within half its width plus 3 px, from 2 px above f[1] down to
            // f[3].
            if (Math.abs(wrap(x - f[0], s)) < f[2] / 2 + 3 && y >= f[1] - 2 && y <= f[3]) {
                int[] rock = s.colors(colorPhase, key + "Rock");
                for (int i = 0; i < 7; i++) {
                    Particle p = new Particle(layer, x + rnd(-3, 3), y, rock[ThreadLocalRandom.current().nextInt(rock.length)]);
                    p.vx = rnd(-10, 10);
                    p.vy = rnd(-20, 0);
                    p.gravity = 140;
                    p.life = 1.4f;
                    particles.add(p);
                }
                sound(SoundEvents.f_11993_, 1.2f, 0.4f);
                return true;
            }
        }
        return false;
    }

    private static int variant(float[] tree) {
        // Trees with five or fewer values use variant 0; a sixth value is bounded by 0 and the
        // last VARIANTS index.
        return tree.length > 5 ? Mth.m_14045_((int) tree[5], 0, VARIANTS.length - 1) : 0;
    }

    /** Palette for a canopy hit, in the clicked tree's own colours. */
    private int[] leafColors(int layer, BackdropScene s, int variant) {
        // Variant 0 uses the unsuffixed keys; the others append "_" and the variant name.
        String suffix = variant == 0 ? "" : "_" + VARIANTS[variant];
        // For example, variant 2 reads "midLeaf_gold".
        int[] mid = s.colors(colorPhase, "midLeaf" + suffix);
        if (layer == NEAR) {
            // Near trees mix their rim and leaf shades with one mid-leaf shade.
            return new int[]{s.colors(colorPhase, "nearRim" + suffix)[0], s.colors(colorPhase, "nearLeaf" + suffix)[4], mid[3]};
        }
        return new int[]{mid[4], s.colors(colorPhase, "midRim" + suffix)[0], mid[3]};
    }

    private void leaves(int layer, float x, float y, float r, int n, int[] colors) {
        // Spawns n leaves over a disc of 0.8 r, squashed to 70% vertically. The square root
        // spreads them evenly by area instead of bunching them at the centre.
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        for (int i = 0; i < n; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double rad = Math.sqrt(rng.nextDouble()) * r * 0.8;
            Particle p = new Particle(layer, x + (float) (Math.cos(ang) * rad), y + (float) (Math.sin(ang) * rad * 0.7),
                    colors[rng.nextInt(colors.length)]);
            p.kind = Kind.LEAF;
            p.vx = rnd(-4, 4);
            // Leaves start already falling at 4 to 12 px/s, with nearly no gravity.
            p.vy = rnd(4, 12);
            p.gravity = 2;
            p.life = rnd(2.5f, 4.5f);
            p.sway = rnd(6, 12);
            particles.add(p);
        }
    }

    private void burst(int layer, float x, float y, int n, int[] colors, boolean glow, float gravity,
                       float vyMin, float vyMax, float lifeMin, float lifeMax) {
        // Every burst shares the same ±25 px/s sideways spread; only vertical speed, gravity and
        // life vary.
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        for (int i = 0; i < n; i++) {
            Particle p = new Particle(layer, x, y, colors[rng.nextInt(colors.length)]);
            p.vx = rnd(-25, 25);
            p.vy = rnd(vyMin, vyMax);
            p.gravity = gravity;
            p.life = rnd(lifeMin, lifeMax);
            p.glow = glow;
            particles.add(p);
        }
    }

    private void flock(float x, float y, boolean scared) {
        // Scared flocks have 4 to 6 birds, and passing flocks have 2 to 5.
        int n = scared ? 4 + ThreadLocalRandom.current().nextInt(3) : 2 + ThreadLocalRandom.current().nextInt(4);
        for (int i = 0; i < n; i++) {
            Bird b = new Bird();
            b.x = x + rnd(-6, 6);
            b.y = y + rnd(-4, 4);
            // Scared birds fly faster and climb, while passing birds keep almost level.
            b.vx = scared ? rnd(-55, -30) : rnd(-32, -20);
            b.vy = scared ? rnd(-30, -12) : rnd(-2, 2);
            // A random flap start keeps birds in a flock out of step.
            b.flap = rnd(0, 3);
            b.scared = scared;
            birds.add(b);
        }
    }

    private static void sound(SoundEvent id, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(id, pitch, volume));
    }

    /** A layer's screen x for a layer x, wrapped near the viewport. */
    private float screenX(int layer, float x, BackdropScene s) {
        // Maps a layer x into [0, width), then moves it one tile left when it would sit more than
        // 40 px past the viewport's right edge. With width 480 and vw 400, 470 becomes -10.
        float sx = ((x - off[layer]) % s.width + s.width) % s.width;
        return sx > vw + 40 ? sx - s.width : sx;
    }

    private float layerX(int layer, float sx) {
        int w = scene.width;
        // The inverse of screenX without the left shift: screen x plus the layer offset, wrapped
        // into [0, width).
        return ((sx + off[layer]) % w + w) % w;
    }

    private static float wrap(float d, BackdropScene s) {
        int w = s.width;
        // Wraps a horizontal difference into [-w/2, w/2); with w 480, a d of 470 gives -10.
        return ((d % w) + w * 1.5f) % w - w / 2f;
    }

    /** The sun's position and elevation along its arc, or null outside daytime. */
    private float[] sunPos(float h, BackdropScene s) {
        // The sun is up from 5.4 to 19.6 h, and p runs from 0 to 1 over those 14.2 h. x moves from
        // 0.84 vw to 0.18 vw, right to left; 12.5 h gives p 0.5 and x 0.51 vw.
        if (h < 5.4f || h > 19.6f) return null;
        float p = (h - 5.4f) / 14.2f;
        float e = Mth.m_14031_((float) Math.PI * p);
        // y starts 22 px below the horizon and is lifted by e × (horizon - 40).
        return new float[]{vw * (0.84f - 0.66f * p), s.horizon + 22 - e * (s.horizon - 40), e};
    }

    /** The moon arc, rise to set (null by day). */
    private float[] moonPos(float h, BackdropScene s) {
        float p;
        // The moon's 11.6 h arc runs from 18.8 h to 6.4 h next morning, and early hours add the
        // 5.2 h before midnight. 0 h gives p = 5.2 / 11.6, about 0.45; the moon overlaps the sun
        // at both twilights.
        if (h >= 18.8f) p = (h - 18.8f) / 11.6f;
        else if (h <= 6.4f) p = (h + 5.2f) / 11.6f;
        else return null;
        float e = Mth.m_14031_((float) Math.PI * p);
        // The moon peaks lower than the sun, lifted by e × (horizon - 70).
        return new float[]{vw * (0.84f - 0.66f * p), s.horizon + 18 - e * (s.horizon - 70), e};
    }

    /** Game hours advanced per real second at hour h. */
    private static float rate(float h) {
        // Each segment returns its span in hours divided by its real seconds. Night is 8.5 h in
        // 210 s (about 0.0405 h/s), dawn 3 h in 90 s, day 9 h in 210 s and dusk 3.5 h in 90 s, so
        // a full day takes 10 real minutes.
        for (float[] seg : SEGMENTS) {
            // The night segment crosses midnight, so early hours are raised by 24; 2 h tests as
            // 26, inside 20 to 28.5.
            float hh = h < seg[0] && seg[1] > 24 ? h + 24 : h;
            if (hh >= seg[0] && hh < seg[1]) return (seg[1] - seg[0]) / (seg[2] * 60);
        }
        // Equals the night rate, 8.5 / 210, and is reached only by an hour outside 0 to 24.
        return 0.04047619f;
    }

    private void mix(float h) {
        // Finds the key interval holding h, taking the first one when h sits exactly on a key
        // hour. At 5.0 h the interval is 4.5 to 5.5 with p 0.5, so mixF is 0.5; at 5.25 h, p 0.75
        // gives mixF 0.84. An h matching no interval leaves the fields as they were.
        for (int i = 0; i < KEY_HOURS.length - 1; i++) {
            if (h >= KEY_HOURS[i] && h <= KEY_HOURS[i + 1]) {
                fromPhase = KEY_PHASES[i];
                toPhase = KEY_PHASES[i + 1];
                float p = (h - KEY_HOURS[i]) / (KEY_HOURS[i + 1] - KEY_HOURS[i]);
                mixF = p * p * (3 - 2 * p);
                // Steady stretches force mixF to 0, so weight() and layer() see a single phase.
                if (fromPhase.equals(toPhase)) mixF = 0f;
                return;
            }
        }
    }

    private float weight(String phase) {
        // Adds the phase's share from both sides of the blend, so the weights of all phases sum to
        // 1; night to dawn at 0.5 gives each 0.5.
        return (fromPhase.equals(phase) ? 1 - mixF : 0f) + (toPhase.equals(phase) ? mixF : 0f);
    }

    private static float rnd(float min, float max) {
        // Uniform in [min, max).
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    /**
     * DOT is the default, LEAF changes both motion and look, and METEOR adds a trail.
     */
    private enum Kind {DOT, LEAF, METEOR}

    // A particle lives in its layer's coordinates; layer -1 means screen-fixed
    // (meteors).
    private static final class Particle {
        final int layer;
        final int color;
        /**
         * The per-particle seed shifts the sway and tumble waves.
         */
        final float seed = rnd(0, 9);
        /**
         * Only meteors fill the trail.
         */
        final List<float[]> trail = new ArrayList<>(0);
        float x, y, vx, vy, gravity, age, life = 1, sway, alpha = 1;
        /**
         * size only affects plain dots; leaves, glows and meteors draw at size 1.
         */
        int size = 1;
        boolean glow;
        Kind kind = Kind.DOT;

        Particle(int layer, float x, float y, int color) {
            this.layer = layer;
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

    private static final class Bird {
        float x, y, vx, vy, flap;
        boolean scared;
    }

    private static final class Fly {
        /**
         * k is the pulse speed and phase its offset; depth is MID or NEAR and picks which pass
         * draws the firefly.
         */
        final float phase, k;
        final int depth;
        float x, y, vx, vy;

        Fly(float x, float y, float phase, float k, int depth) {
            this.x = x;
            this.y = y;
            this.phase = phase;
            this.k = k;
            this.depth = depth;
        }
    }

    /**
     * An inner class, because reset() reads vw and scene from the enclosing backdrop.
     */
    private final class Butterfly {
        float x, y, t, alpha, flee;
        int color;

        Butterfly() {
            reset();
        }

        void reset() {
            x = rnd(0, Math.max(40, vw));
            // Until a scene exists, y falls back to 260.
            y = scene == null ? 260 : rnd(scene.height - 40, scene.height - 18);
            t = rnd(0, 9);
            color = BUTTERFLY_COLORS[ThreadLocalRandom.current().nextInt(BUTTERFLY_COLORS.length)];
            flee = 0;
            // alpha starts at 0, so a new or respawned butterfly fades in.
            alpha = 0;
        }
    }

    private static final class FallenStar {
        final List<float[]> trail = new ArrayList<>();
        /**
         * x and y are the screen position while falling, and y is held at the ground after
         * landing. lx is the FG layer x once landed, sx is its screen x refreshed each update, and
         * t counts seconds, restarting on landing.
         */
        float x, y, vx, vy, t, lx, sx;
        boolean landed, collected;
    }

    private static final class Rain {
        /**
         * x, y and w copy the clicked cloud's layer position and width; time is the seconds left,
         * and carry is the fractional drop count.
         */
        float x, y, w, time, carry;
    }
}
