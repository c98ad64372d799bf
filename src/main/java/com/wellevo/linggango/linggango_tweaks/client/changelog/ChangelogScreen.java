package com.wellevo.linggango.linggango_tweaks.client.changelog;

import com.wellevo.linggango.class_enhancement.client.ui.Coffee;
import com.wellevo.linggango.class_enhancement.client.ui.CoffeeScreen;
import com.wellevo.linggango.class_enhancement.client.ui.Gfx;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Changelog browser: a version sidebar beside a scrolling content pane.
 *
 * The content pane shows one version at a time under a title band. Section chips at the top jump
 * to their section by animated scroll, and the heading of the section in view stays pinned to the
 * top of the list while it scrolls. Breaking sections are drawn inside a tinted box.
 *
 * Navigation: version sidebar (selection springs), smooth wheel scroll on both panes, Up/Down +
 * PageUp/PageDown/Space + Home/End, Left/Right to switch versions, and a "back to top" pill.
 */
@OnlyIn(Dist.CLIENT)
public class ChangelogScreen extends CoffeeScreen {

    private static final int PAD = 6;

    private static final int SIDEBAR_W = 92;
    private static final int TAB_H = 15;
    private static final int LINE_H = 10;
    private static final int INNER = 8;     // left inset inside the content pane
    private static final int CHIP_H = 11;   // section-jump pill height
    private static final int CHIP_GAP = 3;
    private static final float TITLE_SCALE = 1.5F;
    private static final int STICKY_H = TAB_H;
    private static final int BAND = 26;     // height of the title band above the list

    // Indent per bullet depth, in pixels from the content inset.
    private static final int GUTTER = 9;

    /** Hover key for the "back to top" pill's visibility. */
    private static final Object TOP_KEY = new Object();

    private static final Component TITLE = Component.m_237115_("linggango_tweaks.changelog.title");
    private static final Component VERSIONS = Component.m_237115_("linggango_tweaks.changelog.versions");
    private static final Component CLOSE = Component.m_237115_("linggango_tweaks.changelog.close");
    private static final Component TOP = Component.m_237115_("linggango_tweaks.changelog.top");
    private static final Component NEW = Component.m_237115_("linggango_tweaks.changelog.new");
    private static final Component LATEST = Component.m_237115_("linggango_tweaks.changelog.latest");
    private static final Component HINT = Component.m_237115_("linggango_tweaks.changelog.hint");
    private static final Component EMPTY = Component.m_237115_("linggango_tweaks.changelog.empty");
    private static final Component KEYS = Component.m_237115_("linggango_tweaks.changelog.keys");

    private enum Type {
        /** Wrapped prose line. */
        TEXT,
        /** Bold section heading with a diamond bullet. */
        HEAD,
        /** Thin divider rule under a heading. */
        RULE,
        /** Top-level bullet dot. */
        DOT,
        /** Nested bullet dash. */
        DASH
    }

    /**
     * One rendered element. {@code x} is relative to the content's left inset, {@code y} to the
     * list top.
     */
    private record Row(Type type, int x, int y, int color, @Nullable FormattedCharSequence text) {}

    /** A section-jump pill in the header, carrying where its section title sits in the list. */
    private record Chip(Component label, int x, int y, int w, int target, boolean breaking) {}

    /** The breaking section's box, in list-relative pixels, drawn only where it's on screen. */
    private record Box(int top, int bottom) {}

    private final List<Changelog.Version> versions;
    private final boolean freshAtOpen;
    private final boolean popup;

    private final Coffee.Scroll scroll = new Coffee.Scroll();
    private final Coffee.Scroll tabScroll = new Coffee.Scroll();
    private final Gfx.Spring indicator = new Gfx.Spring(0);

    private int selected;
    private boolean indicatorReady;
    /** When the selected version last changed, for the content slide-in. */
    private long switchStamp;

    private List<Row> rows = List.of();
    private List<Chip> chips = List.of();
    private List<Box> boxes = List.of();
    private int contentH;

