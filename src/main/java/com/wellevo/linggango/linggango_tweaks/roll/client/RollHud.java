package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;
import com.wellevo.linggango.linggango_tweaks.skill.client.ClientSkillEvents;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The roll pips, drawn as a ribbon beside the hotbar.
 * Each filled pip is one ready roll; the recharging one fills bottom-up.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RollHud {

    public static final ResourceLocation ATLAS =
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/roll_hud.png");
    public static final int ATLAS_W = 256, ATLAS_H = 64;
    public static final int CELL = 16;
    /** Atlas row holding the ribbon backgrounds. */
    public static final int RIBBON_ROW = 16;
    /** Bash readout glyph cell. */
    public static final int CELL_BASH = 3;
    /** Shield icon glyph cell. */
    public static final int CELL_SHIELD = 4;
    /** Offset from a glyph's cell to its dark plate cell. */
    public static final int PLATE_OFFSET = 5;
    /** Native shield glyph size (width x height). */
    public static final int SHIELD_W = 9, SHIELD_H = 11;
    /** The vanilla hotbar's horizontal reach, used to park the roll ribbon just beside it. */
    public static final int HOTBAR_HALF_W = 91;   // a full hotbar spans ±91 px
    public static final int HOTBAR_HALF_H = 11;   // and is 22 px tall, so its half-height is 11
    public static final int HOTBAR_GAP = 5;       // blank gap kept between the hotbar and the HUD ribbon
    /** The offhand slot's width, which widens the hotbar on the side it is drawn. */
    private static final int OFFHAND_SLOT_W = 29;
    /** Native bash-readout size. */
    private static final int BASH_W = 8, BASH_H = 7;
    /** Pixel gap between the bash readout and the roll ribbon. */
    private static final int BASH_GAP = 3;
    /** Most pips drawn at once; more than this still shows as this many. */
    private static final int MAX_SHOWN = 8;
    /** Per size {width px, height px, roll-pip stride px}, indexed largest to smallest. */
    private static final int[][] SIZES = {
            {9, 11, 5},   // 0 normal (largest)
            {7,  9, 4},   // 1 compact
            {5,  7, 3},   // 2 micro (smallest)
    };
    /** Greatest total roll count each tier of {@link #SIZES} shows at, largest first. */
    private static final int[] BUCKET_LIMIT = {3, 5, MAX_SHOWN};
    /** Ticks the HUD lingers after actually rolling / charging, even out of combat. */
    private static final int USE_LINGER_TICKS = 20;
    /** Ticks the HUD lingers after a charge restores / the bash refills. */
    private static final int NOTICE_TICKS = 40;

    /** Smoothed fade alpha and its last-tick value for {@link #OVERLAY}'s partial interpolation. */
    private static float alpha, prevAlpha;
    /** Post-use linger countdown; see {@link #USE_LINGER_TICKS}. */
    private static int linger;
    /** Previous-tick charge and bash-cooldown counts, to spot a charge being restored or a bash that just recovered; {@code -1} until first sampled. */
    private static int prevCharges = -1, prevBashLeft;

    private RollHud() {
    }

    /** Registers the {@link #OVERLAY} instance above every vanilla layer. */
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("roll_hud", OVERLAY);
    }

    /** The left edge of the vanilla hotbar, widened by {@link #OFFHAND_SLOT_W} when the offhand slot is drawn on that side. */
    public static int hotbarLeft(Minecraft mc, int screenWidth) {
        int left = screenWidth / 2 - HOTBAR_HALF_W;
        return offhandShown(mc, HumanoidArm.RIGHT) ? left - OFFHAND_SLOT_W : left;
    }

    /** The right edge of the vanilla hotbar, widened by {@link #OFFHAND_SLOT_W} when the offhand slot is drawn on that side. */
    public static int hotbarRight(Minecraft mc, int screenWidth) {
        int right = screenWidth / 2 + HOTBAR_HALF_W;
        return offhandShown(mc, HumanoidArm.LEFT) ? right + OFFHAND_SLOT_W : right;
    }

    /** Whether an offhand item is held and the player's main arm is the given side. */
    private static boolean offhandShown(Minecraft mc, HumanoidArm side) {
        // The offhand slot is drawn on the side opposite the main arm, so a right main arm widens
        // the left edge.
        return mc.f_91074_ != null && !mc.f_91074_.m_21206_().m_41619_() && mc.f_91074_.m_5737_() == side;
    }

    /** The {@link #SIZES} tier a given total roll count draws at, the largest tier that still fits. */
    private static int bucket(int count) {
        for (int i = 0; i < BUCKET_LIMIT.length; i++) {
            // Counts up to 3 use the normal size, up to 5 compact, and anything larger micro.
            if (count <= BUCKET_LIMIT[i]) return i;
        }
        // Only reached for counts above MAX_SHOWN, which callers cap beforehand.
        return BUCKET_LIMIT.length - 1;
    }

    /**
     * Paints the dark plate behind a readout, one pixel larger on every side, tinted dark at 80% scaled by the HUD's fade {@code a}.
     */
    public static void plate(GuiGraphics g, int cell, int x, int y, int w, int h, float a) {
        g.m_280246_(0.09F, 0.06F, 0.08F, a * 0.8F);
        g.m_280163_(ATLAS, x - 1, y - 1, (cell + PLATE_OFFSET)*CELL, (float) 0, w + 2, h + 2, ATLAS_W, ATLAS_H);
    }

    /**
     * Draws a glyph tinted {@code r, gr, b, a}, revealed bottom-up by {@code fill} (at least one pixel row shows).
     */
    public static void glyph(GuiGraphics g, int cell, int x, int y, int w, int h,
            float fill, float r, float gr, float b, float a) {
        // Keeps at least one row so the blit height is never zero; fill 0 on h=11 gives cut 10,
        // fill 1 gives cut 0, fill 0.5 gives round(5.5)=6 rows shown, cut 5.
        int cut = h - Math.max(1, Math.round(h * Mth.m_14036_(fill, 0.0F, 1.0F)));
        g.m_280246_(r, gr, b, a);
        // The atlas source is offset one pixel right and down inside each 16 px cell, and the same
        // cut shifts the source so the bottom of the glyph stays fixed.
        g.m_280163_(ATLAS, x, y + cut, cell * CELL + 1, 1 + cut, w, h - cut, ATLAS_W, ATLAS_H);
    }

    /**
     * Samples the roll and bash readouts each tick to drive the HUD's fade and its post-use linger.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Ticks are skipped while paused, freezing the fade and linger rather than running them
        // down.
        if (mc.f_91074_ == null || mc.m_91104_()) return;

        int max = RollTuning.maxCharges(mc.f_91074_);
        int charges = RollClient.charges(mc);
        int bashLeft = RollClient.techniqueCooldownLeft;
        boolean using = RollClient.isDodging(mc) || RollClient.isCharging();

        // Linger out of combat while rolling, charging, or right after the bash goes on cooldown.
        if (using || prevBashLeft <= 0 && bashLeft > 0) linger = Math.max(linger, USE_LINGER_TICKS);
        // A charge coming back, or the bash finishing recharging, holds it for a longer beat.
        if (prevCharges >= 0 && charges > prevCharges || prevBashLeft > 0 && bashLeft <= 0) linger = NOTICE_TICKS;
        // Both samples must be stored after the edge checks above, or each change would compare
        // against itself.
        prevCharges = charges;
        prevBashLeft = bashLeft;
        if (linger > 0) linger--;

        // With no roll charges the target is always zero, so the HUD fades out even in combat.
        float target = (ClientSkillEvents.combatTimer > 0 || using || linger > 0) && max > 0 ? 1F : 0F;
        prevAlpha = alpha;
        // Eases alpha 20% of the way toward the target each tick; from 0 it reaches about 0.2,
        // 0.36, 0.49 over three ticks.
        alpha = Mth.m_14179_(0.2F, alpha, target);
    }

    /** The whole-HUD overlay; hidden when the GUI is hidden, without a player, once fully faded, or with no roll charges. */
    public static final IGuiOverlay OVERLAY = (gui, g, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        float a = Mth.m_14179_(partialTick, prevAlpha, alpha);
        // Skips drawing once the fade is nearly invisible, which also skips the whole blend setup.
        if (a < 0.04F) return;
        int max = RollTuning.maxCharges(mc.f_91074_);
        if (max <= 0) return;

        int shown = Math.min(max, MAX_SHOWN);
        // Charges are capped to the shown pips so the refilling-pip check below can never point
        // past the ribbon.
        int charges = Math.min(shown, RollClient.charges(mc));
        int head = RollClient.costs.isEmpty() ? 0 : RollClient.costs.get(0);
        // The recharge fraction adds partialTick so the fill moves smoothly between ticks; an
        // empty cost list or a non-positive head cost shows no refilling pip and avoids dividing
        // by zero.
        float progress = head <= 0 ? 0F
                : Mth.m_14036_((RollClient.rechargeProgress + partialTick) / head, 0F, 1F);
        boolean hungry = !RollTuning.fed(mc.f_91074_);

        int bucket = bucket(shown);
        int w = SIZES[bucket][0], h = SIZES[bucket][1], stride = SIZES[bucket][2];
        int total = h + (shown - 1) * stride;

        // Roll ribbon left of the hotbar, pips stacked bottom-up.
        int rx = hotbarLeft(mc, screenWidth) - HOTBAR_GAP - w;
        // Centres the ribbon on the hotbar's middle, but never lets it sit closer than 2 px to the
        // screen's bottom; with 8 micro pips total is 7+7*3=28, so ry is the smaller of height-25
        // and height-30.
        int ry = Math.min(screenHeight - HOTBAR_HALF_H - total / 2, screenHeight - 2 - total);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Ribbon background, picked by pip count from the ribbon row.
        g.m_280246_(0.09F, 0.06F, 0.08F, a * 0.8F);
        // The background column is chosen by pip count, so the atlas needs one 16 px ribbon cell
        // per count from 1 to MAX_SHOWN in the ribbon row.
        g.m_280163_(ATLAS, rx - 1, ry - 1, (shown - 1) * CELL, (float) RIBBON_ROW, w + 2, total + 2, ATLAS_W, ATLAS_H);
        for (int i = 0; i < shown; i++) {
            int gy = ry + total - h - i * stride;
            if (i < charges) {
                // Charged roll — warm gold, or grey-red when the player's too hungry to roll.
                if (hungry) glyph(g, bucket, rx, gy, w, h, 1F, 0.45F, 0.42F, 0.40F, a);
                else glyph(g, bucket, rx, gy, w, h, 1F, 0.98F, 0.76F, 0.42F, a);
            } else if (i == charges && progress > 0F) {
                // The next one refilling, bottom-up, in orange.
                glyph(g, bucket, rx, gy, w, h, progress, 0.72F, 0.46F, 0.24F, a * 0.95F);
            }
        }

        // Bash readout beside the roll ribbon: full when ready, filling while it cools down.
        int technique = RollTuning.technique(mc.f_91074_);
        if (technique != 0) {
            boolean zap = technique == 2;
            // The bash readout is anchored to the hotbar's vertical middle, independent of the
            // roll ribbon's height.
            int bx = rx - BASH_GAP - BASH_W, by = screenHeight - HOTBAR_HALF_H - 3;
            int totalCooldown = RollTuning.techniqueCooldownTicks(mc.f_91074_), left = RollClient.techniqueCooldownLeft;
            plate(g, CELL_BASH, bx, by, BASH_W, BASH_H, a);
            if (left <= 0) {
                if (hungry) glyph(g, CELL_BASH, bx, by, BASH_W, BASH_H, 1F, 0.45F, 0.42F, 0.40F, a);
                else if (zap) glyph(g, CELL_BASH, bx, by, BASH_W, BASH_H, 1F, 0.66F, 0.86F, 1.0F, a);
                else glyph(g, CELL_BASH, bx, by, BASH_W, BASH_H, 1F, 0.98F, 0.76F, 0.42F, a);
            } else if (totalCooldown > 0) {
                // Subtracting partialTick lets the bash fill advance between ticks; the clamp
                // keeps it within 0 to 1 when left exceeds the total cooldown.
                float fillFrac = Mth.m_14036_(1F - (left - partialTick) / totalCooldown, 0F, 1F);
                if (zap) glyph(g, CELL_BASH, bx, by, BASH_W, BASH_H, fillFrac, 0.36F, 0.56F, 0.78F, a * 0.95F);
                else glyph(g, CELL_BASH, bx, by, BASH_W, BASH_H, fillFrac, 0.72F, 0.46F, 0.24F, a * 0.95F);
            }
        }


        // Resets the tint to opaque white so layers drawn after this overlay are not left dimmed
        // or coloured.
        g.m_280246_(1F, 1F, 1F, 1F);
        RenderSystem.disableBlend();
    };
}
