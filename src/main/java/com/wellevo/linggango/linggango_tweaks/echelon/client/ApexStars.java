/*
 * Draws rows of star textures centered on a point, either as one band of any count or as a crown
 * of two 3-star groups around a crest texture. Each star is scaled about its own center. A
 * time-based sweep position, computed once per band from Util.m_137550_, gives the star nearest
 * the sweep more scale and opacity. That sweep wraps around the band's ends. applyShimmer sets the
 * shader color for each star. drawStar then resets it through TooltipDecorations, so the tint
 * never leaks into later drawing.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared drawing for the apex "star band" and the crown band (a crest flanked by two
 * 3-star groups).
 * Stars are drawn at half texture size with a shimmering scale and tint; the crest is a
 * square 16px texture drawn with a gap on each side of the 3-star groups.
 */
public final class ApexStars {
    private ApexStars() {}

    public static final ResourceLocation STAR_ICON = Echelon.id("textures/gui/star.png");
    public static final ResourceLocation PERFECT_STAR_ICON = Echelon.id("textures/gui/perfect_star.png");
    /** Fill for perfected stars that have a trim accent; it is tinted by the accent color at draw time. */
    public static final ResourceLocation PERFECT_STAR_TINTABLE = Echelon.id("textures/gui/perfect_star_tintable.png");
    public static final ResourceLocation APEX_CREST = Echelon.id("textures/item/apex_crux.png");

    /**
     * The star texture is drawn at half size, which gives a 9×8 pixel on-screen cell. The width
     * comes from round(17×0.5) = round(8.5) = 9.
     */
    public static final float STAR_SCALE = 0.5f;
    public static final int STAR_TEX_W = 17;
    public static final int STAR_TEX_H = 16;
    /**
     * This is the horizontal gap between adjacent star cells. A 3-star group is therefore 3×9 +
     * 2×2 = 31 pixels wide.
     */
    public static final int STAR_GAP_PX = 2;
    public static final int APEX_STAR_COUNT = 3;
    public static final int APEX_CREST_TEX = 16;
    /**
     * This is the gap between the crest and each 3-star group in the crown band.
     */
    public static final int APEX_CREST_GAP_PX = 4;
    public static final int APEX_CREST_EXTRA_PX = 2;

    // The lit-star sheen sweeping left→right.
    private static final long SHIMMER_STEP_MS = 250L;
    private static final float SHIMMER_SCALE_MIN = 0.94f;
    private static final float SHIMMER_SCALE_MAX = 1.14f;
    private static final float SHIMMER_ALPHA_BASE = 0.75f;
    private static final float SHIMMER_WIDTH = 1.2f;

    public static int starWidth() { return Math.round(STAR_TEX_W * STAR_SCALE); }
    public static int starHeight() { return Math.round(STAR_TEX_H * STAR_SCALE); }
    /**
     * This is the star height plus 6 pixels of padding, so 8 + 6 = 14.
     */
    public static int bandHeight() { return starHeight() + 6; }
    public static int starGroupWidth(int count) { return count * starWidth() + (count - 1) * STAR_GAP_PX; }
    /**
     * The crest is sized to be 2 pixels taller than a star before effectScale is applied. At
     * effectScale 1, the factor is (8+2)/16 = 0.625, which gives a 10 pixel crest.
     */
    public static float crestScale(float effectScale) { return ((starHeight() + 2) / (float) APEX_CREST_TEX) * effectScale; }

    public static void renderStarBand(GuiGraphics gg, float centerX, float centerY, int count, float effectScale,
                                      ResourceLocation filledTex, boolean shimmer) {
        renderStarBand(gg, centerX, centerY, count, effectScale, filledTex, shimmer, -1);
    }