    private int ix; // version panel inner origin
    private int iy;
    private int iw;
    private int bodyY;
    private int bodyBottom;
    private int px; // content inner origin
    private int pw;
    private int tx; // text origin (content inset)
    private int tw;

    public ChangelogScreen(@Nullable Screen parent) {
        this(parent, false);
    }

    /**
     * @param popup shown as a popup; the hint is drawn beside the close button.
     */
    ChangelogScreen(@Nullable Screen parent, boolean popup) {
        super(TITLE, parent);
        this.popup = popup;
        versions = Changelogs.load();
        freshAtOpen = !versions.isEmpty() && Changelogs.unseen(versions.get(0));
    }

    @Override
    protected void opened() {
        // The first content slide-in starts 160ms after opening, so it follows the frame's own
        // appear animation.
        switchStamp = openStamp + 160L;
        indicatorReady = false;
    }

    @Override
    protected void layout() {
        fw = Math.min(f_96543_ - 16, 520);
        fh = Math.min(f_96544_ - 16, 340);
        fx = (f_96543_ - fw) / 2;
        fy = (f_96544_ - fh) / 2;

        ix = fx + 7 + PAD;
        iy = fy + 22 + PAD;
        iw = fw - (7 * 2) - (PAD * 2);
        int buttonY = fy + fh - 7 - PAD - 20;
        bodyY = iy;
        bodyBottom = buttonY - PAD;
        px = ix + SIDEBAR_W + PAD;
        pw = (ix + iw) - px;
        tx = px + INNER;
        tw = pw - INNER - 14;

        track(scroll).bounds(px + pw - 7, viewY() + 2, bodyBottom - viewY() - 5);
        track(tabScroll).bounds(ix + SIDEBAR_W - 6, tabsTop(),
                bodyBottom - 3 - tabsTop());
        // Snap the selection indicator to the new layout on the next frame.
        indicatorReady = false;

        build();

        m_142416_(new Coffee.Btn(ix + iw - 90, buttonY, 90, 20, CLOSE, b -> m_7379_()).primary());
    }

    private int viewY() {
        return bodyY + BAND;
    }

    private int tabsTop() {
        return bodyY + 13 + 4;
    }

    // === Building ==========================================================

    private void build() {
        List<Row> out = new ArrayList<>();
        List<Chip> chipOut = new ArrayList<>();
        List<Box> boxOut = new ArrayList<>();

        // With no versions, every list is cleared and contentH is 0, so rendering and hit tests
        // iterate nothing and versions.get(selected) is never reached.
        if (versions.isEmpty()) {
            rows = List.of();
            chips = List.of();
            boxes = List.of();
            contentH = 0;
            return;
        }

        Changelog.Version v = versions.get(selected);
        // All row and chip y values are list-relative: they start at PAD + 1 and are offset by the
        // scroll position only at draw time.
        int y = PAD + 1;
        int chipX = 0;
        int chipRowY = y;
        // Index section order for the jump targets, which are filled in below.
        List<Integer> chipIndex = new ArrayList<>();
        for (Changelog.Section section : v.sections()) {
            Component label = Component.m_237113_(section.title());
            int w = f_96547_.m_92852_(label) + 8;
            // Wrap to a new chip row only when the row already holds a chip, so a single label
            // wider than tw stays on its own row and is never wrapped forever.
            if (chipX > 0 && (chipX + w) > tw) {
                chipX = 0;
                chipRowY += CHIP_H + CHIP_GAP;
            }
            chipOut.add(new Chip(label, chipX, chipRowY, w, 0, section.breaking()));
            chipIndex.add(chipOut.size() - 1);
            chipX += w + CHIP_GAP;
        }
        // With no sections there are no chips, and content starts right below PAD instead of below
        // an empty chip row.
        if (!chipOut.isEmpty()) {
            y = chipRowY + CHIP_H + PAD + 2;
        }

        for (Changelog.Block b : v.lead()) {
            y = block(out, b, y, 0xF2E6D2);
        }

        for (int s = 0; s < v.sections().size(); s++) {
            Changelog.Section section = v.sections().get(s);
            y += PAD + 2;
            // The jump target is taken 4px above the heading so a chip scrolls to a little air
            // over the title. The same value opens the breaking box, so the box frame starts above
            // its heading too.
            int top = y - 4;
            Chip chip = chipOut.get(chipIndex.get(s));
            // Chips are created before any section y is known, so each starts with target 0 and is
            // swapped here for one whose target is the section top; sections and chips share index
            // order, so chipIndex.get(s) is simply s.
            chipOut.set(chipIndex.get(s), new Chip(chip.label, chip.x, chip.y, chip.w, top, chip.breaking));
            out.add(new Row(Type.HEAD, 0, y, section.breaking() ? 0xFF7A4A : 0xF1BA75, Component.m_237113_(section.title()).m_7532_()));
            y += LINE_H + 1;
            out.add(new Row(Type.RULE, 0, y, section.breaking() ? 0xFF7A4A : 0xC9973F, null));
            y += 5;
            for (Changelog.Block b : section.blocks()) {
                y = block(out, b, y, 0xF2E6D2);
            }
            if (section.breaking()) {
                // The box closes 2px below the last block, and the following 4px of y keeps the
                // next heading off the box outline.
                boxOut.add(new Box(top, y + 2));
                y += 4;
            }
        }

        rows = List.copyOf(out);
        chips = List.copyOf(chipOut);
        boxes = List.copyOf(boxOut);
        // One extra line of slack below the last row, so scrolling to the end leaves the final
        // text clear of the bottom edge.
        contentH = y + LINE_H;
    }

