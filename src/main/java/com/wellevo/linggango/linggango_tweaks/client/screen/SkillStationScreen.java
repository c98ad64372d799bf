package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.wellevo.linggango.linggango_tweaks.echelon.client.Gradients;
import com.wellevo.linggango.linggango_tweaks.network.SkillStationNetwork;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoSounds;
import com.wellevo.linggango.linggango_tweaks.skill.SkillCost;
import com.wellevo.linggango.linggango_tweaks.skill.SkillNode;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTree;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTrees;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * The skill station menu: tree tabs on the left edge, the node tree, and a page for the selected
 * node with its description, rank bar and cost readout. Two colour themes, classic and frost.
 *
 * The window is laid out in its own local coordinates and scaled as a whole so it lands on whole
 * physical pixels. State synced from the server is kept client-side in static fields.
 */
public class SkillStationScreen extends Screen {
    private static final ResourceLocation SHEET = ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/skill_station.png");
    private static final ResourceLocation WINDOW = ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/skill_station_window.png");
    private static final ResourceLocation ICONS = ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/skill_icons.png");
    private static final int SHEET_SIZE = 512;
    private static final int WIN_W = 532;
    private static final int WIN_H = 300;
    private static final int TREE_DY = 27;       // tree strip offset inside the window
    private static final int LINK_BELOW = 26;    // link starts this far below the source node's center
    private static final int LINK_SNAP = 6;      // |dx| <= this draws a straight drop
    private static final int TREE_X1 = 328;
    private static final int PAGE_X0 = 334;      // page area used for wheel scrolling
    private static final int PAGE_X1 = 520;
    private static final int PAGE_Y0 = 28;
    private static final int PAGE_Y1 = 288;
    private static final int PX = 342;           // page text column (window-local)
    private static final int PW = 168;           // page text width
    private static final int SCROLL_X = 514;     // scrollbar x
    private static final int NAME_Y = 35;
    private static final int RANK_Y = 51;
    private static final int PAGE_BAR_Y = 63;    // rank bar on the page
    private static final int BODY_TOP = 78;
    private static final int ARROW_R_X = 506;
    private static final int ARROW_L_X = 496;
    private static final int HINT_Y = 274;
    private static final int LINE = 11;
    private static final int ROW = 12;
    private static final int GAP = 5;
    private static final int SCROLL_STEP = 22;
    private static final int LABEL_MAX = 26;

    private static final int FRAME = 26;         // node frame box
    private static final int FRAME_V = 348;
    private static final int HOVER_U = 128;
    private static final int HOVER_SIZE = 32;
    private static final int LOCK_V = 380;
    private static final int SLOT_U = 176;
    private static final int SLOT_V = 348;
    private static final int SLOT_SIZE = 18;
    private static final int LOCK_SIZE = 12;
    private static final int DENY_TICKS = 12;    // locked-buy shake duration
    private static final int RESET_U = 208;
    private static final int RESET_HOT_U = 232;
    private static final int RESET_V = 348;
    private static final int RESET_W = 18;
    private static final int RESET_H = 14;
    private static final int RESET_X = 304;
    private static final int RESET_Y = 269;
    private static final int CONFIRM_TICKS = 60;     // second click within this window confirms the reset

    private static final int TIP_WIDTH = 168;    // tooltip wrap width

    private final boolean frost = Frost.on();
    private final ResourceLocation sheet = Frost.gui(SHEET);
    private final ResourceLocation window = Frost.gui(WINDOW);
    private final int TEXT = frost ? 0xF8F8F8 : 0xF2E6D2;
    private final int TEXT_DIM = frost ? 0x9DB4CC : 0xB39482;
    private final int AMBER = frost ? 0x68B0E0 : 0xF1BA75;
    private static final int GOOD = 0x9BE07C;
    private static final int BAD = 0xE0736A;
    private final int LINK_DEAD = frost ? 0xFF2E2E2E : 0xFF3A1E1C;
    private final int LINK_LIVE = frost ? 0x68B0E0 : 0xC98B47;     // alpha is added by the pulse
    private final int LINK_EDGE = frost ? 0xFF141414 : 0xFF140309;
    private final int TITLE_ACCENT = frost ? 0xA8D0F8 : 0xC9973F;
    private final int ARROW_LIVE = frost ? 0xFF68B0E0 : 0xFFE0A64E;
    private final int ARROW_DEAD = frost ? 0xFF2E2E2E : 0xFF4A2E28;
    private final int BACKDROP_TOP = frost ? 0xC0121212 : 0xC0100608;
    private final int BACKDROP_BOTTOM = frost ? 0xE0080808 : 0xE0050103;
    private final int MOTE_OPEN = frost ? 0x68B0E0 : 0xE8B85A;
    private final int MOTE_SHUT = frost ? 0x6E7A86 : 0x8C837B;
    private final int SELECT_OUTLINE = frost ? 0xFF68B0E0 : 0xFFF1BA75;
    private final int HOLD_FILL = frost ? 0x6668B0E0 : 0x66F1BA75;
    private final int BAR_EDGE = frost ? 0xFF141414 : 0xFF140309;
    private final int BAR_TRACK = frost ? 0xFF1E1E1E : 0xFF3A231F;
    private final int BAR_MARK = frost ? 0xFF68B0E0 : 0xFFF1BA75;
    private final int BAR_FREE = frost ? 0xFFA8D0F8 : 0xFF7FA9C8;        // granted ranks
    private final int BAR_FREE_LIFT = frost ? 0xFFD0E0F8 : 0xFFB9D7EC;
    private final int BAR_MAX = frost ? 0xFFF8F8F8 : 0xFFF5DCA8;
    private final int BAR_MAX_LIFT = frost ? 0xFFFFFFFF : 0xFFFFF3D6;
    private final int BAR_PAID = frost ? 0xFF68B0E0 : 0xFFD79A44;
    private final int BAR_PAID_LIFT = frost ? 0xFF98C8F0 : 0xFFF3C077;
    private final int BAR_EMPTY = frost ? 0xFF1A1A1A : 0xFF241410;
    private final int BAR_EMPTY_LIFT = frost ? 0xFF2E2E2E : 0xFF4A2E28;
    private final int RULE_DARK = frost ? 0xFF141414 : 0xFF1A030D;
    private final int RULE_LIGHT = frost ? 0xFF3A3A3A : 0xFF5C332C;
    private final int THUMB = frost ? 0xFF68B0E0 : 0xFFC98B47;
    private final int WELL = frost ? 0x1D1D1D : 0x270712;    // page background, used for the scroll fades
    private static final int HOLD_TICKS = 16;    // ticks per level at the start of a hold
    private static final int HOLD_TICKS_FASTEST = 5;   // floor the hold speeds up to
    private static final int HOLD_SPEEDUP = 4;   // ticks shaved per completed level in one hold
    private static final int SYNC_WAIT_TICKS = 40; // max wait for the server's answer between hold buys
    private static final int SLOT_HIGHLIGHT = 0x80FFFFFF;

    private static final int TAB_W = 24;
    private static final int TAB_SIZE = 28;
    private static final int TAB_V = 400;
    private static final int TAB_U_OPEN = 0;
    private static final int TAB_U_CLOSED = 32;
    private static final int TAB_Y0 = 32;
    private static final int TAB_STEP = 32;
    private static final int TAB_CLOSED_INSET = 2;

    private static CompoundTag data = new CompoundTag();
    private static int syncs;                            // counts received server snapshots
    private static SkillTree tree = SkillTrees.ALL.get(0);

    private int hoveredTab = -1;       // tab under the cursor, -1 for none
    private float scale = 1f;          // window scale, snapped to whole physical pixels
    private float originX;             // where the scaled window sits on the screen
    private float originY;
    private SkillNode hovered;         // node under the cursor
    private SkillNode selected;        // node shown on the page
    private SkillNode held;            // node held down for repeated buys
    private int heldTicks;
    private int holdStreak;                  // completed buys in this hold - drives the speedup
    private int awaitSync = -1;              // sync count at the last buy, -1 when not waiting
    private int awaitTicks;
    private double mouseLx;                   // latest window-local cursor
    private double mouseLy;
    private long lastFrame;                  // wall-clock frame stamp for the eases
    private final List<CostSlot> costSlots = new ArrayList<>();   // the page's item cost slots, for hover tooltips