    /**
     * accent ARGB trim color (-1 = none): for perfected-tier stars it selects the tinted star
     * fill instead of the given one; other star types ignore it.
     */
    public static void renderStarBand(GuiGraphics gg, float centerX, float centerY, int count, float effectScale,
                                      ResourceLocation filledTex, boolean shimmer, int accent) {
        // Zero or negative counts draw nothing. The band math below would otherwise produce a
        // negative group width.
        if (count <= 0) return;
        int starW = starWidth();
        int starH = starHeight();
        // The band is centered on centerX. For example, with count 3 and centerX 50, the left edge
        // is round(50 − 15.5) = 35.
        int bandLeft = Math.round(centerX - starGroupWidth(count) / 2f);
        int top = Math.round(centerY - starH / 2f);

        gg.m_280168_().m_85836_();
        // effectScale moves the pose along the z axis only. It does not resize anything, and the x
        // and y positions computed above are unchanged.
        gg.m_280168_().m_252880_(0f, 0f, effectScale);
        // The sweep position is computed once per band. This keeps every star in the band on the
        // same phase during a frame.
        float shimmerPos = shimmerPos(Util.m_137550_(), Math.max(1, count));
        for (int i = 0; i < count; i++) {
            int x = bandLeft + i * (starW + STAR_GAP_PX);
            drawStar(gg, x, top, starW, starH, i, shimmerPos, Math.max(1, count), filledTex, shimmer, accent);
        }
        gg.m_280168_().m_85849_();
    }

    /**
     * The crown band: the crest in the middle with 3 stars on each side of it.
     */
    public static void renderCrownBand(GuiGraphics gg, float centerX, float centerY, float crestScale,
                                       float effectScale,
                                       ResourceLocation filledTex, boolean shimmer) {
        renderCrownBand(gg, centerX, centerY, crestScale, effectScale, filledTex, shimmer, -1);
    }

    public static void renderCrownBand(GuiGraphics gg, float centerX, float centerY, float crestScale,
                                       float effectScale,
                                       ResourceLocation filledTex, boolean shimmer, int accent) {
        int count = 2 * APEX_STAR_COUNT;
        int starW = starWidth();
        int starH = starHeight();
        int sideW = APEX_STAR_COUNT * starW + (APEX_STAR_COUNT - 1) * STAR_GAP_PX;
        // For example, with crestScale 0.625 and centerX 100, the crest is 10 pixels wide. Its
        // left edge is at 95, the left star group starts at round(100−5−4−31) = 60, and the right
        // group starts at 109.
        int crestPx = Math.round(APEX_CREST_TEX * crestScale);
        float half = crestPx / 2f;
        int crestLeft = Math.round(centerX - half);
        int crestTop = Math.round(centerY - crestPx / 2f);
        int leftBandLeft = Math.round(centerX - half - APEX_CREST_GAP_PX - sideW);
        int rightBandLeft = Math.round(centerX + half + APEX_CREST_GAP_PX);
        int top = Math.round(centerY - starH / 2f);
        // The sweep runs over all six stars as one band, using a 1500 ms cycle for a count of 6.
        float shimmerPos = shimmerPos(Util.m_137550_(), count);

        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(0f, 0f, effectScale);
        // These steps translate to the crest's center, scale there, and then shift back by half
        // the 16px texture. This makes the crest shrink or grow about its center instead of its
        // corner.
        gg.m_280168_().m_252880_(crestLeft + crestPx / 2f, crestTop + crestPx / 2f, 0f);
        gg.m_280168_().m_85841_(crestScale, crestScale, 1f);
        gg.m_280168_().m_252880_(-APEX_CREST_TEX / 2f, -APEX_CREST_TEX / 2f, 0f);
        gg.m_280163_(APEX_CREST, 0, 0, 0f, 0f, APEX_CREST_TEX, APEX_CREST_TEX, APEX_CREST_TEX, APEX_CREST_TEX);
        gg.m_280168_().m_85849_();

        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(0f, 0f, effectScale);
        for (int i = 0; i < APEX_STAR_COUNT; i++) drawStar(gg, leftBandLeft + i * (starW + STAR_GAP_PX), top, starW, starH, i, shimmerPos, count, filledTex, shimmer, accent);
        // The right group passes indices offset by 3. This lets the sweep continue from the left
        // group into the right one rather than repeating on both sides.
        for (int i = 0; i < APEX_STAR_COUNT; i++) drawStar(gg, rightBandLeft + i * (starW + STAR_GAP_PX), top, starW, starH, i + APEX_STAR_COUNT, shimmerPos, count, filledTex, shimmer, accent);
        gg.m_280168_().m_85849_();
    }

