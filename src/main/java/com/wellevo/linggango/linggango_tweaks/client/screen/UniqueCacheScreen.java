/*
 * Lets the player pick one reward from a cache tier's pool, sending the pick to the server only
 * after the confirm button has been held long enough. The constructor builds the reward stacks
 * once; layout() fixes all geometry and is where the scroll areas and buttons are created. Each
 * frame, draw() recomputes the hovered card and the card shown in the detail pane, advances the
 * hold timer, then paints the title, card list, detail pane and widgets. The fields selected,
 * shown and holdProgress are shared between the mouse handlers, the draw pass and the inner
 * HoldButton, and the sent flag stops all further picking once the packet has gone.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.class_enhancement.client.ui.Coffee;
import com.wellevo.linggango.class_enhancement.client.ui.CoffeeScreen;
import com.wellevo.linggango.class_enhancement.client.ui.Gfx;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.UniqueCachePickPacket;
import com.wellevo.linggango.linggango_tweaks.uniquecache.UniqueCaches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Picker for a unique cache: lists the tier's reward pool, shows the hovered or
 * selected item's tooltip, and sends the pick once the confirm button has been held.
 */
@OnlyIn(Dist.CLIENT)
public final class UniqueCacheScreen extends CoffeeScreen {

    // ── Geometry
    private static final int PAD = 6;
    private static final int INSET = 10;
    /**
     * Card height plus gap gives the 33-pixel row pitch that cardAt, drawList and list wheel
     * scrolling all rely on.
     */
    private static final int CARD_H = 30;
    private static final int CARD_GAP = 3;
    /**
     * Width kept free for the list's scroll bar; it is excluded both from the card hit area and
     * from the card width.
     */
    private static final int BAR_W = 9;

    /** Label of the hold-to-confirm button. */
    private static final Component HOLD = Component.m_237115_("linggango_tweaks.unique_cache.hold");

    /**
     * These widths also bound the space where the spend note is centred between the two buttons.
     */
    private static final int CONFIRM_W = 118;
    private static final int BACK_W = 62;

    /**
     * LINE is the height of a tooltip text row and GAP the height of a collapsed blank row; the
     * detail content height is summed from these.
     */
    private static final int LINE = 10;
    private static final int GAP = 5;

    /** Size of the item box in the detail pane. */
    private static final int ICON_BOX = 40;

    /** Scale of the item name in the detail pane. */
    private static final float TITLE_SCALE = 1.5F;

    /** How long the confirm button must be held, in milliseconds. */
    private static final long HOLD_MS = 900L;

    /**
     * Shown centred in the list when the tier's pool yields no stacks.
     */
    private static final Component EMPTY = Component.m_237115_("linggango_tweaks.unique_cache.empty");

    /**
     * Shown in the detail pane while no card is hovered or selected.
     */
    private static final Component HINT = Component.m_237115_("linggango_tweaks.unique_cache.hint");

    /**
     * Drawn between the buttons once a card is selected.
     */
    private static final Component SPENDS = Component.m_237115_("linggango_tweaks.unique_cache.spends");

    /**
     * Sent with the pick packet so the server knows which hand's item is being opened.
     */
    private final InteractionHand hand;
    private final int accent;
    /** Reward stacks, built once in the constructor. */
    private final List<ItemStack> stacks = new ArrayList<>();
    private final Coffee.Scroll list = new Coffee.Scroll();
    private final Coffee.Scroll detail = new Coffee.Scroll();
    /**
     * Wrapped tooltip rows for the shown card; the empty sequence instance marks a blank-gap row
     * and is compared by identity.
     */
    private final List<FormattedCharSequence> rows = new ArrayList<>();

    private HoldButton confirmButton;
    /**
     * Index into stacks, or -1 for no selection.
     */
    private int selected = -1;
    private int hovered = -1;
    /** The card shown in the detail pane (hovered, else selected); fades in on change. */
    private int shown = -1;
    private long shownStamp;
    /** Time the current hold began; -1 when not holding. */
    private long holdStart = -1;
    private float holdProgress;
    /**
     * Latched true by confirm(); blocks selection, hovering, and a second send.
     */
    private boolean sent;
    /** Card and width the rows were wrapped for; the detail pane re-wraps only
     *  when either changes. */
    private int wrappedFor = -1;
    private int wrappedWidth;

