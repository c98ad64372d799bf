package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Tiered's tooltip border frames. Templates are data: they are loaded from the
 * {@code tiered:tooltip_borders} file in the {@code tooltips} folder of the active packs.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TooltipBorders {

    public record Template(int index, ResourceLocation texture,
                           int startGradient, int endGradient, int backgroundGradient,
                           List<String> decider) {

        /**
         * A copy painted in the given color: the border runs from the color to a darker
         * shade, the background keeps its alpha with a much darker shade, and a textured
         * template switches to the tintable sheet. -1 returns this template unchanged.
         */
        public Template tinted(int rgb) {
            if (rgb == -1) return this;
            int start = 0xFF000000 | rgb;
            // The border end is the color darkened by 0.38. The & binds before |, so alpha is
            // always forced to opaque.
            int end = 0xFF000000 | Gradients.lighten(rgb, -0.38F) & 0xFFFFFF;
            // The background keeps this template's alpha and takes the color darkened by 0.86.
            int bg = (backgroundGradient & 0xFF000000) | (Gradients.lighten(rgb, -0.86F) & 0xFFFFFF);
            // An untextured template stays untextured, so tinting never adds corner pieces.
            return new Template(index, texture == null ? null : TINTABLE_SHEET, start, end, bg, decider);
        }
    }

    /** Border sheet that is recolored with the shader color when drawn. */
    public static final ResourceLocation TINTABLE_SHEET =
            Echelon.id("textures/gui/tiered_borders_tintable.png");

    /**
     * The list is replaced as a whole on reload and never mutated. Volatile makes the new list
     * visible to render calls.
     */
    private static volatile List<Template> templates = List.of();

    private TooltipBorders() {
    }

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new Loader());
    }

    /**
     * Picks the perfect border if asked for, then a template naming the tier, then one whose
     * index matches the tier's quality, else the first template; null when none are loaded.
     */
    public static Template findTemplate(String tierId, boolean perfect) {
        // Reading the field once gives one consistent snapshot for the whole lookup.
        List<Template> list = templates;
        if (list.isEmpty())
            return null;
        if (perfect)
            for (Template t : list)
                if (t.decider().contains("tiered:perfect"))
                    return t;
        for (Template t : list)
            if (t.decider().contains(tierId))
                return t;
        int rarity = Gradients.tierFromId(tierId);
        for (Template t : list)
            if (t.index() == rarity)
                return t;
        // The list is sorted by index with a stable sort, so this is the lowest index, or the
        // first loaded among equal ones.
        return list.get(0);
    }

    /** Draws the tier frame around the painted tooltip box. */
    public static void render(GuiGraphics gg, int x, int y, int w, int h, String tierId, boolean perfect) {
        render(gg, x, y, w, h, tierId, perfect, -1);
    }

    /** Color-aware overload; see {@link Template#tinted}. */
    public static void render(GuiGraphics gg, int x, int y, int w, int h, String tierId, boolean perfect, int rgb) {
        Template border = findTemplate(tierId, perfect);
        if (border == null)
            return;
        border = border.tinted(rgb);
        // Background fill of the box and its one-pixel edges, then the border lines and pieces.
        int px = x - 3, py = y - 3, pw = w + 6, ph = h + 6;
        gg.m_280509_(px, py - 1, px + pw, py, border.backgroundGradient());
        gg.m_280509_(px, py + ph, px + pw, py + ph + 1, border.backgroundGradient());
        gg.m_280509_(px, py, px + pw, py + ph, border.backgroundGradient());
        gg.m_280509_(px - 1, py, px, py + ph, border.backgroundGradient());
        gg.m_280509_(px + pw, py, px + pw + 1, py + ph, border.backgroundGradient());
        // py + 1 equals y - 2, the same origin renderOverlay uses, so both paths draw the lines in
        // one place.
        renderBorder(gg, px, py + 1, pw, ph, border);
        renderPieces(gg, x, y, w, h, border);
    }

    /**
     * Four corner pieces plus top and bottom connectors around a (w × h) box anchored at
     * (x, y), taken from the template's sheet.
     */
    public static void renderPieces(GuiGraphics gg, int x, int y, int w, int h, Template t) {
        if (t == null)
            return;
        ResourceLocation loc = t.texture();
        if (loc == null)
            return;
        // Only the tintable sheet takes the shader color. Other sheets draw with their own colors.
        boolean tintable = TINTABLE_SHEET.equals(loc);
        if (tintable) {
            int rgb = t.startGradient();
            RenderSystem.setShaderColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
                    (rgb & 0xFF) / 255f, TooltipDecorations.fade());
        }
        // A negative index falls back to row 0.
        int i = Math.max(0, t.index());
        // Indices 0-7 use the left 64px column of the sheet, higher ones the right; 16px per row.
        int leftU = i > 7 ? 64 : 0;
        int rightU = i > 7 ? 120 : 56;
        // For index 10: leftU 64, rightU 120, v 32. Bottom corners use the row half 8px lower.
        int v = i > 7 ? (i - 8) * 16 : i * 16;
        blit(gg, t.texture(), x - 6, y - 6, leftU, v);
        blit(gg, t.texture(), x + w - 2, y - 6, rightU, v);
        blit(gg, t.texture(), x - 6, y + h - 2, leftU, v + 8);
        blit(gg, t.texture(), x + w - 2, y + h - 2, rightU, v + 8);
        // The 48px connectors are centered on the box. Each row holds an 8px corner followed by
        // the connector.
        int connX = x + w / 2 - 24;
        gg.m_280163_(t.texture(), connX, y - 9, leftU + 8, v, 48, 8, 128, 128);
        gg.m_280163_(t.texture(), connX, y + h + 1, leftU + 8, v + 8, 48, 8, 128, 128);
        // The shader color is reset so later draws are not tinted.
        if (tintable)
            TooltipDecorations.resetShaderColor();
    }

    /** Border lines and pieces only, without the background fill. */
    public static void renderOverlay(GuiGraphics gg, int x, int y, int w, int h, Template t) {
        if (t == null)
            return;
        renderBorder(gg, x - 3, y - 2, w + 6, h + 6, t);
        renderPieces(gg, x, y, w, h, t);
    }

    /**
     * Runs a glowing segment clockwise around the frame; {@code progress} places its head and
     * {@code sweepFrac} sets its length as a share of the perimeter.
     */
    public static void renderPerimeterSweep(GuiGraphics gg, int x, int y, int w, int h, int rgbCenter,
                                            int rgbEdge, int alphaMax, int thickness, float progress, float sweepFrac) {
        // An empty box draws nothing. Otherwise pw and ph are at least 7, which keeps span below
        // per.
        if (w <= 0 || h <= 0)
            return;
        int px = x - 3, py = y - 3, pw = w + 6, ph = h + 6;
        int per = Math.max(1, (pw + ph) * 2);
        // The share is clamped to 0.05..0.5 with at least 6 steps. For w = 100, h = 40: per = 304,
        // and sweepFrac 0.25 gives span 76.
        int span = Math.max(6, Math.round(per * Math.max(0.05F, Math.min(0.5F, sweepFrac))));
        // floorMod keeps head in [0, per) for negative progress or progress above 1.
        int head = Math.floorMod(Math.round(progress * per), per);
        int line = Math.max(1, thickness);
        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        VertexConsumer vc = gg.m_280091_().m_6299_(RenderType.m_285907_());
        // span + 1 points are drawn, so both ends of the segment get a point.
        for (int i = 0; i <= span; i++) {
            float t = (float) i / span;
            float dist = Math.abs(t * 2f - 1f); // 0 at the middle of the segment, 1 at its ends
            float falloff = (1f - dist) * (1f - dist);
            int alpha = Math.max(0, Math.min(255, Math.round(alphaMax * falloff)));
            int glowAlpha = Math.max(0, Math.min(255, Math.round(alpha * 0.5F)));
            int rgb = lerpRgb(rgbCenter, rgbEdge, dist);
            int u = head + i;
            // One subtraction is enough because head < per and i <= span < per.
            if (u >= per)
                u -= per;
            // A one-pixel-wider glow at half alpha goes under each core point.
            drawPerimeterPoint(vc, mat, px, py, pw, ph, u, line + 1, glowAlpha << 24 | rgb & 0xFFFFFF);
            drawPerimeterPoint(vc, mat, px, py, pw, ph, u, line, alpha << 24 | rgb & 0xFFFFFF);
        }
        // Flushes the batched quads so they are drawn now.
        gg.m_280262_();
    }

    /** Gradient side lines, solid top and bottom lines. */
    private static void renderBorder(GuiGraphics gg, int x, int y, int w, int h, Template t) {
        // Side lines stop 2px above the bottom, where the bottom line sits.
        gg.m_280024_(x, y, x + 1, y + h - 2, t.startGradient(), t.endGradient());
        gg.m_280024_(x + w - 1, y, x + w, y + h - 2, t.startGradient(), t.endGradient());
        gg.m_280509_(x, y - 1, x + w, y, t.startGradient());
        gg.m_280509_(x, y + h - 2, x + w, y + h - 1, t.endGradient());
    }

    private static void blit(GuiGraphics gg, ResourceLocation loc, int x, int y, int u, int v) {
        gg.m_280163_(loc, x, y, u, v, 8, 8, 128, 128);
    }

    /**
     * One perimeter position of the given thickness; u = 0 at the top-left corner, clockwise:
     * top [0..w], right [w..w+h], bottom [w+h..2w+h], left [2w+h..end).
     */
    private static void drawPerimeterPoint(VertexConsumer vc, Matrix4f mat,
                                           int bx, int by, int w, int h, int u, int basePad, int color) {
        int per = (w + h) * 2;
        if (per <= 0)
            return;
        // With w = 10, h = 4 (per 28): u = 12 is the right edge at y = by + 2, and u = 14 is the
        // bottom edge at x = bx + 9.
        u = u % per;
        if (u < w) {                                   // top edge
            int x = bx + u;
            quad(vc, mat, x, by, x + 1, by + basePad, color);
        } else if (u < w + h) {                        // right edge
            int y = by + (u - w);
            quad(vc, mat, bx + w - basePad, y, bx + w, y + 1, color);
        } else if (u < 2 * w + h) {                    // bottom edge (walking left)
            int x = bx + (w - 1 - (u - w - h));
            quad(vc, mat, x, by + h - basePad, x + 1, by + h, color);
        } else {                                       // left edge (walking up)
            int y = by + (h - 1 - (u - 2 * w - h));
            quad(vc, mat, bx, y, bx + basePad, y + 1, color);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f mat, int x0, int y0, int x1, int y1, int color) {
        // Color is ARGB. The unsigned shift keeps alpha positive.
        float a = ((color >>> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        vc.m_252986_(mat, x1, y1, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y0, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x0, y0, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x0, y1, 0).m_85950_(r, g, b, a).m_5752_();
    }

    private static int lerpRgb(int a, int b, float t) {
        // t is clamped, so the result stays between the two colors. It carries no alpha; callers
        // add it.
        t = Math.max(0f, Math.min(1f, t));
        int r = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static final class Loader extends SimpleJsonResourceReloadListener {

        private Loader() {
            super(new Gson(), "tooltips");
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager,
                             ProfilerFiller profiler) {
            List<Template> out = new ArrayList<>();
            for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
                ResourceLocation key = entry.getKey();
                // Only tiered:tooltip_borders is read. Other files in the folder are ignored.
                if (!"tiered".equals(key.m_135827_()) || !"tooltip_borders".equals(key.m_135815_()))
                    continue;
                // Entries that are not objects, or objects without "tooltips", are skipped
                // silently.
                if (!entry.getValue().isJsonObject())
                    continue;
                JsonObject root = entry.getValue().getAsJsonObject();
                if (!root.has("tooltips"))
                    continue;
                for (JsonElement el : GsonHelper.m_13933_(root, "tooltips")) {
                    if (el.isJsonObject())
                        out.add(parse(el.getAsJsonObject()));
                }
            }
            out.sort(Comparator.comparingInt(Template::index));
            // Even an empty result replaces the old list, which turns borders off until the next
            // reload.
            templates = List.copyOf(out);
        }

        private static Template parse(JsonObject obj) {
            int index = GsonHelper.m_13824_(obj, "index", 0);
            // An empty texture gives a null location, and such templates draw lines but no pieces.
            String texture = GsonHelper.m_13851_(obj, "texture", "");
            int start = parseHexColor(GsonHelper.m_13851_(obj, "start_border_gradient", "FFFFFFFF"));
            int end = parseHexColor(GsonHelper.m_13851_(obj, "end_border_gradient", "FFFFFFFF"));
            int bg = parseHexColor(GsonHelper.m_13851_(obj, "background_gradient", "F0100010"));
            List<String> decider = new ArrayList<>();
            if (obj.has("decider")) {
                for (JsonElement el : GsonHelper.m_13933_(obj, "decider")) {
                    String raw = GsonHelper.m_13805_(el, "decider");
                    if (raw == null || raw.isEmpty())
                        continue;
                    // The perfect border is looked up by the plain perfect id.
                    if ("tiered:perfect_border".equals(raw))
                        raw = "tiered:perfect";
                    decider.add(raw);
                }
            }
            ResourceLocation tex = texture.isEmpty() ? null
                    : ResourceLocation.m_135820_("tiered:textures/gui/" + texture + ".png");
            // Decider lists are immutable, as findTemplate only reads them.
            return new Template(index, tex, start, end, bg, List.copyOf(decider));
        }

        private static int parseHexColor(String s) {
            if (s == null)
                return 0;
            String h = s.trim();
            if (h.startsWith("#"))
                h = h.substring(1);
            if (h.startsWith("0x") || h.startsWith("0X"))
                h = h.substring(2);
            // An empty value parses to 0, a fully transparent color.
            if (h.isEmpty())
                return 0;
            // Non-hex text, or more than 16 digits, throws NumberFormatException.
            long v = Long.parseLong(h, 16);
            // "#FF8800" becomes 0xFFFF8800. "80FF8800" keeps its 0x80 alpha. Digits beyond 8 are
            // lost in the int cast.
            if (h.length() <= 6)
                v |= 0xFF000000L; // treat as RGB, fill alpha
            return (int) v;
        }
    }
}