    private static void drawStar(GuiGraphics gg, int x, int y, int starW, int starH, int index, float shimmerPos, int count, ResourceLocation filledTex, boolean shimmer, int accent) {
        // The final draw scale is the base half size times the shimmer multiplier, which ranges
        // from 0.94 to 1.14.
        float starScale = STAR_SCALE * applyShimmer(index, shimmerPos, count, shimmer, accent);
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(x + starW / 2f, y + starH / 2f, 0f);
        gg.m_280168_().m_85841_(starScale, starScale, 1f);
        gg.m_280168_().m_252880_(-STAR_TEX_W / 2f, -STAR_TEX_H / 2f, 0f);
        // With shimmer on and an accent given, the tintable fill replaces filledTex. applyShimmer
        // has already multiplied the shader color by the accent.
        ResourceLocation drawn = shimmer && accent != -1 ? PERFECT_STAR_TINTABLE : filledTex;
        gg.m_280163_(drawn, 0, 0, 0f, 0f, STAR_TEX_W, STAR_TEX_H, STAR_TEX_W, STAR_TEX_H);
        gg.m_280168_().m_85849_();
        // The shader color is reset after each star, so the tint does not carry over to the next
        // draw call.
        TooltipDecorations.resetShaderColor();
    }

    // Sets the shader color for the sweep (alpha follows the tooltip fade) and returns the
    // star's scale multiplier.
    private static float applyShimmer(int index, float shimmerPos, int count, boolean shimmer, int accent) {
        // d is the distance from this star to the sweep. Taking the minimum with count − d
        // measures the distance the short way around the ends. For example, with index 0, position
        // 2.8 and count 3, d = min(2.8, 0.2) = 0.2.
        float d = Math.abs(index - shimmerPos);
        d = Math.min(d, count - d); // wrap-around distance
        // glow is 1 at the sweep and falls linearly to 0 at a distance of 1.2 stars. With d = 0.2,
        // glow is about 0.833, which gives alpha about 0.958 and scale about 1.107. Stars past 1.2
        // stars away stay at alpha 0.75 and scale 0.94.
        float glow = 1f - Math.min(1f, d / SHIMMER_WIDTH);
        float alpha = SHIMMER_ALPHA_BASE + (1f - SHIMMER_ALPHA_BASE) * glow;
        float brightness = 0.9f + 0.1f * glow;
        float scale = SHIMMER_SCALE_MIN + (SHIMMER_SCALE_MAX - SHIMMER_SCALE_MIN) * glow;
        // With shimmer on, the base tint is cool (0.95, 1, 1). With it off, the tint is warm (1,
        // 0.95, 0.85). Both are scaled by a brightness between 0.9 and 1.0.
        float r = Math.min(1f, (shimmer ? 0.95f : 1f) * brightness);
        float g = Math.min(1f, (shimmer ? 1f : 0.95f) * brightness);
        float b = Math.min(1f, (shimmer ? 1f : 0.85f) * brightness);
        if (shimmer && accent != -1) {
            // The accent is first passed through Gradients.lighten with −0.18. Its red, green and
            // blue bytes are then used as 0–1 multipliers on the tint, and the accent's alpha byte
            // is ignored.
            int tinted = Gradients.lighten(accent, -0.18f);
            r *= ((tinted >> 16) & 0xFF) / 255f;
            g *= ((tinted >> 8) & 0xFF) / 255f;
            b *= (tinted & 0xFF) / 255f;
        }
        // The alpha is also multiplied by TooltipDecorations.fade(), so the stars fade along with
        // the tooltip.
        RenderSystem.setShaderColor(r, g, b, alpha * TooltipDecorations.fade());
        return scale;
    }

    // Sweep pace by star count: 1→3x, 2→2x, 3→1.5x, otherwise 1x.
    private static float shimmerPos(long millis, int count) {
        float multiplier = switch (Math.max(1, count)) {
            case 1 -> 3.0f;
            case 2 -> 2.0f;
            case 3 -> 1.5f;
            default -> 1.0f;
        };
        // The cycle length is 250 ms × count × multiplier. That gives 750 ms for 1 star, 1000 ms
        // for 2, 1125 ms for 3, 1000 ms for 4 and 1500 ms for 6. The floor of 1 ms avoids a modulo
        // by zero.
        float cycle = Math.max(1f, SHIMMER_STEP_MS * (float) count * multiplier);
        // This maps the current time within the cycle to a position in [0, count). For example, at
        // 1125 ms per cycle, 562 ms gives about 1.5.
        return millis % (long) cycle / cycle * count;
    }
}