    private int ix, iw, buttonY;
    private int lx, ly, lw, lh, px, py, pw, ph, textTop;

    /**
     * The tier picks both the title translation key and the accent; card order follows the order
     * of the tier's pool.
     */
    public UniqueCacheScreen(String tier, InteractionHand hand) {
        super(Component.m_237115_("linggango_tweaks.unique_cache.title." + tier), null);
        this.hand = hand;
        this.accent = accentFor(tier);
        for (var item : UniqueCaches.pool(tier)) stacks.add(UniqueCaches.reward(item));
    }

    /** Accent colour per cache tier. */
    private static int accentFor(String tier) {
        // Any tier not listed falls back to the gold accent.
        return switch (tier) {
            case "diamond" -> 0x4ADEDE;
            case "netherite" -> 0xA08F9A;
            case "elvenite" -> 0x6FD98A;
            case "voiderite" -> 0xB15CE8;
            case "bloody" -> 0xE0455A;
            default -> 0xF0C14E;
        };
    }

    /** Label shown under the item name, taken from the item's registry namespace. */
    private static String sourceOf(ItemStack stack) {
        return switch (BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135827_()) {
            case "simplyswords" -> "SIMPLY SWORDS";
            case "simplymore" -> "SIMPLY MORE";
            default -> "UNIQUE";
        };
    }