    /** Emits a block's rows, wrapping prose to the content width. Returns the next y. */
    private int block(List<Row> out, Changelog.Block b, int y, int color) {
        if (b.kind() == Changelog.Kind.GAP) {
            // A gap only advances y by LINE_H - 6 = 4px and emits no rows.
            return y + (LINE_H - 6);
        }
        if (b.kind() == Changelog.Kind.NOTE) {
            color = 0xB39482;
        }

        // Bold spans take the heading colour; the rest use the block colour.
        MutableComponent text = Component.m_237119_();
        for (Changelog.Span s : b.spans()) {
            Style style = s.bold()
                    ? Style.f_131099_.m_178520_(0xF1BA75)
                    : Style.f_131099_.m_178520_(color);
            text.m_7220_(Component.m_237113_(s.text()).m_130948_(style));
        }

        if (b.kind() == Changelog.Kind.NOTE) {
            // Notes indent by depth without a bullet glyph and wrap to the width left after that
            // indent.
            int indent = b.depth() * GUTTER;
            for (FormattedCharSequence line : f_96547_.m_92923_(text, tw - indent)) {
                out.add(new Row(Type.TEXT, indent, y, color, line));
                y += LINE_H;
            }
            return y + 2;
        }

        if (b.kind() == Changelog.Kind.PARAGRAPH) {
            for (FormattedCharSequence line : f_96547_.m_92923_(text, tw)) {
                out.add(new Row(Type.TEXT, 0, y, color, line));
                y += LINE_H;
            }
            return y + 4;
        }

        // Bullet: glyph in the gutter, wrapped text after it, further lines hanging-indented.
        int indent = GUTTER + b.depth() * GUTTER;
        out.add(new Row(b.depth() == 0 ? Type.DOT : Type.DASH, indent - 7, y, 0xC9973F, null));
        for (FormattedCharSequence line : f_96547_.m_92923_(text, tw - indent)) {
            out.add(new Row(Type.TEXT, indent, y, color, line));
            y += LINE_H;
        }
        return y + 2;
    }

    // === Navigation ========================================================

    private void select(int index) {
        // Reselecting the current version or stepping past either end is ignored, so Left/Right at
        // the ends play no sound and keep the scroll position.
        if (index == selected || index < 0 || index >= versions.size()) {
            return;
        }
        selected = index;
        // The scroll is reset before build, so the new version always opens at the top.
        scroll.reset();
        build();
        switchStamp = now;
        Coffee.play(SoundEvents.f_12490_.m_203334_(), 1.3F, 0.35F);
    }