    private record CostSlot(int x, int y, ItemStack stack, int have, int need, boolean refund) {
        boolean contains(double lx, double ly) {
            return lx >= x && lx < x + SLOT_SIZE && ly >= y && ly < y + SLOT_SIZE;
        }
    }

    /**
     * Both arrays are sized from whichever tree is current when the screen is built. switchTree
     * reallocates them, because node ordinals index them.
     */
    private float[] hoverAnim = new float[SkillStationScreen.tree.nodes().length];        // eased hover amount per node
    /**
     * Zero-filled here; initialisation fills it with -1 before any draw.
     */
    private int[] preview = new int[SkillStationScreen.tree.nodes().length];              // -1 = live rank, else the previewed rank

    // Scrolling page body: wrapped display lines and their scroll state.
    private record BodyLine(String text, int color, int accent, int gap) {}
    private record Row(String label, String value, int color) {}
    private final List<BodyLine> body = new ArrayList<>();
    private String bodyKey = "";
    private int bodyHeight;
    private int scroll;
    private float scrollShown;        // eased toward scroll
    private int bodyTop = BODY_TOP;    // live body edges - bodyBottom depends on the cost readout's height
    private int bodyBottom = 282;

    private int lastTick;
    private long lastLockedSound;    // wall-clock throttle for the locked sound
    private SkillNode denied;         // node whose buy just failed - it shakes for DENY_TICKS
    private int denyTicks;
    private boolean overReset;        // reset button under the cursor
    private int confirmTicks;         // reset armed: the next click confirms

    private static final class Mote {
        float x, y, prevX, prevY, drift;
        int life, maxLife, rgb, size;
    }
    private final List<Mote> motes = new ArrayList<>();

    private static SoundEvent lockedSound;