    @Override
    protected void layout() {
        // The frame is capped at 520 by 300 with an 8-pixel margin each side and is centred; a
        // 400-wide screen gives fw 384 and fx 8.
        fw = Math.min(f_96543_ - 16, 520);
        fh = Math.min(f_96544_ - 16, 300);
        fx = (f_96543_ - fw) / 2;
        fy = (f_96544_ - fh) / 2;

        // Content starts inside the 7-pixel frame border plus padding.
        ix = fx + 7 + PAD;
        iw = fw - 7 * 2 - PAD * 2;
        int top = fy + 22 + PAD;
        // The 20-pixel-high button row sits at the frame bottom; the body fills the space between
        // the title and that row.
        buttonY = fy + fh - 7 - PAD - 20;
        int bodyH = buttonY - PAD - top;

        lx = ix;
        ly = top;
        // The list takes two fifths of the width, kept between 150 and 190.
        lw = Mth.m_14045_(iw * 2 / 5, 150, 190);
        lh = bodyH;

        px = ix + lw + PAD;
        py = top;
        pw = ix + iw - px;
        ph = bodyH;
        // Tooltip text begins below the inset, the icon box, a gap and room for the separator
        // rule.
        textTop = py + INSET + ICON_BOX + GAP + 7;
        // Resetting this forces the next detail draw to re-wrap, since the pane width may have
        // changed.
        wrappedFor = -1;

        list.bounds(lx + lw - 7, ly + 4, lh - 8);
        track(list);
        // content height is set in drawDetail().
        detail.bounds(px + pw - 7, textTop, py + ph - INSET - textTop);
        track(detail);

        m_142416_(new Coffee.Btn(ix, buttonY, BACK_W, 20, CommonComponents.f_130660_, b -> m_7379_())
                .back());
        confirmButton = m_142416_(new HoldButton(ix + iw - CONFIRM_W, buttonY, CONFIRM_W, 20));
        confirmButton.primary();
        // Confirm stays inactive until a card is picked.
        confirmButton.f_93623_ = selected >= 0;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Index of the card under the cursor, or -1 (gaps and the scroll bar hit nothing). */
    private int cardAt(double mx, double my) {
        // Example with ly 0 and no scroll: my 40 gives rel 36, index 1, remainder 3 < 30, so card
        // 1; my 35 gives remainder 31, a gap, so -1.
        if (mx < lx + 4 || mx >= lx + lw - BAR_W - 1 || my < ly + 4 || my >= ly + lh - 4) return -1;
        int rel = (int) my - ly - 4 + list.px();
        int i = rel / (CARD_H + CARD_GAP);
        return rel % (CARD_H + CARD_GAP) < CARD_H && i >= 0 && i < stacks.size() ? i : -1;
    }

    /** Picking another card restarts the hold; nothing changes once the pick is sent. */
    private void select(int i) {
        // Clicking the already selected card returns early, so it does not restart a hold in
        // progress.
        if (sent || selected == i) return;
        selected = i;
        holdStart = -1;
        confirmButton.f_93623_ = true;
        detail.reset();
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance
                .m_119752_(SoundEvents.f_12490_.m_203334_(), 1.1F));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click on a card is consumed here; everything else, including the buttons,
        // falls through to the parent handler.
        if (!closing() && !sent && button == 0) {
            int hit = cardAt(mouseX, mouseY);
            if (hit >= 0) {
                select(hit);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel is routed by cursor side: the list scrolls one card pitch per step, the detail
        // pane 18 pixels.
        if (mouseX < px) list.wheel(delta, CARD_H + CARD_GAP);
        else detail.wheel(delta, LINE * 1.8);
        return true;
    }

    @Override
    protected void draw(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hover is dropped after sending so the detail pane stays on the picked card.
        hovered = sent ? -1 : cardAt(mouseX, mouseY);
        int watched = hovered >= 0 ? hovered : selected;
        // A change of the watched card restarts the detail fade-in timer.
        if (watched != shown) {
            shown = watched;
            shownStamp = now;
        }
        // Updated before drawing so this frame's progress bar reflects the current hold.
        updateHold();

        Coffee.frame(g, fx, fy, fw, fh);
        drawTitle(g);
        drawList(g, mouseX, mouseY);
        drawDetail(g, mouseX, mouseY);
        widgets(g, mouseX, mouseY, partialTick);

        // The spend note sits centred between the two buttons, only when it fits.
        int bl = ix + BACK_W + 8;
        int bright = ix + iw - CONFIRM_W - 8;
        int sw = f_96547_.m_92852_(SPENDS);
        if (selected >= 0 && sw <= bright - bl)
            Coffee.text(g, f_96547_, SPENDS, bl + (bright - bl - sw) / 2, buttonY + 6, 0xFF7A4A, appear(200));
    }

    /** Hold progress follows the real left-button state while the cursor is on the
     *  active confirm button; letting go resets it. */
    private void updateHold() {
        // The live left-button state is polled every frame, so a hold continues across frames
        // without any click events and ends as soon as the button is released or the cursor leaves
        // confirm.
        boolean pressing = !sent && confirmButton != null && confirmButton.f_93623_
                && confirmButton.m_274382_()
                && GLFW.glfwGetMouseButton(f_96541_.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        if (!pressing) {
            holdStart = -1;
            holdProgress = 0;
            return;
        }
        // The first pressed frame records the start time.
        if (holdStart < 0) holdStart = now;
        // Example: 450 ms into a hold gives 450/900 = 0.5; at 900 ms progress reaches 1 and the
        // pick is sent.
        holdProgress = Gfx.clamp01((now - holdStart) / (float) HOLD_MS);
        if (holdProgress >= 1.0F) confirm();
    }

    private void confirm() {
        // Guards against a second send while the close animation runs.
        if (sent || selected < 0) return;
        sent = true;
        NetworkHandler.CHANNEL.sendToServer(new UniqueCachePickPacket(hand,
                BuiltInRegistries.f_257033_.m_7981_(stacks.get(selected).m_41720_())));
        confirmButton.f_93623_ = false;
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance
                .m_119752_(SoundEvents.f_12275_, 1.0F));
        // Play the close animation, then drop the screen.
        close(() -> f_96541_.m_91152_(null));
    }

    private void drawTitle(GuiGraphics g) {
        float a = appear(0);
        int right = fx + 16;
        // Accent diamond, sliding in with the title.
        int glyph = right - Math.round((1.0F - a) * 8.0F);
        Coffee.diamond(g, glyph - 5, fy + 10, accent, a);
        if (a > 0.03F)
            g.m_280614_(f_96547_, f_96539_, glyph + 2, fy + 7, Gfx.argb(a, 0xF1BA75), true);
    }

    private void drawList(GuiGraphics g, int mouseX, int mouseY) {
        float a = appear(90);
        if (a <= 0.03F) return;
        Coffee.well(g, lx, ly, lw, lh);
        if (stacks.isEmpty()) {
            Coffee.text(g, f_96547_, EMPTY, lx + (lw - f_96547_.m_92852_(EMPTY)) / 2,
                    ly + (lh - 8) / 2, 0x6E5548, a);
            return;
        }

        // Content height is one pitch per card minus the trailing gap plus 8 pixels padding; five
        // cards give 165 - 3 + 8 = 170.
        list.content(stacks.size() * (CARD_H + CARD_GAP) - CARD_GAP + 8, lh);
        list.update(dt);

        g.m_280588_(lx + 1, ly + 1, lx + lw - 1, ly + lh - 1);
        // The card width leaves the 4-pixel margins and the scroll bar width out of the list
        // width.
        int cardW = lw - 4 - 4 - BAR_W + 2;
        for (int i = 0; i < stacks.size(); i++) {
            int y = ly + 4 + i * (CARD_H + CARD_GAP) - list.px();
            // Cards entirely outside the list well are skipped.
            if (y + CARD_H < ly || y > ly + lh) continue;
            drawCard(g, i, lx + 4, y, cardW, a);
        }
        list.fades(g, lx + 1, ly + 1, lw - 2, lh - 2, 0x2C0B15);
        g.m_280618_();
        list.render(g, mouseX, mouseY);
    }

    private void drawCard(GuiGraphics g, int i, int x, int y, int w, float a) {
        ItemStack stack = stacks.get(i);
        float hover = hovered == i ? 1F : 0F;
        float sel = selected == i ? 1F : 0F;
        // A selected card glows fully; a merely hovered one glows at 0.6.
        float glow = Math.max(hover * 0.6F, sel);

        Coffee.well(g, x, y, w, CARD_H, hover, sel);
        Coffee.edge(g, x, y, w, CARD_H, glow, accent);
        // Accent strip down the card's left edge.
        if (glow > 0.02F)
            g.m_280509_(x + 1, y + 1, x + 3, y + CARD_H - 1, Gfx.argb(a * glow, accent));

        int box = 22;
        int ibx = x + 7;
        int iby = y + (CARD_H - box) / 2;
        Coffee.box(g, ibx, iby, box, box, Coffee.opaque(Gfx.lerpColor(glow * 0.15F, 0x12040A, accent)),
                0x1A030D, 0x45202A);
        g.m_280480_(stack, ibx + 3, iby + 3);

        int tx = ibx + box + 7;
        int tw = x + w - 6 - tx;
        int titleColor = Gfx.lerpColor(glow, 0xF2E6D2, accent);
        g.m_280056_(f_96547_, Coffee.trim(f_96547_, stack.m_41786_().getString(), tw), tx, y + 5,
                Gfx.argb(a, titleColor), true);
        int eyebrowColor = Gfx.lerpColor(0.3F + 0.5F * glow, 0x6E5548, accent);
        Coffee.text(g, f_96547_, Coffee.trim(f_96547_, sourceOf(stack), tw), tx, y + 16, eyebrowColor, a);
    }

    private void drawDetail(GuiGraphics g, int mouseX, int mouseY) {
        float a = appear(160);
        // Nothing is drawn if the pane is shorter than the icon box plus both insets, 80 pixels.
        if (a <= 0.03F || ph < INSET * 2 + ICON_BOX) return;
        Coffee.well(g, px, py, pw, ph);

        if (shown < 0) {
            Coffee.text(g, f_96547_, HINT, px + (pw - f_96547_.m_92852_(HINT)) / 2,
                    py + (ph - 8) / 2, 0x6E5548, a);
            return;
        }

        // The shown card fades in with an ease-out over 220 ms after it changes.
        float sa = a * Gfx.easeOutCubic((now - shownStamp) / 220.0F);
        if (sa <= 0.03F) return;
        ItemStack stack = stacks.get(shown);
        g.m_280509_(px + 1, py + 1, px + pw - 1, py + 2, Gfx.argb(sa, accent));

        int bx = px + INSET;
        int by = py + INSET;
        Coffee.box(g, bx, by, ICON_BOX, ICON_BOX,
                Coffee.opaque(Gfx.lerpColor(0.18F, 0x12040A, accent)), 0x1A030D, 0x45202A);
        // With motion enabled the icon bobs 1.5 pixels up and down on a sine of time divided by
        // 400 ms.
        float bob = Coffee.motion() ? (float) Math.sin(now / 400.0) * 1.5F : 0F;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(bx + ICON_BOX / 2.0F, by + ICON_BOX / 2.0F + bob, 0);
        g.m_280168_().m_85841_(1.75F, 1.75F, 1);
        // Drawing at -8,-8 centres the 16-pixel item on the translated box centre before scaling.
        g.m_280480_(stack, -8, -8);
        g.m_280168_().m_85849_();

        int tx = bx + ICON_BOX + 8;
        int tw = px + pw - INSET - 8 - tx;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(tx, by + 2, 0);
        g.m_280168_().m_85841_(TITLE_SCALE, TITLE_SCALE, 1);
        // The trim width is divided by the scale so the enlarged name still fits the available
        // width.
        g.m_280056_(f_96547_, Coffee.trim(f_96547_, stack.m_41786_().getString(), Math.round(tw / TITLE_SCALE)),
                0, 0, Gfx.argb(sa, accent), true);
        g.m_280168_().m_85849_();
        Coffee.text(g, f_96547_, Coffee.trim(f_96547_, sourceOf(stack), tw), tx, by + 19, 0xB39482, sa);
        Coffee.text(g, f_96547_,
                Component.m_237110_("linggango_tweaks.unique_cache.awakening", 4, 8),
                tx, by + 30, 0xF1BA75, sa);

        Coffee.rule(g, bx, textTop - 6, pw - INSET * 2, 60);

        // Tooltip lines of the shown item, wrapped to the pane.
        int wrapW = pw - INSET * 2 - 8;
        // Wrapping builds the tooltip anew, so it is redone only when the card or width changes.
        if (wrappedFor != shown || wrappedWidth != wrapW) {
            wrap(stack, wrapW);
            wrappedFor = shown;
            wrappedWidth = wrapW;
        }
        int total = 0;
        for (var r : rows) total += r == FormattedCharSequence.f_13691_ ? GAP : LINE;
        int vh = py + ph - INSET - textTop;
        detail.content(total, vh);
        detail.update(dt);

        g.m_280588_(px + 1, textTop, px + pw - 1, textTop + vh);
        // Rows start above the text top by the scroll offset; only rows inside the visible band
        // are drawn, but every row advances the position.
        int ry = textTop - detail.px();
        for (var row : rows) {
            if (row == FormattedCharSequence.f_13691_) {
                ry += GAP;
                continue;
            }
            if (ry + LINE > textTop && ry < textTop + vh)
                g.m_280649_(f_96547_, row, bx, ry, Gfx.argb(sa, 0xF2E6D2), false);
            ry += LINE;
        }
        detail.fades(g, px + 1, textTop, pw - 2, vh, 0x2C0B15);
        g.m_280618_();
        detail.render(g, mouseX, mouseY);
    }

    private void wrap(ItemStack stack, int width) {
        rows.clear();
        // Line 0 is the item name, already shown above; runs of blank lines collapse
        // into a single gap row.
        List<Component> tooltip = stack.m_41651_(f_96541_.f_91074_, TooltipFlag.Default.f_256752_);
        // Blank lines are added as a gap only after some text and not after another gap, so
        // leading blanks vanish and three blanks in a row give one gap.
        for (int i = 1; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            if (line.getString().isBlank()) {
                if (!rows.isEmpty() && rows.get(rows.size() - 1) != FormattedCharSequence.f_13691_)
                    rows.add(FormattedCharSequence.f_13691_);
                continue;
            }
            rows.addAll(f_96547_.m_92923_(line, width));
        }
    }

    /** Confirm button: a press does nothing, holding fills a bar along its bottom edge. */
    final class HoldButton extends Coffee.Btn {
        HoldButton(int x, int y, int w, int h) {
            // The press action is empty; confirmation comes only from updateHold.
            super(x, y, w, h, HOLD, b -> {});
        }

        @Override
        protected void m_87963_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_87963_(g, mouseX, mouseY, partialTick);
            // The bar spans the button width minus 4 pixels scaled by progress; at 0.5 on a
            // 118-wide button it is 57 pixels.
            if (holdProgress > 0)
                g.m_280509_(m_252754_() + 2, m_252907_() + f_93619_ - 4,
                        m_252754_() + 2 + Math.round((f_93618_ - 4) * holdProgress),
                        m_252907_() + f_93619_ - 2, Gfx.argb(1, accent));
        }
    }
}