    @Override
    public void m_7379_() {
        // The newest version, index 0, is marked seen on close, so the "new" badge shows only
        // until the screen has been closed once.
        if (!versions.isEmpty()) {
            Changelogs.markSeen(versions.get(0));
        }
        super.m_7379_();
    }

    private int tabY(int i) {
        // Tabs are spaced TAB_H + 1 = 16px apart, with a 1px gap between them, and shift up by the
        // sidebar scroll.
        return tabsTop() + i * (TAB_H + 1) - tabScroll.px();
    }

    /** Tab under the cursor (scroll applied), or -1. */
    private int tabAt(double ox, double oy) {
        // Anything outside the visible tab strip misses, so tabs scrolled out of the clip are
        // never hit.
        if (ox < ix + 3 || ox >= ix + SIDEBAR_W - 8 || oy < tabsTop() || oy >= bodyBottom - 3) {
            return -1;
        }
        for (int i = 0; i < versions.size(); i++) {
            int y = tabY(i);
            if (oy >= y && oy < y + TAB_H) {
                return i;
            }
        }
        return -1;
    }

    /** Section-jump chip under the cursor. */
    private int chipAt(double ox, double oy) {
        int top = viewY() - scroll.px();
        // Chips are hit only inside the list viewport, so a chip scrolled up under the title band
        // can't be clicked.
        if (oy < viewY() || oy >= bodyBottom) {
            return -1;
        }
        for (int i = 0; i < chips.size(); i++) {
            Chip c = chips.get(i);
            int cx = tx + c.x;
            int cy = top + c.y;
            if (ox >= cx && ox < cx + c.w && oy >= cy && oy < cy + CHIP_H) {
                return i;
            }
        }
        return -1;
    }

    private boolean topShown;
    /** x, y, w, h of the back-to-top pill's hit area. */
    private int[] topRect = { 0, 0, 0, 0 };

    @Override
    public boolean m_6375_(double ox, double oy, int button) {
        if (closing()) {
            return true;
        }
        if (button == 0) {
            int tab = tabAt(ox, oy);
            if (tab >= 0) {
                select(tab);
                return true;
            }
            // topShown is set while rendering, so the pill is clickable only once it is more than
            // half faded in.
            if (topShown && ox >= topRect[0] && ox < topRect[0] + topRect[2]
                    && oy >= topRect[1] && oy < topRect[1] + topRect[3]) {
                scroll.to(0);
                Coffee.play(SoundEvents.f_12490_.m_203334_(), 1.4F, 0.3F);
                return true;
            }
            int chip = chipAt(ox, oy);
            if (chip >= 0) {
                scroll.to(chips.get(chip).target);
                Coffee.play(SoundEvents.f_12490_.m_203334_(), 1.4F, 0.3F);
                return true;
            }
        }
        return super.m_6375_(ox, oy, button);
    }

