/*
 * Draws a custom crosshair in place of the vanilla one and animates it from static state written
 * by three entry points. onPacket stores each fired item's spread and kicks the arms outward, or
 * stamps the time of a hit or kill. The client tick turns movement, item charge and attack
 * cooldown into targetGap, and the hovered target into targetTurn and targeting. Each rendered
 * frame adds the spread cone to that goal, steps a spring and two smoothers by the real frame
 * time, and draws the dot, the arms and any active hit marker.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.roll.client.Momentum;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollClient;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * + Replaces the vanilla crosshair with an animated one: the arms widen with weapon spread,
 *   movement, item charge and attack cooldown, kick on fire, rotate over interactable targets,
 *   and fade toward transparency when nothing is under the cursor (if the dynamic crosshair
 *   option is on). Hits and kills flash a hit marker.
 * + Only active while "ANIMATED_CROSSHAIR_ENABLED" is true.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DynamicCrosshairHandler {
    private static final ResourceLocation CROSSHAIR = new ResourceLocation("linggango_tweaks", "textures/gui/crosshair.png");
    private static final ResourceLocation HITMARKER = new ResourceLocation("linggango_tweaks", "textures/gui/hitmarker.png");

    // + radians of cone angle per unit of inaccuracy
    private static final float SPREAD_PER_INACCURACY = 0.0172275f;
    private static final float BRACKET_INNER = 3f; // + inner distance of the brackets at rest, in px

    private static final float STIFFNESS = 320f, DAMPING = 22f; // + spring driving the arm gap
    private static final float FIRE_KICK = 45f, CHARGED_SNAP = 40f; // + velocity impulses on firing and on full charge

    private static final long HIT_MS = 280, KILL_MS = 450;

    /**
     * Filled only by onPacket, so an item gets no cone gap until it has been fired once; a NaN
     * slot marks a pose it has not yet been fired in.
     */
    private static final Map<Item, float[]> SPREAD = new HashMap<>(); //+ inaccuracy: [standing, crouching]

    private static float currentAlpha = 1f;
    private static boolean targeting;
    /**
     * targetGap is set once per tick, gap and gapVelocity advance per frame in the render spring,
     * and onPacket adds impulses straight to gapVelocity.
     */
    private static float targetGap, gap, gapVelocity;
    private static float targetTurn, turn;
    private static float charge;
    private static long lastFrame;
    /**
     * Before the first hit, now - hitAt wraps negative, so the render's sinceHit >= 0 check shows
     * no marker.
     */
    private static long hitAt = Long.MIN_VALUE;
    private static boolean kill;

    public static void onPacket(byte kind, int itemId, boolean crouching, float inaccuracy) {
        // Kind 0 is a shot: its inaccuracy overwrites the slot for the fired item and pose, and
        // the arms get an outward kick; every other kind stamps a hit, with 2 meaning a kill.
        if (kind == 0) {
            float[] spread = SPREAD.computeIfAbsent(BuiltInRegistries.f_257033_.m_7942_(itemId), i -> new float[]{Float.NaN, Float.NaN});
            spread[crouching ? 1 : 0] = inaccuracy;
            gapVelocity += FIRE_KICK;
        } else {
            long now = Util.m_137550_();
            kill = kind == 2 || (kill && now - hitAt < 100); // + hits right after a kill keep the kill marker
            hitAt = now;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at the end phase; without a player and level the previous values stay
        // in place for rendering.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // + Any target — entity or block — or an item in use counts as targeting.
        targeting = mc.f_91077_ != null && mc.f_91077_.m_6662_() != HitResult.Type.MISS || player.m_6117_();
        targetTurn = interactable(mc) ? 1f : 0f;

        //+ movement flares the arms; crouching pulls them in
        float mode;
        // Checked in priority order, so the first match wins: sliding, rolling or dodging gives 5
        // even while sprinting; the last step needs squared horizontal velocity above 2.5e-3.
        if (Momentum.sliding() || RollClient.isRolling(mc) || RollClient.isDodging(mc)) mode = 5;
        else if (!player.m_20096_() && !player.m_6147_() && !player.m_20069_() && !player.m_150110_().f_35935_) mode = 4;
        else if (player.m_20142_()) mode = 3;
        else if (player.m_6047_()) mode = -1;
        else if (player.m_20184_().m_165925_() > 2.5e-3) mode = 1;
        else mode = 0;

        //+ charging pulls the arms in, with a snap once fully charged
        float pull = 0, chargeNow = 0;
        if (player.m_6117_()) {
            ItemStack using = player.m_21211_();
            int ticks = player.m_21252_();
            // Each use animation maps use ticks to a charge in 0..1, for example a spear held 4
            // ticks gives 0.4; other animations give -1, which leaves pull and charge at zero.
            float c = switch (using.m_41780_()) {
                case BOW -> BowItem.m_40661_(ticks);
                case CROSSBOW -> Math.min(1, ticks / (float) CrossbowItem.m_40939_(using));
                case SPEAR -> Math.min(1, ticks / 10f);
                default -> -1f;
            };
            if (c >= 0) {
                // pull runs from 2 at no charge to -1 at full, so c = 0.5 gives 3 × 0.5 - 1 = 0.5.
                pull = 3 * (1 - c) - 1;
                chargeNow = c;
                // charge still holds the previous tick's value, so the snap fires only on the
                // first tick at full charge; it drops back to 0 once nothing chargeable is in use.
                if (c >= 1 && charge < 1) gapVelocity -= CHARGED_SNAP;
            }
        }
        charge = chargeNow;

        // Applies only with the crosshair-style attack indicator: a strength of 0.25 gives (1 -
        // 0.25) × 4 = 3 px.
        float attack = mc.f_91066_.m_232120_().m_231551_() == AttackIndicatorStatus.CROSSHAIR
                ? (1 - player.m_36403_(0)) * 4 : 0;

        targetGap = mode + pull + attack;
    }

    //+ entity: anything but enemies and players; block: doors, levers, beds, bells,
    //  a few tagged blocks, or anything that opens a menu.
    private static boolean interactable(Minecraft mc) {
        if (mc.f_91077_ instanceof EntityHitResult hit) {
            Entity entity = hit.m_82443_();
            return !(entity instanceof Enemy) && !(entity instanceof Player);
        }
        if (mc.f_91077_ instanceof BlockHitResult hit && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            Block block = state.m_60734_();
            // The three tags, levers, beds and bells always count; a door counts only when its
            // block-set type's flag is true.
            if (state.m_204336_(BlockTags.f_13036_) || state.m_204336_(BlockTags.f_13055_) || state.m_204336_(BlockTags.f_13093_)
                    || block instanceof LeverBlock || block instanceof BedBlock || block instanceof BellBlock
                    || (block instanceof DoorBlock door && door.m_278711_().f_278463_())) {
                return true;
            }
            try {
                return state.m_60750_(mc.f_91073_, pos) != null;
            } catch (RuntimeException e) {
                // Other blocks count when they return a menu provider at that position.
                return false; // + blocks whose menu lookup fails
            }
        }
        return false;
    }

    private static float coneGap(Minecraft mc, LocalPlayer player, int screenHeight) {
        ItemStack held = player.m_6117_() ? player.m_21211_() : player.m_21205_();
        float[] spread = SPREAD.get(held.m_41720_());
        if (spread == null) return 0;
        float inaccuracy = spread[player.m_6047_() ? 1 : 0];
        // Falls back to the other pose's value; with neither known, or a value of zero or less, no
        // cone is added.
        if (Float.isNaN(inaccuracy)) inaccuracy = spread[player.m_6047_() ? 0 : 1];
        if (Float.isNaN(inaccuracy) || inaccuracy <= 0) return 0;
        double fovRad = Math.toRadians(mc.f_91066_.m_231837_().m_231551_());
        // tan(angle) / tan(fov / 2) × screenHeight / 2 projects the cone onto the screen:
        // inaccuracy 6 at 70° and height 240 gives about 17.78 px, then 14.78 after the 3 px rest
        // distance, clamped to 0..60.
        float pixels = (float) (Math.tan(inaccuracy * SPREAD_PER_INACCURACY) / Math.tan(fovRad / 2) * screenHeight / 2);
        return Mth.m_14036_(pixels - BRACKET_INNER, 0, screenHeight / 4f);
    }

    @SubscribeEvent
    public static void onRenderCrosshair(RenderGuiOverlayEvent.Pre event) {
        // Every early return comes before the cancel, so in those cases the vanilla crosshair
        // overlay still runs.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;
        if (!TweaksConfig.ANIMATED_CROSSHAIR_ENABLED.get()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (mc.f_91066_.f_92062_ || mc.f_91077_ == null || player == null) return;
        if (!mc.f_91066_.m_92176_().m_90612_() || player.m_5833_()) return;
        if (mc.f_91066_.f_92063_ && !player.m_36330_() && !mc.f_91066_.m_231824_().m_231551_()) return;

        event.setCanceled(true); //+ the vanilla crosshair is replaced by ours
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        double guiScale = event.getWindow().m_85449_();

        long now = Util.m_137550_();
        // Capped at 0.05 s so the first frame, with lastFrame 0, or a long pause cannot throw the
        // spring off.
        float dt = Mth.m_14036_((now - lastFrame) / 1000f, 0, 0.05f);
        lastFrame = now;

        float goal = targetGap + coneGap(mc, player, screenHeight);
        // Velocity is updated before position. Damping 22 is below 2√320 ≈ 35.8, so the arms
        // overshoot a little before settling; from rest at gap 0 with goal 4, one 0.016 s step
        // gives velocity 20.48 and gap 0.33.
        gapVelocity += ((goal - gap) * STIFFNESS - gapVelocity * DAMPING) * dt;
        gap += gapVelocity * dt;
        // Frame-rate independent approach: at dt 0.016 the turn closes about 20% of the remaining
        // distance and the alpha about 13%.
        turn += (targetTurn - turn) * (1 - (float) Math.exp(-dt * 14));
        currentAlpha += ((targeting || !TweaksConfig.DYNAMIC_CROSSHAIR_ENABLED.get() ? 1f : 0.1f) - currentAlpha) * (1 - (float) Math.exp(-dt * 9));
        currentAlpha = Mth.m_14036_(currentAlpha, 0, 1);

        // Gap 2.3 at GUI scale 3 rounds 6.9 to 7 device pixels, moving each arm 7/3 units; gaps
        // below -1.5 are held there.
        float offset = (float) (Math.round(Math.max(gap, -1.5f) * guiScale) / guiScale); //+ prescale-snap: symmetric halves can't go 1-off
        GuiGraphics g = event.getGuiGraphics();
        PoseStack pose = g.m_280168_();
        // + origin = the top-left of the crosshair's 15x15 cell
        int cx = (screenWidth - 15) / 2, cy = (screenHeight - 15) / 2;

        RenderSystem.enableBlend();
        // This blend inverts the background and ignores source alpha for colour, so the fade works
        // by scaling the RGB tint: near 0 the background shows through almost unchanged.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE_MINUS_DST_COLOR, GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        g.m_280246_(currentAlpha, currentAlpha, currentAlpha, 1);

        //+ dot: 7,7 of the 15x15 cell -> centred on the 1x1 pixel
        pose.m_85836_();
        // The arms are drawn inside this rotated frame, so at turn 1 they swing a full 90°
        // together with the dot.
        pose.m_252880_(cx + 7.5f, cy + 7.5f, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(turn * 90));
        pose.m_252880_(-0.5f, -0.5f, 0);
        g.m_280163_(CROSSHAIR, 0, 0, 7.0f, 7.0f, 1, 1, 15, 15);

        //+ brackets: left and right arms, pushed apart by the gap
        pose.m_85836_();
        pose.m_252880_(-offset, 0, 0);
        g.m_280163_(CROSSHAIR, -4, -2, 3.0f, 5.0f, 2, 5, 15, 15);
        pose.m_85849_();

        pose.m_85836_();
        pose.m_252880_(offset, 0, 0);
        g.m_280163_(CROSSHAIR, 3, -2, 10.0f, 5.0f, 2, 5, 15, 15);
        pose.m_85849_();
        pose.m_85849_();

        long sinceHit = now - hitAt;
        long duration = kill ? KILL_MS : HIT_MS;
        if (sinceHit >= 0 && sinceHit < duration) {
            // fade = 1 - t² stays high early and drops fast at the end, while pop eases from 1.35
            // to 1 over the first 90 ms; 45 ms into a plain hit gives t ≈ 0.16, fade ≈ 0.97 and
            // pop 1.175.
            float t = (float) sinceHit / duration;
            float fade = 1 - t * t;
            float pop = 1 + 0.35f * (1 - Math.min(1, sinceHit / 90f));
            if (kill) {
                // Normal blending lets the kill marker's red tint and alpha fade apply; a plain
                // hit keeps the inverting blend and fades through its RGB.
                RenderSystem.defaultBlendFunc();
                g.m_280246_(1, 0.23f, 0.23f, fade); //+ kill: red tint with normal blending
            } else {
                g.m_280246_(fade, fade, fade, 1);
            }
            pose.m_85836_();
            pose.m_252880_(cx + 7.5f, cy + 7.5f, 0);
            pose.m_85841_(pop, pop, 1);
            pose.m_252880_(-5.5f, -5.5f, 0);
            g.m_280163_(HITMARKER, 0, 0, 0.0f, 0.0f, 11, 11, 11, 11);
            pose.m_85849_();
        }

        // Restores colour and blending so overlays drawn afterwards are not tinted or inverted.
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