    private static SoundEvent lockedSound() {
        if (lockedSound == null) {
            ResourceLocation id = ModList.get().isLoaded("relics")
                    ? ResourceLocation.fromNamespaceAndPath("relics", "ability_locked")
                    : ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "skill_locked");
            // The choice between the two sound ids is made on first use and then cached for the
            // session.
            lockedSound = SoundEvent.m_262824_(id);
        }
        return lockedSound;
    }

    public SkillStationScreen() {
        super(Component.m_237115_("linggango_tweaks.skill_station.title"));
    }

    /** Wipe the client-side state. */
    public static void reset() {
        data = new CompoundTag();
    }

    /** Server snapshot: stores it, hands each tree its data and optionally opens the screen. */
    public static void accept(CompoundTag snapshot, boolean open) {
        if (snapshot != null) {
            // A null snapshot keeps the previous data but still counts as a sync. That releases
            // any hold waiting on it.
            data = snapshot;
        }
        syncs++;
        for (SkillTree t : SkillTrees.ALL) {
            t.acceptClientTree(data.m_128469_("tree_" + t.id()));
        }
        // Keeps the selected tree among the visible tabs after a snapshot hides it.
        if (!tabs().contains(tree)) {
            if (Minecraft.m_91087_().f_91080_ instanceof SkillStationScreen screen) {
                screen.switchTree(tabs().get(0));
            } else {
                tree = tabs().get(0);
            }
        }
        if (open) {
            Minecraft.m_91087_().m_91152_(new SkillStationScreen());
        }
    }

    /** Whether the tree is not flagged hidden in the last snapshot. */
    public static boolean visible(SkillTree t) {
        return !data.m_128471_("hidden_" + t.id());
    }

    /** Phylactery data from the last snapshot. */
    public static CompoundTag phylactery() {
        return data.m_128469_("phylactery");
    }

    private static List<SkillTree> tabs() {
        List<SkillTree> visible = SkillTrees.ALL.stream().filter(t -> !data.m_128471_("hidden_" + t.id())).toList();
        // If every tree is hidden, all trees are shown, so the list is never empty when
        // SkillTrees.ALL is not empty.
        return visible.isEmpty() ? SkillTrees.ALL : visible;   // nothing visible: show all
    }

    private static CompoundTag tree() {
        return data.m_128469_("tree_" + tree.id());
    }

    private void switchTree(SkillTree next) {
        if (next == tree) {
            return;
        }
        tree = next;
        selected = tree.defaultNode();
        hovered = null;
        held = null;
        heldTicks = 0;
        denied = null;
        confirmTicks = 0;
        hoverAnim = new float[tree.nodes().length];
        preview = new int[tree.nodes().length];
        Arrays.fill(preview, -1);
        bodyKey = "";   // rebuild the page for the new node
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(LinggangoSounds.LEVEL_CHOOSE.get(), 0.7F, 1.1F);
        }
    }

    private static int level(SkillNode node) {
        return rankOf(tree, node);
    }

    private static int maxOf(SkillNode node) {
        return capOf(tree, node);
    }

    private static int granted(SkillNode node) {
        return data.m_128469_("granted_" + tree.id()).m_128451_(node.id());
    }

    /** Rank of a node in any tree: granted ranks, or purchased ranks clamped to the cap. */
    public static int rankOf(SkillTree tree, SkillNode node) {
        int given = data.m_128469_("granted_" + tree.id()).m_128451_(node.id());
        // Granted ranks are a floor. Purchased ranks count only up to the cap. Example: granted 2,
        // cap 3, bought 5 gives 3.
        return Math.max(given, Math.min(capOf(tree, node), data.m_128469_("tree_" + tree.id()).m_128451_(node.id())));
    }

    /** Level cap of a node in any tree: the server's cap if sent, else the node's default. */
    public static int capOf(SkillTree tree, SkillNode node) {
        CompoundTag caps = data.m_128469_("max_" + tree.id());
        // Checks for presence so that a sent cap of 0 overrides the node's default and locks it.
        return caps.m_128441_(node.id()) ? caps.m_128451_(node.id()) : node.maxLevel();
    }

    /** A tree's counter by index. */
    public static int counterOf(SkillTree tree, int index) {
        return data.m_128469_("tree_" + tree.id()).m_128451_(tree.counterTag(index));
    }

    /** True once any server snapshot has arrived. */
    public static boolean synced() {
        return syncs > 0;
    }

    private static int owned(String itemId) {
        return data.m_128469_("items").m_128451_(itemId);
    }

    private static int counter(int index) {
        return tree().m_128451_(tree.counterTag(index));
    }

    private static int xp() {
        return data.m_128451_("xp");
    }

    private static boolean creative() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_150110_().f_35937_;
    }

    private static boolean affordable(SkillNode node) {
        if (level(node) >= maxOf(node)) {
            return false;
        }
        SkillCost cost = tree.cost(node, level(node) + 1);
        if (cost == null) {
            return false;
        }
        if (creative()) {
            return true;
        }
        for (int i = 0; i < tree.counterCount(); i++) {
            if (counter(i) < cost.counter(i)) {
                return false;
            }
        }
        if (xp() < cost.xpLevels()) {
            return false;
        }
        for (SkillCost.ItemCost ic : cost.items()) {
            if (owned(ic.itemId()) < ic.count()) {
                return false;
            }
        }
        return true;
    }

    // Tier 1-5 from the rank as a fraction of the cap; 0 when unranked.
    private static int tierOf(SkillNode node, int rank) {
        if (rank <= 0) {
            return 0;
        }
        // Example: rank 3 of cap 5 gives tier 3. Rank 1 of cap 10 rounds 0.5 up to 1. The clamp
        // keeps any ranked node at tier 1 or more.
        return Mth.m_14045_(Math.round(5f * rank / maxOf(node)), 1, 5);
    }

    /** The node's page title, tier-coloured once ranked. */
    private MutableComponent styled(SkillNode node, int rank) {
        if (rank > 0) {
            return Gradients.tierWithFont(Component.m_237115_(node.rankKey(rank)), tierOf(node, rank), Gradients.FONT_REFORGE);
        }
        return Gradients.tierWithFont(Component.m_237115_(node.titleKey()), 0, Gradients.FONT_REFORGE, TITLE_ACCENT);
    }

    private static String tr(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    @Override
    protected void m_7856_() {
        // Fit the window plus the tab strip on screen, at a scale that is a whole number of physical pixels.
        double gui = Minecraft.m_91087_().m_91268_().m_85449_();
        // Leaves a 6px margin on each side and never enlarges past 1.0. The width includes the tab
        // strip, which hangs to the left of the window.
        double fit = Math.min(1.0, Math.min((f_96543_ - 12) / (double) (WIN_W + TAB_W), (f_96544_ - 12) / (double) WIN_H));
        // Largest whole count of physical pixels per window unit that still fits. The 1e-4 keeps
        // values like 2.99999 from flooring to 2. Example: at GUI scale 3 with fit 0.8, 2.4 floors
        // to 2 pixels, so scale = 2/3. The floor is 1, so a tiny screen still draws at one pixel
        // per unit even if it overflows.
        int pixels = Math.max(1, (int) Math.floor(gui * fit + 1e-4));
        scale = (float) (pixels / gui);
        // Centres window plus tabs together, then shifts right by the tab width so local x = 0 is
        // the window's left edge and the tabs sit at negative x. Snapping keeps the origin on a
        // physical pixel.
        originX = snap((f_96543_ - (WIN_W + TAB_W) * scale) / 2f + TAB_W * scale, gui);
        originY = snap((f_96544_ - WIN_H * scale) / 2f, gui);
        if (selected == null) selected = tree.defaultNode();
        // The preview array starts zero-filled from its field initialiser, and 0 would read as a
        // previewed rank. It must be reset to -1 (live rank) before the first frame.
        Arrays.fill(preview, -1);
        bodyKey = "";
    }

    private static float snap(float v, double gui) {
        // Rounds to the nearest physical pixel and converts back to GUI units. Example: v = 10.4
        // at GUI scale 3 gives 31 / 3 = 10.333.
        return (float) (Math.round(v * gui) / gui);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private double localX(double mouseX) {
        return (mouseX - originX) / scale;
    }

    private double localY(double mouseY) {
        return (mouseY - originY) / scale;
    }

    private static boolean overFrame(SkillNode node, double lx, double ly) {
        return lx >= node.x() - FRAME / 2.0 && lx <= node.x() + FRAME / 2.0
                && ly >= node.y() - FRAME / 2.0 && ly <= node.y() + FRAME / 2.0;
    }

    // Hover box: the frame plus the rank bar below it, in tree space.
    private static boolean over(SkillNode node, double lx, double ly) {
        return lx >= node.x() - 16 && lx <= node.x() + 16
                && ly >= node.y() - FRAME / 2.0 && ly <= node.y() + 24;
    }

    private static boolean overReset(double lx, double ly) {
        return lx >= RESET_X && lx <= RESET_X + RESET_W && ly >= RESET_Y && ly <= RESET_Y + RESET_H;
    }

    private static boolean overPageArrow(double lx, double ly, boolean left) {
        int ax = left ? ARROW_L_X : ARROW_R_X;
        return lx >= ax - 2 && lx <= ax + 6 && ly >= RANK_Y - 1 && ly <= RANK_Y + 9;
    }

    private static boolean overBody(double lx, double ly) {
        return lx >= PAGE_X0 && lx <= PAGE_X1 && ly >= PAGE_Y0 && ly <= PAGE_Y1;
    }

    // The rank shown on the page: the previewed rank if the arrows moved it, else the live rank,
    // kept between the granted floor and the cap.
    private int shown(SkillNode node) {
        int p = preview[node.ordinal()];
        // A stored preview is clamped again on read, since a sync can move the floor or cap after
        // it was set.
        return p < 0 ? level(node) : Mth.m_14045_(p, granted(node), maxOf(node));
    }

    private void stepPreview(SkillNode node, int delta) {
        int next = Mth.m_14045_(shown(node) + delta, granted(node), maxOf(node));
        if (next == shown(node)) {
            return;
        }
        preview[node.ordinal()] = next;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Pitch is 1.04 when stepping up and 0.80 when stepping down.
            mc.f_91074_.m_5496_(LinggangoSounds.LEVEL_CHOOSE.get(), 0.7F, 0.92F + 0.12F * delta);
        }
    }

    // A small 5-row chevron pointing left or right.
    private void drawArrow(GuiGraphics g, int ax, int ay, boolean left, boolean live) {
        int color = live ? ARROW_LIVE : ARROW_DEAD;
        for (int row = 0; row < 5; row++) {
            // Row depths are 0, 1, 2, 1, 0, which draws a 3px-deep point.
            int depth = 2 - Math.abs(row - 2);
            for (int i = 0; i <= depth; i++) {
                int x = left ? ax + 3 - i : ax + i;
                g.m_280509_(x, ay + row, x + 1, ay + row + 1, color);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280024_(0, 0, f_96543_, f_96544_, BACKDROP_TOP, BACKDROP_BOTTOM);
        double lx = localX(mouseX);
        double ly = localY(mouseY);
        mouseLx = lx;
        mouseLy = ly;
        hovered = null;
        for (SkillNode node : tree.nodes()) {
            // When boxes overlap, the last node in the list wins.
            if (over(node, lx, ly - TREE_DY)) {     // nodes live in the offset tree space
                hovered = node;
            }
        }
        // A hovered node masks the tabs and the reset button, so only one hover target is active
        // at a time.
        hoveredTab = hovered == null ? tabAt(lx, ly) : -1;
        overReset = hovered == null && overReset(lx, ly);
        tickAnimations();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(originX, originY, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Closed tabs go behind the window, the open tab in front of it.
        drawTabs(g, true);
        g.m_280163_(window, 0, 0, 0, 0, WIN_W, WIN_H, WIN_W, WIN_H);
        drawTabs(g, false);
        g.m_280614_(f_96547_, Component.m_237115_(tree.titleKey()), 16, 10, AMBER, false);
        drawWallet(g);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, TREE_DY, 0f);
        drawLinks(g, partialTick);
        for (SkillNode node : tree.nodes()) {
            drawNode(g, node);
        }
        drawMotes(g, partialTick);
        g.m_280168_().m_85849_();

        g.m_280056_(f_96547_, tr("linggango_tweaks.skill_station.hint_hold"), 20, HINT_Y, TEXT_DIM, false);
        drawReset(g);
        drawPage(g, selected);
        g.m_280168_().m_85849_();

        // Tooltips draw after the pop so they are not scaled with the window.
        CostSlot slot = hovered == null ? slotAt(lx, ly) : null;
        if (hovered != null) {
            g.m_280666_(f_96547_, describe(hovered), mouseX, mouseY);
        } else if (slot != null) {
            g.renderTooltip(f_96547_, describeSlot(slot), slot.stack().m_150921_(), slot.stack(), mouseX, mouseY);
        } else if (hoveredTab >= 0) {
            g.m_280666_(f_96547_, List.of(Component.m_237115_(tabs().get(hoveredTab).titleKey())
                    .m_130940_(ChatFormatting.GOLD)), mouseX, mouseY);
        } else if (overReset) {
            g.m_280666_(f_96547_, describeReset(), mouseX, mouseY);
        }
    }

    // Levels and the tree's counters in the top right, laid out right to left.
    private void drawWallet(GuiGraphics g) {
        // Each entry returns its left edge. The next entry is placed 10px to the left of it.
        int x = PAGE_X1 - 4;
        x = walletEntry(g, x, tr("linggango_tweaks.skill_station.levels"), xp());
        for (int i = tree.counterCount() - 1; i >= 0; i--) {
            x = walletEntry(g, x - 10, tr(tree.counterKey(i)), counter(i));
        }
    }

    private int walletEntry(GuiGraphics g, int right, String label, int value) {
        String number = String.valueOf(value);
        int valueX = right - f_96547_.m_92895_(number);
        g.m_280056_(f_96547_, number, valueX, 10, TEXT, false);
        int labelX = valueX - 4 - f_96547_.m_92895_(label);
        g.m_280056_(f_96547_, label, labelX, 10, TEXT_DIM, false);
        return labelX;
    }

    private CostSlot slotAt(double lx, double ly) {
        for (CostSlot slot : costSlots) {
            if (slot.contains(lx, ly)) {
                return slot;
            }
        }
        return null;
    }

    /** Vanilla item tooltip plus the refund amount or the held and needed counts. */
    private List<Component> describeSlot(CostSlot slot) {
        List<Component> lines = new ArrayList<>(Screen.m_280152_(Minecraft.m_91087_(), slot.stack()));
        if (slot.refund()) {
            lines.add(Component.m_237110_("linggango_tweaks.skill_station.slot_refund", slot.need()).m_130940_(ChatFormatting.GREEN));
        } else {
            boolean met = creative() || slot.have() >= slot.need();
            lines.add(Component.m_237110_("linggango_tweaks.skill_station.slot_have", slot.have(), slot.need())
                    .m_130940_(met ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        return lines;
    }

    private static int tabAt(double lx, double ly) {
        // The tab strip spans local x from -TAB_W up to, but not including, 0.
        if (lx < -TAB_W || lx >= 0) {
            return -1;
        }
        for (int i = 0; i < tabs().size(); i++) {
            int ty = TAB_Y0 + i * TAB_STEP;
            if (ly >= ty && ly < ty + TAB_SIZE) {
                return i;
            }
        }
        return -1;
    }

    // Draws either the closed tabs or the open one; closed icons are tinted darker, brighter when hovered.
    private void drawTabs(GuiGraphics g, boolean closed) {
        List<SkillTree> tabs = tabs();
        for (int i = 0; i < tabs.size(); i++) {
            SkillTree t = tabs.get(i);
            boolean open = t == tree;
            if (open == closed) {
                continue;
            }
            boolean hot = !open && hoveredTab == i;
            // Closed tabs sit slightly inset; a hovered one moves 1px out.
            int tx = open ? -TAB_W : -TAB_W + 2 - (hot ? 1 : 0);
            int ty = TAB_Y0 + i * TAB_STEP;
            g.m_280163_(sheet, tx, ty, open ? TAB_U_OPEN : TAB_U_CLOSED, TAB_V, TAB_SIZE, TAB_SIZE, SHEET_SIZE, SHEET_SIZE);
            int ix = open ? tx + 6 : tx + 3;
            if (!open && frost) {
                g.m_280246_(hot ? 0.8F : 0.55F, hot ? 0.85F : 0.6F, hot ? 0.95F : 0.7F, 1F);
            } else if (!open) {
                g.m_280246_(hot ? 0.85F : 0.60F, hot ? 0.80F : 0.56F, hot ? 0.74F : 0.52F, 1F);
            }
            g.m_280480_(new ItemStack(t.tabIcon()), ix, ty + 6);
            g.m_280246_(1F, 1F, 1F, 1F);
        }
    }

    private void drawReset(GuiGraphics g) {
        boolean armed = confirmTicks > 0;
        if (armed) {
            g.m_280246_(1F, 0.46F, 0.42F, 1F); // red tint while armed
        }
        g.m_280163_(sheet, RESET_X, RESET_Y, !overReset && !armed ? RESET_U : RESET_HOT_U, RESET_V, RESET_W, RESET_H, SHEET_SIZE, SHEET_SIZE);
        g.m_280246_(1F, 1F, 1F, 1F);
    }

    private List<Component> describeReset() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("linggango_tweaks.skill_station.reset")
                .m_130940_(confirmTicks > 0 ? ChatFormatting.RED : ChatFormatting.GOLD));
        for (String part : wrap(tr(confirmTicks > 0 ? "linggango_tweaks.skill_station.reset_confirm"
                : "linggango_tweaks.skill_station.reset_hint"), TIP_WIDTH)) {
            lines.add(Component.m_237113_(part).m_130940_(ChatFormatting.GRAY));
        }
        return lines;
    }

    private void tickAnimations() {
        long now = Util.m_137550_();
        // The first frame gets dt = 0 so nothing jumps. A long stall is capped at 100 ms so the
        // eases do not overshoot in one step.
        float dt = lastFrame == 0 ? 0f : Math.min(100f, now - lastFrame);
        lastFrame = now;
        // Exponential approach, so the same wall time gives the same progress at any framerate.
        // Example: dt = 16 ms gives ease ≈ 0.20 per frame, and after 70 ms about 63% of the gap is
        // closed.
        float ease = 1f - (float) Math.exp(-dt / 70f);   // framerate-independent hover ease
        for (SkillNode node : tree.nodes()) {
            int i = node.ordinal();
            float target = node == hovered ? 1f : 0f;
            hoverAnim[i] += (target - hoverAnim[i]) * ease;
        }
        // Ease the shown scroll offset toward the target.
        float scrollEase = 1f - (float) Math.exp(-dt / 45f);
        scrollShown += (scroll - scrollShown) * scrollEase;
        // Snaps once within 0.3px so the fades and thumb stop creeping toward the target forever.
        if (Math.abs(scroll - scrollShown) < 0.3f) {
            scrollShown = scroll;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Everything below runs once per game tick, keyed on the player's tick counter. With no
        // player, the tick logic does not run at all.
        if (mc.f_91074_ == null || mc.f_91074_.f_19797_ == lastTick) {
            return;
        }
        // Once per game tick from here on.
        lastTick = mc.f_91074_.f_19797_;
        tickMotes();
        if (denyTicks > 0) {
            denyTicks--;
        }
        if (confirmTicks > 0) {
            confirmTicks--;
        }
        // Idle motes rise from the hovered node, coloured by whether it can be bought or is maxed.
        if (hovered != null && lastTick % 5 == 0) {
            // Maxed nodes also get the open colour, not just affordable ones.
            boolean open = affordable(hovered) || level(hovered) >= maxOf(hovered);
            spawnMote(hovered, open ? MOTE_OPEN : MOTE_SHUT, false);
        }
        // Holding a node buys level after level; after each buy wait for the server's sync (or a timeout).
        if (held != null && awaitSync >= 0) {
            // Clears the wait when a new snapshot has arrived since the buy, or after
            // SYNC_WAIT_TICKS ticks with no answer. That way a lost reply does not freeze the
            // hold. The next buy is only considered on a later tick.
            if (syncs != awaitSync || ++awaitTicks > SYNC_WAIT_TICKS) {
                awaitSync = -1;
            }
            return;
        }
        // Buys stop when the node is capped or no longer affordable. Affordability is checked on
        // client data, which is why each buy waits for the next sync first.
        if (held != null && level(held) < maxOf(held) && affordable(held)) {
            int need = holdTicks();
            // A buy fires on the tick after heldTicks passes need. At the start of a hold that is
            // 17 counted ticks.
            if (heldTicks > need) {
                heldTicks = 0;
                SkillStationNetwork.CHANNEL.sendToServer(
                        new SkillStationNetwork.C2SUpgradePacket(SkillTrees.indexOf(tree), held.ordinal()));
                selected = held;
                preview[held.ordinal()] = -1;
                holdStreak++;
                // Records the current sync count. Any later snapshot changes syncs and releases
                // the wait.
                awaitSync = syncs;
                awaitTicks = 0;
            } else {
                heldTicks++;
                if (lastTick % 2 == 0) {   // rising pitch while charging
                    mc.f_91074_.m_5496_(SoundEvents.f_11871_, 0.55F,
                            Mth.m_14179_((float) heldTicks / need, 0.6F + 0.1F * Math.min(holdStreak, 5), 1.7F));
                }
            }
            return;
        }
        if (held != null) {
            // The hold stopped before the cap: signal that it ran out.
            if (level(held) < maxOf(held) && holdStreak > 0) {
                playLocked(held);
            }
            held = null;
        } else if (heldTicks > 0) {
            // Drains 3 per tick after release, so the fill bar shrinks over a few ticks.
            heldTicks = Math.max(0, heldTicks - 3);   // drain the hold bar after release
        }
    }

    // Ticks needed per level; shrinks with each completed buy in the same hold.
    private int holdTicks() {
        // Example: streak 0 gives 16, 1 gives 12, 2 gives 8, and 3 or more gives the floor of 5.
        return Math.max(HOLD_TICKS_FASTEST, HOLD_TICKS - HOLD_SPEEDUP * holdStreak);
    }

    // Links: a dark edge pass, then the core - pulsing when the source node is ranked.
    private void drawLinks(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        float t = mc.f_91074_ == null ? 0f : (mc.f_91074_.f_19797_ + partialTick) * 0.07f;
        // Pulse swings between 0.55 and 0.95. That is an alpha of roughly 140 to 242 on the live
        // link colour, whose alpha byte is empty.
        float pulse = 0.55f + 0.40f * (0.5f + 0.5f * Mth.m_14031_(t));
        int liveColor = ((int) (pulse * 255f) & 0xFF) << 24 | LINK_LIVE;
        for (SkillNode[] link : tree.links()) {
            // The edge pass uses pad 1, so it is 1px wider on every side. Drawing it for all links
            // first keeps the dark outlines under every core.
            route(g, link[0], link[1], LINK_EDGE, 1);
        }
        for (SkillNode[] link : tree.links()) {
            // A link lights up only when its first node (the source) has at least one rank.
            route(g, link[0], link[1], level(link[0]) > 0 ? liveColor : LINK_DEAD, 0);
        }
    }

    // Same row: a horizontal run between frames. Otherwise a straight drop when nearly aligned,
    // else down, across and down again.
    private void route(GuiGraphics g, SkillNode a, SkillNode b, int color, int pad) {
        // Nodes on the same row are joined edge to edge. The run starts and ends 2px outside each
        // frame.
        if (a.y() == b.y()) {
            int left = Math.min(a.x(), b.x());
            int right = Math.max(a.x(), b.x());
            segment(g, left + FRAME / 2 + 2, a.y(), right - FRAME / 2 - 2, a.y(), color, pad);
            return;
        }
        SkillNode top = a.y() < b.y() ? a : b;
        SkillNode bottom = top == a ? b : a;
        int y0 = top.y() + LINK_BELOW;
        // The link ends 2px above the lower node's frame. It starts LINK_BELOW under the upper
        // node's centre, which clears that node's rank bar.
        int y1 = bottom.y() - FRAME / 2 - 2;
        // A horizontal offset of up to LINK_SNAP pixels is ignored, and the drop runs at the upper
        // node's x.
        if (Math.abs(top.x() - bottom.x()) <= LINK_SNAP) {
            segment(g, top.x(), y0, top.x(), y1, color, pad);
            return;
        }
        // The cross-over runs 4px above the point where the drop ends, just above the lower frame.
        int mid = bottom.y() - FRAME / 2 - 6;
        segment(g, top.x(), y0, top.x(), mid, color, pad);
        segment(g, top.x(), mid, bottom.x(), mid, color, pad);
        segment(g, bottom.x(), mid, bottom.x(), y1, color, pad);
    }

    private void segment(GuiGraphics g, int x0, int y0, int x1, int y1, int color, int pad) {
        // Segments are drawn as inclusive rectangles, so the +1 covers the far end pixel. Argument
        // order does not matter.
        g.m_280509_(Math.min(x0, x1) - pad, Math.min(y0, y1) - pad, Math.max(x0, x1) + 1 + pad, Math.max(y0, y1) + 1 + pad, color);
    }

    private void drawNode(GuiGraphics g, SkillNode node) {
        int rank = level(node);
        boolean maxed = rank >= maxOf(node);
        // Frame sprite column by state, in priority order: maxed, affordable, ranked, untouched.
        int u = maxed ? 96 : affordable(node) ? 64 : rank > 0 ? 32 : 0;
        float anim = hoverAnim[node.ordinal()];
        // Failed-buy shake, dying out over DENY_TICKS.
        int shake = 0;
        if (denied == node && denyTicks > 0) {
            float k = denyTicks / (float) DENY_TICKS;
            // A damped oscillation of at most about 2.6px. k scales it to 0 as denyTicks runs out.
            shake = Math.round((float) Math.sin(denyTicks * 2.4f) * 2.6f * k);
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(shake, 0f, 0f);
        int fx = node.x() - FRAME / 2;
        int fy = node.y() - FRAME / 2;
        // Glow behind the frame: eased on hover, at least 0.45 for the selected node.
        float glow = node == selected ? Math.max(anim, 0.45F) : anim;
        if (glow > 0.02F) {
            g.m_280246_(1F, 1F, 1F, glow);
            g.m_280163_(sheet, node.x() - HOVER_SIZE / 2, node.y() - HOVER_SIZE / 2, HOVER_U, FRAME_V, HOVER_SIZE, HOVER_SIZE, SHEET_SIZE, SHEET_SIZE);
            g.m_280246_(1F, 1F, 1F, 1F);
        }
        g.m_280163_(sheet, fx, fy, u, FRAME_V, FRAME, FRAME, SHEET_SIZE, SHEET_SIZE);
        // 1px outline around the selected node's frame.
        if (node == selected) {
            g.m_280509_(fx - 1, fy - 1, fx + FRAME + 1, fy, SELECT_OUTLINE);
            g.m_280509_(fx - 1, fy + FRAME, fx + FRAME + 1, fy + FRAME + 1, SELECT_OUTLINE);
            g.m_280509_(fx - 1, fy, fx, fy + FRAME, SELECT_OUTLINE);
            g.m_280509_(fx + FRAME, fy, fx + FRAME + 1, fy + FRAME, SELECT_OUTLINE);
        }
        int ix = node.x() - 8;
        int iy = node.y() - 8;
        // A node also dims when its preview is above its live rank, which marks a rank that is not
        // yet bought.
        if (rank <= 0 || shown(node) > rank) {
            // Dim the icon of unranked nodes and nodes previewed above their rank.
            if (frost) {
                g.m_280246_(0.6F, 0.62F, 0.66F, 1F);
            } else {
                g.m_280246_(0.66F, 0.62F, 0.58F, 1F);
            }
        }
        // Per-node icon zoom about the node's center.
        float zoom = node.iconScale();
        if (zoom != 1f) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(node.x(), node.y(), 0f);
            g.m_280168_().m_85841_(zoom, zoom, 1f);
            g.m_280168_().m_252880_(-node.x(), -node.y(), 0f);
        }
        if (node.iconIndex() >= 0) {  // 16px cell from the 16x16-cell icon sheet
            g.m_280163_(ICONS, ix, iy, (node.iconIndex() % 16) * 16, (node.iconIndex() / 16) * 16, 16, 16, 256, 256);
        } else {
            g.m_280480_(new ItemStack(node.icon()), ix, iy);
        }
        if (zoom != 1f) {
            g.m_280168_().m_85849_();
        }
        g.m_280246_(1F, 1F, 1F, 1F);
        // Fading lock sprite over a node whose buy just failed.
        if (denied == node && denyTicks > 0) {
            float fade = denyTicks / (float) DENY_TICKS;
            g.m_280168_().m_85836_();
            // Pushed forward in z so the lock sprite draws over the item icon.
            g.m_280168_().m_252880_(0f, 0f, 400f);
            g.m_280246_(1F, 1F, 1F, Math.min(1f, fade * 1.6f));
            g.m_280163_(sheet, node.x() - LOCK_SIZE / 2, node.y() - LOCK_SIZE / 2 - 1, 0, LOCK_V, LOCK_SIZE, LOCK_SIZE, SHEET_SIZE, SHEET_SIZE);
            g.m_280246_(1F, 1F, 1F, 1F);
            g.m_280168_().m_85849_();
        }
        if (held == node && heldTicks > 0) {
            // Fill height grows with charge, capped at a full frame. Example: 8 of 16 ticks gives
            // 13px.
            int h = Mth.m_14167_(FRAME * Math.min(1f, (float) heldTicks / holdTicks()));
            g.m_280168_().m_85836_();
            // Lifted above the icon but below the lock sprite.
            g.m_280168_().m_252880_(0f, 0f, 300f);
            g.m_280509_(fx, fy + FRAME - h, fx + FRAME, fy + FRAME, HOLD_FILL);
            g.m_280168_().m_85849_();
        }
        g.m_280168_().m_85849_();
        // The node's bar is drawn after the shake's pop, so the bar never shakes.
        drawBar(g, node, node.x() - FRAME / 2 + 1, node.y() + FRAME / 2 + 5, FRAME - 2, false);
    }

    /** Rank bar: one segment per level, granted / paid / maxed / empty colours, and optionally a
     *  marker above the previewed rank. */
    private void drawBar(GuiGraphics g, SkillNode node, int bx, int by, int barW, boolean caret) {
        int barH = 5;
        int rank = level(node);
        boolean maxed = rank >= maxOf(node);
        g.m_280509_(bx - 1, by - 1, bx + barW + 1, by + barH + 1, BAR_EDGE);
        g.m_280509_(bx, by, bx + barW, by + barH, BAR_TRACK);
        int max = maxOf(node);
        int given = granted(node);
        int marker = shown(node);
        for (int i = 0; i < max; i++) {
            // Integer split of the bar width. Example: width 24 with cap 5 gives segments starting
            // at 0, 4, 9, 14 and 19, each ending 1px before the next segment.
            int x0 = bx + barW * i / max;
            int x1 = bx + barW * (i + 1) / max - 1;
            // Once the cap exceeds the bar width, segments would collapse to nothing. Each one
            // keeps at least 1px.
            if (x1 <= x0) {
                x1 = x0 + 1;
            }
            // The marker appears only on the page bar, and only when the preview differs from the
            // live rank. It sits above the previewed rank's last segment.
            if (caret && marker != rank && i == marker - 1) {
                g.m_280509_(x0, by - 3, x1, by - 1, BAR_MARK);
            }
            if (i < rank) {
                // Ranks below the granted count use the granted colour. Paid ranks turn the maxed
                // colour once the node is capped.
                boolean free = i < given;
                int bodyColor = free ? BAR_FREE : maxed ? BAR_MAX : BAR_PAID;
                int lift = free ? BAR_FREE_LIFT : maxed ? BAR_MAX_LIFT : BAR_PAID_LIFT;
                g.m_280509_(x0, by, x1, by + barH, bodyColor);
                g.m_280509_(x0, by, x1, by + 1, lift);
            } else {
                g.m_280509_(x0, by, x1, by + barH, BAR_EMPTY);
                g.m_280509_(x0, by + barH - 1, x1, by + barH, BAR_EMPTY_LIFT);
            }
        }
    }

    private void rule(GuiGraphics g, int x0, int x1, int y) {
        g.m_280509_(x0, y, x1, y + 1, RULE_DARK);
        g.m_280509_(x0, y + 1, x1, y + 2, RULE_LIGHT);
    }

    // The right page for the selected node: title, rank line with preview arrows, rank bar,
    // scrolling body and, at the bottom, the cost or refund readout.
    private void drawPage(GuiGraphics g, SkillNode node) {
        // Cleared before the null check, so with no selected node no stale slot can show a
        // tooltip.
        costSlots.clear();                 // rebuilt each frame by the draws below
        if (node == null) {
            return;
        }
        int rank = level(node);
        int view = shown(node);
        int max = maxOf(node);
        boolean maxed = rank >= max;
        // The preview arrows can go below the live rank but not under the granted floor.
        boolean lowering = view < rank;

        g.m_280614_(f_96547_, styled(node, view), PX, NAME_Y, 0xFFFFFF, false);
        String rankLine;
        int rankColor;
        // A cap of 0 or less marks a node that cannot be ranked in this tree. It gets no arrows
        // and no bar.
        if (max <= 0) {
            rankLine = tr("linggango_tweaks.skill_station.locked");
            rankColor = BAD;
        } else if (lowering) {
            rankLine = tr("linggango_tweaks.skill_station.lower_click", view);
            rankColor = BAD;
        } else if (maxed) {
            rankLine = tr("linggango_tweaks.skill_station.rank_of", rank, max) + "  " + tr("linggango_tweaks.skill_station.maxed");
            rankColor = AMBER;
        } else {
            rankLine = tr("linggango_tweaks.skill_station.rank_of", rank, max);
            rankColor = affordable(node) ? GOOD : TEXT_DIM;
        }
        g.m_280056_(f_96547_, clip(rankLine, PW - 20), PX, RANK_Y, rankColor, false);
        if (max > 0) {
            drawArrow(g, ARROW_L_X, RANK_Y + 2, true, view > granted(node));
            drawArrow(g, ARROW_R_X, RANK_Y + 2, false, view < max);
            drawBar(g, node, PX + 1, PAGE_BAR_Y, PW - 2, true);
        }
        rule(g, PX, PX + PW + 2, BODY_TOP - 6);

        buildBody(node);

        // Cost readout: a heading, label/value rows, then item slots. Lowering the preview shows
        // the refund instead.
        List<Row> rows = new ArrayList<>();
        List<SkillCost.ItemCost> items = new ArrayList<>();
        String heading = null;
        String note = null;
        boolean refund = false;
        if (lowering) {
            heading = tr("linggango_tweaks.skill_station.refunds");
            refund = true;
            // Refund for going from the live rank down to the previewed one.
            SkillCost back = tree.refundFor(node, rank, view);
            if (back.xpLevels() > 0) {
                rows.add(new Row(tr("linggango_tweaks.skill_station.levels"), "+" + back.xpLevels(), GOOD));
            }
            items.addAll(back.items());
            // A note replaces the empty refund list, so the heading never stands alone.
            if (back.xpLevels() <= 0 && back.items().isEmpty()) {
                note = tr("linggango_tweaks.skill_station.nothing_back");
            }
        } else if (!maxed && max > 0) {
            SkillCost cost = tree.cost(node, rank + 1);
            if (cost != null) {
                heading = tr("linggango_tweaks.skill_station.next_is", tr(node.rankKey(rank + 1)));
                for (int i = 0; i < tree.counterCount(); i++) {
                    addCounter(rows, tr(tree.counterKey(i)), counter(i), cost.counter(i));
                }
                addCounter(rows, tr("linggango_tweaks.skill_station.levels"), xp(), cost.xpLevels());
                items.addAll(cost.items());
            }
        }
        // Measure the readout first so the body ends above it.
        int footer = 0;
        // Measuring pass only. No slots are added and nothing is drawn, so the body can be sized
        // before the footer.
        int itemRows = layoutItems(g, items, 0, refund, false);
        if (heading != null) {
            // Footer height is 15 for the heading, ROW per row, ROW for the note, and SLOT_SIZE +
            // 4 per item row. It is 0 when there is no heading, including when the next rank has
            // no cost.
            footer = 15 + rows.size() * ROW + (note != null ? ROW : 0) + (itemRows > 0 ? itemRows * (SLOT_SIZE + 4) : 0);
        }
        bodyTop = BODY_TOP;
        // The body stops 8px above the footer's top. Example: two rows and one item row give
        // footer 61, so the body bottom is 211.
        bodyBottom = footer > 0 ? 280 - footer - 8 : 282;
        drawBody(g);
        if (heading == null) {
            return;
        }
        // The footer is anchored to y = 280 and grows upward.
        int fy = 280 - footer;
        rule(g, PX, PX + PW + 2, fy - 5);
        g.m_280056_(f_96547_, clip(heading, PW), PX, fy, AMBER, false);
        int cy = fy + 12 + 3;
        for (Row row : rows) {
            drawRow(g, cy, row.label(), row.value(), row.color());
            cy += ROW;
        }
        if (note != null) {
            g.m_280056_(f_96547_, clip(note, PW), PX, cy, TEXT_DIM, false);
            cy += ROW;
        }
        // Second pass with the same inputs as the measure, so placement matches. This pass
        // registers the hover slots.
        layoutItems(g, items, cy, refund, true);
    }

    private void addCounter(List<Row> rows, String label, int have, int need) {
        if (need <= 0) {
            return;
        }
        // Creative mode shows every requirement as met, matching affordable.
        rows.add(new Row(label, have + " / " + need, creative() || have >= need ? GOOD : BAD));
    }

    // Places item cost slots left to right, wrapping to a new row when the text column runs out.
    // The measure pass (draw=false) and the render pass place identically; returns the rows used.
    private int layoutItems(GuiGraphics g, List<SkillCost.ItemCost> items, int top, boolean refund, boolean draw) {
        int x = PX;
        int y = top;
        int rowsUsed = 0;
        for (SkillCost.ItemCost ic : items) {
            ItemStack stack = ic.stack();
            if (stack.m_41619_()) {
                continue;
            }
            int have = owned(ic.itemId());
            String label = refund ? "+" + ic.count() : have + " / " + ic.count();
            int width = SLOT_SIZE + 3 + f_96547_.m_92895_(label);   // slot, 3px gap, amount text
            // An empty list, or one where every stack is empty, returns 0 rows and adds no footer
            // space.
            if (rowsUsed == 0) {
                rowsUsed = 1;
            }
            // Wraps only when something is already on the row. An item wider than the column still
            // goes on its own row instead of looping.
            if (x > PX && x + width > PX + PW) {
                x = PX;
                y += 22;
                rowsUsed++;
            }
            if (draw) {
                drawItem(g, stack, x, y, label, have, ic.count(), refund);
            }
            x += width + 8;
        }
        return rowsUsed;
    }

    private void drawItem(GuiGraphics g, ItemStack stack, int ix, int iy, String label, int have, int need, boolean refund) {
        boolean met = refund || creative() || have >= need;
        CostSlot slot = new CostSlot(ix, iy, stack, have, need, refund);
        costSlots.add(slot);   // hit-tested for the slot tooltip
        boolean hot = hovered == null && slot.contains(mouseLx, mouseLy);
        g.m_280163_(sheet, ix, iy, SLOT_U, SLOT_V, SLOT_SIZE, SLOT_SIZE, SHEET_SIZE, SHEET_SIZE);
        g.m_280480_(stack, ix + 1, iy + 1);
        // Unmet tint and hover highlight over the item.
        if (!met || hot) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0f, 0f, 400f);   // above the item render
            if (!met) {
                g.m_280509_(ix + 1, iy + 1, ix + 17, iy + 17, 0x66300006);
            }
            if (hot) {
                g.m_280509_(ix + 1, iy + 1, ix + 17, iy + 17, SLOT_HIGHLIGHT);
            }
            g.m_280168_().m_85849_();
        }
        g.m_280056_(f_96547_, label, ix + SLOT_SIZE + 3, iy + 5, met ? GOOD : BAD, false);
    }

    private void drawRow(GuiGraphics g, int y, String label, String value, int valueColor) {
        int valueWidth = f_96547_.m_92895_(value);
        int right = PAGE_X1 - 10;   // values right-aligned to the text column's edge
        g.m_280056_(f_96547_, value, right - valueWidth, y, valueColor, false);
        g.m_280056_(f_96547_, clip(label, PW - valueWidth - 6), PX, y, TEXT_DIM, false);
    }

    private String clip(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        // Trims the text so that it plus the three dots fits within maxWidth.
        return f_96547_.m_92834_(text, Math.max(0, maxWidth - f_96547_.m_92895_("..."))) + "...";
    }

    // Builds the wrapped page body; rebuilt only when the tree, node, cap or granted ranks change.
    private void buildBody(SkillNode node) {
        // Body cache key. A sync that changes this node's cap or granted ranks rebuilds the text.
        // Rank changes alone do not, because the body never shows the rank.
        String key = tree.id() + ":" + node.id() + ":" + maxOf(node) + ":" + granted(node);
        if (key.equals(bodyKey)) {
            return;
        }
        // Compares against the old key's tree and node prefix. A rebuild for the same node keeps
        // its scroll position.
        boolean sameNode = bodyKey.startsWith(tree.id() + ":" + node.id() + ":");
        bodyKey = key;
        body.clear();
        // Scroll resets on a node switch, not when the same node's key changes.
        if (!sameNode) {
            scroll = 0;
            scrollShown = 0f;
        }
        int gap = 0;
        if (maxOf(node) <= 0) {
            addParagraphs(tr("linggango_tweaks.skill_station.excluded"), BAD, false, 0);
            // Puts a 5px gap between the exclusion notice and the description.
            gap = 5;
        }
        addParagraphs(tr(node.descKey()), TEXT_DIM, false, gap);
        addParagraphs(tr(node.effectKey()), TEXT, true, 6);
        if (granted(node) > 0) {
            addParagraphs(tr("linggango_tweaks.skill_station.granted", granted(node)), BAR_FREE & 0xFFFFFF, false, 5);
        }
        int height = 0;
        for (BodyLine line : body) {
            height += line.gap() + LINE;
        }
        bodyHeight = height;
    }

    private void addParagraphs(String text, int color, boolean labels, int gapBefore) {
        int gap = gapBefore;
        for (String paragraph : text.split("\n")) {
            // With labels on, a short leading "Label:" is drawn in the accent colour.
            int accent = labels ? labelEnd(paragraph) : 0;
            boolean first = true;
            for (String part : wrap(paragraph, PW)) {
                // The accent is clamped to the first wrapped line's length, so substring never
                // runs past it.
                body.add(new BodyLine(part, color, first ? Math.min(accent, part.length()) : 0, gap));
                gap = 0;
                first = false;
            }
        }
    }

    /** Length of a short leading "Label:" prefix, else 0. */
    private static int labelEnd(String paragraph) {
        int colon = paragraph.indexOf(": ");
        // Returns the index past the colon. Example: "Fire: burns" gives 5, so "Fire:" is
        // accented. A colon at position 0 or beyond LABEL_MAX gives no accent.
        return colon > 0 && colon <= LABEL_MAX ? colon + 1 : 0;
    }

    private int maxScroll() {
        // Zero when the text fits. The visible height depends on the footer, which is why this is
        // computed after bodyBottom is set.
        return Math.max(0, bodyHeight - (bodyBottom - bodyTop));
    }

    private void drawBody(GuiGraphics g) {
        int top = bodyTop;
        int bottom = bodyBottom;
        int max = maxScroll();
        // Clamped every frame because a taller footer can shrink the range after scrolling.
        scroll = Mth.m_14045_(scroll, 0, max);
        scrollShown = Mth.m_14036_(scrollShown, 0f, max);
        scissor(g, PAGE_X0 + 2, top, PAGE_X1 - 2, bottom);
        int y = top - Math.round(scrollShown);
        for (BodyLine line : body) {
            y += line.gap();
            // Draws only lines that overlap the clipped area. The y cursor still advances for
            // every line.
            if (y + LINE > top && y < bottom) {
                if (line.accent() > 0) {
                    String head = line.text().substring(0, line.accent());
                    g.m_280056_(f_96547_, head, PX, y, AMBER, false);
                    g.m_280056_(f_96547_, line.text().substring(line.accent()), PX + f_96547_.m_92895_(head), y, line.color(), false);
                } else {
                    g.m_280056_(f_96547_, line.text(), PX, y, line.color(), false);
                }
            }
            y += LINE;
        }
        // Fade the bottom edge while more text lies below.
        if (scrollShown < max - 0.5f) {
            g.m_280024_(PAGE_X0 + 2, bottom - 10, SCROLL_X - 1, bottom, WELL, 0xFF000000 | WELL);
        }
        // Fade the top edge once scrolled.
        if (scrollShown > 0.5f) {
            g.m_280024_(PAGE_X0 + 2, top, SCROLL_X - 1, top + 10, 0xFF000000 | WELL, WELL);
        }
        g.m_280618_();
        if (max > 0) {
            int view = bottom - top;
            g.m_280509_(SCROLL_X, top, SCROLL_X + 2, bottom, BAR_EMPTY);
            // Thumb size is proportional to the visible share, with a minimum of 10px. Example:
            // view 200 and body 400 give 100. Only reached when max > 0, so bodyHeight is never 0
            // here.
            int thumb = Math.max(10, view * view / bodyHeight);
            int ty = top + Math.round((view - thumb) * scrollShown / max);
            g.m_280509_(SCROLL_X, ty, SCROLL_X + 2, ty + thumb, THUMB);
        }
    }

    /** Scissor in window-local units, converted to screen coordinates. */
    private void scissor(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // Floors the start and ceils the end so the scissor never cuts into a partly covered
        // pixel.
        g.m_280588_(Mth.m_14143_(originX + x0 * scale), Mth.m_14143_(originY + y0 * scale),
                Mth.m_14167_(originX + x1 * scale), Mth.m_14167_(originY + y1 * scale));
    }

    private List<String> wrap(String text, int maxWidth) {   // word wrap at the given pixel width
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String probe = line.length() == 0 ? word : line + " " + word;
            // A single word wider than maxWidth stays on its own line and is not broken.
            if (f_96547_.m_92895_(probe) > maxWidth && line.length() > 0) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line.setLength(0);
                line.append(probe);
            }
        }
        if (line.length() > 0) {
            out.add(line.toString());
        }
        return out;
    }

    private List<Component> describe(SkillNode node) {
        List<Component> lines = new ArrayList<>();
        int rank = level(node);
        lines.add(rank > 0
                ? Gradients.tierWithFont(Component.m_237115_(node.rankKey(rank)), tierOf(node, rank), Gradients.FONT_REFORGE_SMALL)
                : Gradients.tierWithFont(Component.m_237115_(node.titleKey()), 0, Gradients.FONT_REFORGE_SMALL, TITLE_ACCENT));
        if (rank <= 0 && maxOf(node) <= 0) {
            lines.add(Component.m_237115_("linggango_tweaks.skill_station.locked").m_130940_(ChatFormatting.RED));
        } else if (rank <= 0 && !affordable(node)) {
            lines.add(Component.m_237115_("linggango_tweaks.skill_station.locked").m_130940_(ChatFormatting.RED));
        } else {
            ChatFormatting style = rank >= maxOf(node) ? ChatFormatting.GOLD
                    : affordable(node) ? ChatFormatting.GREEN : ChatFormatting.GRAY;
            lines.add(Component.m_237113_(rank + "/" + maxOf(node)).m_130940_(style));
        }
        return lines;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (overBody(localX(mouseX), localY(mouseY)) && maxScroll() > 0) {
            // Moves one fixed step per wheel event whatever the delta's size. The eased
            // scrollShown animates the move.
            scroll = Mth.m_14045_(scroll - (int) Math.signum(delta) * SCROLL_STEP, 0, maxScroll());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        double lx = localX(mouseX);
        double ly = localY(mouseY);
        int tab = tabAt(lx, ly);
        // Tab clicks come first. tabAt only hits inside the strip left of the window.
        if (button == 0 && tab >= 0) {
            switchTree(tabs().get(tab));
            return true;
        }
        // Reset takes two clicks: the first arms it, the second within CONFIRM_TICKS sends it.
        if (button == 0 && overReset(lx, ly)) {
            Minecraft mc = Minecraft.m_91087_();
            if (confirmTicks > 0) {
                confirmTicks = 0;
                Arrays.fill(preview, -1);
                SkillStationNetwork.CHANNEL.sendToServer(
                        new SkillStationNetwork.C2SUpgradePacket(SkillTrees.indexOf(tree), -1, 0));
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5496_(SoundEvents.f_11887_, 0.8F, 0.60F);
                }
            } else {
                confirmTicks = CONFIRM_TICKS;
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5496_(LinggangoSounds.LEVEL_CHOOSE.get(), 0.8F, 0.7F);
                }
            }
            return true;
        }
        // In creative, a right click on reset raises every node of the tree to its cap.
        if (button == 1 && overReset(lx, ly) && creative()) {
            SkillStationNetwork.CHANNEL.sendToServer(new SkillStationNetwork.C2SUpgradePacket(
                    SkillTrees.indexOf(tree), SkillStationNetwork.C2SUpgradePacket.MAX_ALL));
            return true;
        }
        // The page arrows move the previewed rank of the selected node.
        if (button == 0 && selected != null && maxOf(selected) > 0) {
            if (overPageArrow(lx, ly, true)) {
                stepPreview(selected, -1);
                return true;
            }
            if (overPageArrow(lx, ly, false)) {
                stepPreview(selected, 1);
                return true;
            }
        }
        // Any button selects a node, but only a left click on the frame itself (not the bar below
        // it) buys or lowers.
        double ty = ly - TREE_DY; // nodes live in the offset tree space
        for (SkillNode node : tree.nodes()) {
            if (over(node, lx, ty)) {
                if (selected != node) {
                    selected = node;
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_5496_(LinggangoSounds.LEVEL_CHOOSE.get(), 0.45F, 1.25F);
                    }
                }
                if (button == 0 && overFrame(node, lx, ty)) {
                    int rank = level(node);
                    int target = shown(node);
                    // A preview below the rank turns the click into a lower request. Clearing the
                    // preview makes the page show the live rank until the next sync.
                    if (target < rank) {
                        // Preview below the rank: ask the server to lower the node to it.
                        SkillStationNetwork.CHANNEL.sendToServer(
                                new SkillStationNetwork.C2SUpgradePacket(SkillTrees.indexOf(tree), node.ordinal(), target));
                        preview[node.ordinal()] = -1;
                    } else if (rank < maxOf(node)) {
                        if (affordable(node)) {
                            held = node;
                            // No packet here. The first buy is sent by the tick loop once the hold
                            // charges.
                            heldTicks = 0; // buying starts in tickAnimations while held
                            holdStreak = 0;
                            awaitSync = -1;
                        } else {
                            playLocked(node);
                        }
                    }
                }
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Failed buy: the node shakes with a lock sprite, motes burst from it and the locked sound plays. */
    private void playLocked(SkillNode node) {
        denied = node;
        denyTicks = DENY_TICKS;
        for (int i = 0; i < 10; i++) {
            spawnMote(node, 0x9A9088, true);
        }
        // Throttle the sound so repeated denials don't stack it.
        long now = System.currentTimeMillis();
        // Sounds within 220 ms of the last one are dropped. The shake and motes still play.
        if (now - lastLockedSound < 220) {
            return;
        }
        lastLockedSound = now;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(lockedSound(), 0.7F, 1.0F);
        }
    }

    private void spawnMote(SkillNode node, int rgb, boolean burst) {
        Minecraft mc = Minecraft.m_91087_();
        // The list can reach 141 entries, because the check runs before the add.
        if (mc.f_91074_ == null || motes.size() > 140) {
            return; // cap the particle list
        }
        RandomSource random = mc.f_91074_.m_217043_();
        Mote mote = new Mote();
        mote.x = node.x() - FRAME / 2f + random.m_188503_(FRAME);
        // A burst scatters motes over the whole frame. An idle mote starts a quarter frame below
        // the centre.
        mote.y = node.y() + (burst ? random.m_188503_(FRAME) - FRAME / 2f : FRAME / 4f);
        mote.prevX = mote.x;
        mote.prevY = mote.y;
        mote.drift = (random.m_188501_() - 0.5f) * 0.6f;
        // Burst motes live 14 to 23 ticks and idle motes 26 to 43.
        mote.maxLife = burst ? 14 + random.m_188503_(10) : 26 + random.m_188503_(18);
        mote.life = mote.maxLife;
        mote.rgb = rgb;
        mote.size = random.m_188503_(3) == 0 ? 2 : 1;   // a third of the motes are 2px
        motes.add(mote);
    }

    private void tickMotes() {
        for (int i = motes.size() - 1; i >= 0; i--) {
            Mote mote = motes.get(i);
            mote.life--;
            if (mote.life <= 0) {
                motes.remove(i);
            } else {
                mote.prevX = mote.x;
                mote.prevY = mote.y;
                mote.y -= 0.55f;
                // A sideways wobble over the mote's age plus its own fixed drift.
                mote.x += (float) Math.sin((mote.maxLife - mote.life) * 0.35f) * 0.35f + mote.drift * 0.2f;
            }
        }
    }

    private void drawMotes(GuiGraphics g, float partialTick) {
        for (Mote mote : motes) {
            float t = (mote.life - partialTick) / mote.maxLife;
            // Full alpha for most of the life, fading out at the end.
            int alpha = (int) (Mth.m_14036_(t * 1.4f, 0f, 1f) * 235f) & 0xFF;
            // Interpolated between the last two tick positions so motes move smoothly between
            // ticks.
            int x = Mth.m_14143_(Mth.m_14179_(partialTick, mote.prevX, mote.x));
            int y = Mth.m_14143_(Mth.m_14179_(partialTick, mote.prevY, mote.y));
            g.m_280509_(x, y, x + mote.size, y + mote.size, alpha << 24 | mote.rgb);
        }
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release ends the hold. Any pending sync wait is dropped at the next check
        // when held is null.
        if (button == 0) {
            held = null;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }
}