    @Override
    public boolean m_6050_(double ox, double oy, double delta) {
        if (closing()) {
            return true;
        }
        // Routed by position so both panes scroll independently.
        if (ox < px) {
            tabScroll.wheel(delta, TAB_H + 1);
        }
        else {
            scroll.wheel(delta, LINE_H * 3);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (closing()) {
            return true;
        }
        int view = bodyBottom - viewY();
        switch (key) {
            case GLFW.GLFW_KEY_UP:
                // Steps are added to the scroll target rather than to the current position, so
                // repeated presses add up during the animation.
                scroll.to(scroll.target() - LINE_H * 2);
                return true;
            case GLFW.GLFW_KEY_DOWN:
                scroll.to(scroll.target() + LINE_H * 2);
                return true;
            case GLFW.GLFW_KEY_PAGE_UP:
                // A page keeps three lines of overlap, so a view of 200px moves by 170px.
                scroll.to(scroll.target() - view + LINE_H * 3);
                return true;
            case GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_KEY_SPACE:
                scroll.to(scroll.target() + view - LINE_H * 3);
                return true;
            case GLFW.GLFW_KEY_HOME:
                scroll.to(0);
                return true;
            case GLFW.GLFW_KEY_END:
                // End asks for contentH, which is past the last scroll offset; this relies on
                // Scroll clamping to the content set in renderContent.
                scroll.to(contentH);
                return true;
            case GLFW.GLFW_KEY_LEFT:
                select(selected - 1);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                select(selected + 1);
                return true;
            default:
                return super.m_7933_(key, scan, mods);
        }
    }

    // === Rendering =========================================================

    @Override
    protected void draw(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Coffee.frame(g, fx, fy, fw, fh);

        float titleA = appear(0);
        int titleX = fx + 16 - Math.round((1 - titleA) * 8);
        Coffee.diamond(g, titleX - 5, fy + 10, 0xC9973F, titleA);
        Coffee.text(g, f_96547_, TITLE, titleX + 2, fy + 7, 0xF1BA75, titleA);
        if (versions.size() > 1 && f_96547_.m_92852_(KEYS) < fw - 60 - f_96547_.m_92852_(TITLE)) {
            Coffee.text(g, f_96547_, KEYS, fx + fw - 14 - f_96547_.m_92852_(KEYS),
                    fy + 7, 0x6E5548, appear(60));
        }

        renderSidebar(g, mouseX, mouseY);
        renderContent(g, mouseX, mouseY);

        int buttonY = fy + fh - 7 - PAD - 20;
        if (popup && f_96547_.m_92852_(HINT) < iw - 110) {
            Coffee.text(g, f_96547_, HINT, ix + 2, buttonY + 6,
                    0x6E5548, appear(320));
        }

        widgets(g, mouseX, mouseY, partialTick);
    }

    private void renderSidebar(GuiGraphics g, int mouseX, int mouseY) {
        float pa = appear(150);
        int sideH = bodyBottom - bodyY;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(-Math.round((1 - pa) * 12), 0, 0);
        Coffee.section(g, f_96547_, VERSIONS, ix, bodyY, SIDEBAR_W, sideH, pa);

        int listH = bodyBottom - 3 - tabsTop();
        // The strip is 16px per tab less the trailing gap; for no versions it is clamped at 0.
        tabScroll.content(Math.max(0, versions.size() * (TAB_H + 1) - 1), listH);
        tabScroll.update(dt);

        int tx0 = ix + 3;
        int tw0 = SIDEBAR_W - 6 - (tabScroll.scrollable() ? 6 : 0);
        int hoveredTab = tabAt(mouseX, mouseY);

        g.m_280588_(ix + 1, tabsTop() - 1, ix + SIDEBAR_W - 1, bodyBottom - 2);

        // The selection bar slides between tabs; its position also decides each tab's highlight.
        int selY = tabY(selected);
        // When motion is off, or the layout was just rebuilt, the indicator snaps to the selected
        // tab every frame instead of springing.
        if (!indicatorReady || !Coffee.motion()) {
            indicator.set(selY);
            indicatorReady = true;
        }
        float indY = indicator.update(selY, 380, 24F, dt);

        for (int i = 0; i < versions.size(); i++) {
            int y = tabY(i);
            if (y + TAB_H < tabsTop() || y > bodyBottom) {
                continue; // culled
            }
            float h = hover.get(versions.get(i), i == hoveredTab && i != selected, dt);
            // Tab stagger is capped at 8, so tabs past the ninth all appear at 540ms.
            float a = appear(180 + Math.min(i, 8) * 45);
            // A tab's highlight depends on how far the indicator is from it: full at 0px, none at
            // TAB_H (15px) or more, so the colour follows the bar as it moves.
            float sel = Gfx.clamp01(1 - Math.abs(indY - y) / (float) TAB_H);
            int fill = Gfx.lerpColor(sel, Gfx.lerpColor(h, 0x2C0B15, 0x3C1620), 0x4F2A22);
            g.m_280509_(tx0, y, tx0 + tw0, y + TAB_H, Coffee.opaque(fill));
            if (sel > 0.01F) {
                g.m_280509_(tx0, y + TAB_H - 1, tx0 + tw0, y + TAB_H, Coffee.opaque(Gfx.lerpColor(sel, 0x2C0B15, 0x45202A)));
            }
            int color = Gfx.lerpColor(sel, Gfx.lerpColor(h, 0xF2E6D2, 0xFFFFFF), 0xF1BA75);
            int labelX = tx0 + 6 + Math.round(2 * h + 2 * sel);
            int right = tx0 + tw0 - GUTTER / 2;

            // Only the newest version carries a badge, and the label's marquee width shrinks by
            // the badge width plus a gap.
            if (i == 0) {
                Component badge = freshAtOpen ? NEW : LATEST;
                int bw = f_96547_.m_92852_(badge) + 8;
                if (a > 0.5F) {
                    Coffee.pill(g, f_96547_, badge, right - bw, y + 2,
                            freshAtOpen ? 0x9BE07C : 0xC9973F);
                }
                right -= bw + CHIP_GAP;
            }
            Coffee.marquee(g, f_96547_, versions.get(i).version(), labelX, y + 4, right - labelX,
                    Gfx.argb(a, color), false, false);
        }

        g.m_280509_(tx0, Math.round(indY), tx0 + 2, Math.round(indY) + TAB_H, Gfx.argb(pa, 0xF1BA75));
        g.m_280618_();

        tabScroll.render(g, mouseX, mouseY);
        g.m_280168_().m_85849_();

        // Versions with a title show their full label on hover.
        if (hoveredTab >= 0 && !versions.get(hoveredTab).title().isEmpty()) {
            m_257404_(Component.m_237113_(versions.get(hoveredTab).label())
                    .m_130938_(s -> s.m_178520_(0xF1BA75)));
        }
    }

    /**
     * Pins the heading of the section in view to the top of the list while its section scrolls
     * past; the next heading pushes the bar up as it arrives.
     *
     * @return the first content y free of the bar.
     */
    private int renderSticky(GuiGraphics g, int top, float a) {
        // Last heading that has reached the pinned bar under the band, and the next one below it.
        Row current = null;
        Row next = null;
        for (Row row : rows) {
            if (row.type != Type.HEAD) {
                continue;
            }
            // Rows are ordered by y, so the scan stops at the first heading still at or below the
            // bar line. The 4px slack hands over the pin slightly before a heading reaches the
            // band edge.
            if (top + row.y >= viewY() + 4) {
                next = row;
                break;
            }
            current = row;
        }
        if (current == null) {
            return viewY(); // no heading has scrolled past the top yet
        }

        int sy = viewY();
        if (next != null) {
            // Hold the top while scrolling; once the next heading comes within the bar height,
            // push up only as far as it.
            sy = Math.min(sy, top + next.y - PAD - STICKY_H);
        }
        int right = px + pw - 9;

        g.m_280588_(px + 1, viewY(), right, bodyBottom - 1);
        g.m_280509_(px + 1, sy, right, sy + STICKY_H, Gfx.argb(a, pinned()));
        g.m_280509_(px + 1, sy + STICKY_H, right, sy + STICKY_H + 1, Gfx.argb(a, 0x1A030D));
        g.m_280509_(tx, sy + STICKY_H - 1, tx + Math.min(tw, 60), sy + STICKY_H,
                Gfx.argb(a, current.color == 0xF1BA75 ? 0xC9973F : current.color));
        Coffee.diamond(g, tx + 2, sy + 6, current.color, a);
        g.m_280649_(f_96547_, current.text, tx + 8, sy + 3, Gfx.argb(a, current.color), true);
        g.m_280618_();
        // The value returned is never above viewY(), so the shadow stays inside the list even
        // while the bar is pushed out.
        return Math.max(viewY(), sy + STICKY_H + 1);
    }

    /** Fill of the pinned bar and the title band. */
    private static int pinned() {
        return Gfx.lerpColor(0.35F, 0x2C0B15, 0x4C2125);
    }

    /** The title band: the top of the content pane that stays put while content scrolls beneath it. */
    private void renderBand(GuiGraphics g, Changelog.Version v, float a, int shadowAt) {
        g.m_280509_(px + 1, bodyY + 1, px + pw - 1, viewY(), Coffee.opaque(pinned()));
        g.m_280509_(px + 1, viewY() - 1, px + pw - 1, viewY(), Coffee.opaque(0x1A030D));

        // Title drawn scaled up, trimmed to leave room for the version pill.
        int hy = bodyY + PAD;
        String big = Coffee.trim(f_96547_, v.title().isEmpty() ? v.version() : v.title(),
                Math.round((tw - 60) / TITLE_SCALE));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(tx, hy, 0);
        g.m_280168_().m_85841_(TITLE_SCALE, TITLE_SCALE, 1F);
        g.m_280056_(f_96547_, big, 0, 0, Gfx.argb(a, 0xF1BA75), true);
        g.m_280168_().m_85849_();

        if (!v.title().isEmpty() && a > 0.5F) {
            Coffee.pill(g, f_96547_, Component.m_237113_(v.version()),
                    tx + Math.round(f_96547_.m_92895_(big) * TITLE_SCALE) + 8, hy + 2, 0xC9973F);
        }

        // Shadow under the bar fades in over the first few pixels of scroll.
        float shade = Gfx.clamp01(scroll.px() / 8F);
        if (shade > 0.01F) {
            g.m_280024_(px + 1, shadowAt, px + pw - 9, shadowAt + 5,
                    Gfx.argb(0.55F * shade, 0x12040A), Gfx.argb(0, 0x12040A));
        }
    }

    /** The back-to-top pill, bottom-right of the content pane. */
    private void renderTop(GuiGraphics g, int mouseX, int mouseY, float a) {
        // The pill is wanted once the scroll target passes 60% of the view height; it eases in and
        // out through the hover animation.
        boolean want = scroll.target() > (bodyBottom - viewY()) * 0.6;
        float t = hover.get(TOP_KEY, want, dt);
        topShown = t > 0.5F;
        if (t < 0.02F) {
            return;
        }

        int w = f_96547_.m_92852_(TOP) + 18;
        int x = px + pw - 14 - w;
        int y = bodyBottom - 19 + Math.round((1 - t) * 6);
        // The hit rect is stored only while the pill is drawn; the click handler also checks
        // topShown.
        topRect = new int[] { x, y, w, 14 };

        boolean over = topShown && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 14;
        float hv = hover.get(TOP, over, dt);
        float alpha = a * t;
        g.m_280509_(x, y, x + w, y + 14, Gfx.argb(alpha, Gfx.lerpColor(hv, 0x4A1E22, 0x6E2D2C)));
        Coffee.outline(g, x, y, w, 14, Gfx.argb(alpha, Gfx.lerpColor(hv, 0xC9973F, 0xF1BA75)));
        // Up chevron drawn from pixels.
        int color = Gfx.argb(alpha, Gfx.lerpColor(hv, 0xF1BA75, 0xFFFFFF));
        int ax = x + 4;
        int ay = y + 5;
        // Four rows widen by one pixel each side per row (widths 1, 3, 5, 7), forming the chevron.
        for (int r = 0; r < 4; r++) {
            g.m_280509_(ax + 3 - r, ay + r, ax + 4 + r, ay + r + 1, color);
        }
        g.m_280614_(f_96547_, TOP, x + 13, y + 3, color, false);
    }

    private void renderContent(GuiGraphics g, int mouseX, int mouseY) {
        float pa = appear(200);
        int h = bodyBottom - bodyY;
        Coffee.box(g, px, bodyY, pw, h, 0x2C0B15, 0x1A030D, 0x45202A);

        if (versions.isEmpty()) {
            Coffee.text(g, f_96547_, EMPTY, px + (pw - f_96547_.m_92852_(EMPTY)) / 2, bodyY + h / 2 - 4,
                    0x6E5548, pa);
            return;
        }

        int vy = viewY();
        scroll.content(contentH, bodyBottom - vy);
        scroll.update(dt);
        // The body slides in after opening and on each version switch.
        float enter = Coffee.motion() ? Gfx.easeOutCubic((now - switchStamp) / 260F) : 1F;
        float a = Math.min(pa, enter);
        int slide = Math.round((1 - enter) * 10);
        // The slide is added to the list origin, so chips, boxes and rows all move together as
        // they come in.
        int top = vy - scroll.px() + slide;

        g.m_280588_(px + 1, vy, px + pw - 1, bodyBottom - 1);

        // The breaking box sits behind its text; boxes off screen are skipped.
        for (Box box : boxes) {
            int y0 = top + box.top;
            int y1 = top + box.bottom;
            // Culling uses the unclipped y, and the scissor set above trims anything that overlaps
            // the edges.
            if (y1 < vy || y0 > bodyBottom) {
                continue;
            }
            g.m_280509_(tx - 4, y0, tx + tw + 4, y1, Gfx.argb(a, Gfx.lerpColor(0.12F, 0x2C0B15, 0xFF7A4A)));
            Coffee.outline(g, tx - 4, y0, tw + 8, y1 - y0, Gfx.argb(a, Gfx.lerpColor(0.55F, 0x2C0B15, 0xFF7A4A)));
        }

        Changelog.Version v = versions.get(selected);
        int hoveredChip = chipAt(mouseX, mouseY);
        for (int i = 0; i < chips.size(); i++) {
            Chip c = chips.get(i);
            int cx = tx + c.x;
            int cy = top + c.y;
            if (cy + CHIP_H < vy || cy > bodyBottom) {
                continue;
            }
            float hv = hover.get(c, i == hoveredChip, dt);
            int tint = c.breaking ? 0xFF7A4A : 0xC9973F;
            g.m_280509_(cx, cy, cx + c.w, cy + CHIP_H, Gfx.argb(a, Gfx.lerpColor(0.18F + 0.3F * hv, 0x2C0B15, tint)));
            Coffee.outline(g, cx, cy, c.w, CHIP_H, Gfx.argb(a, Gfx.lerpColor(0.5F + 0.4F * hv, 0x2C0B15, tint)));
            g.m_280614_(f_96547_, c.label, cx + 4, cy + 2, Gfx.argb(a, Gfx.lerpColor(hv,
                    Gfx.lerpColor(0.4F, tint, 0xFFFFFF), 0xFFFFFF)), false);
        }

        for (Row row : rows) {
            int y = top + row.y;
            if (y + LINE_H < vy || y > bodyBottom) {
                continue;
            }
            int x = tx + row.x;
            switch (row.type) {
                case TEXT -> g.m_280649_(f_96547_, row.text, x, y, Gfx.argb(a, row.color), false);
                case HEAD -> {
                    Coffee.diamond(g, x + 2, y + 3, row.color, a);
                    g.m_280649_(f_96547_, row.text, x + 8, y, Gfx.argb(a, row.color), true);
                }
                case RULE -> {
                    g.m_280509_(x, y, x + tw, y + 1, Gfx.argb(a, Gfx.lerpColor(0.45F, 0x2C0B15, 0x45202A)));
                    g.m_280509_(x, y, x + (Math.min(tw, 60)), y + 1, Gfx.argb(a, row.color));
                }
                case DOT -> g.m_280509_(x, y + LINE_H / 2 - 2, x + 3, y + LINE_H / 2 + 1, Gfx.argb(a, row.color));
                case DASH -> g.m_280509_(x, y + LINE_H / 2 - 1, x + 4, y + LINE_H / 2, Gfx.argb(a, 0xB39482));
            }
        }
        g.m_280618_();
        scroll.fades(g, px + 1, vy, pw - 2, bodyBottom - vy - 1, 0x2C0B15);

        // Overlays are drawn above the list.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 10);
        // The pinned bar is drawn first so that its lower edge gives the y where the band shadow
        // falls.
        int shadowAt = renderSticky(g, top, a);
        renderBand(g, v, a, shadowAt);
        renderTop(g, mouseX, mouseY, a);
        scroll.render(g, mouseX, mouseY);
        g.m_280168_().m_85849_();

        if (hoveredChip >= 0) {
            m_257404_(Component.m_237110_("linggango_tweaks.changelog.jump", chips.get(hoveredChip).label.getString())
                    .m_130938_(s -> s.m_178520_(0xB39482)));
        }
    }
}
