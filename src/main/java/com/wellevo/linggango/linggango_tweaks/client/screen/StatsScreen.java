/*
 * Builds and draws a client-only character stats screen: a player preview and a column of seven
 * tab cards on the left, and a scrolling detail page for the selected tab on the right. layout
 * computes every rectangle and then calls refresh, which runs again every REBUILD_TICKS ticks and
 * fills the per-tab summary text, accent colours and icons that the TabCard buttons paint. Each
 * tab's page is a list of Block records assembled by a Doc builder, and ensureBuilt rebuilds it
 * only when tab, width, shift or the dirty flag change. drawPanel stacks the blocks on one running
 * y and keeps the last tooltip any block returns, which overlay then draws.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.items.magic.ITotem;
import com.Polarice3.Goety.compat.iron.IronLoaded;
import com.Polarice3.Goety.config.MainConfig;
import com.Polarice3.Goety.utils.LichdomHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.SEHelper;
import com.Polarice3.Goety.utils.TotemFinder;
import com.wellevo.linggango.class_api.AttributeEntry;
import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.class_api.PassiveDefinition;
import com.wellevo.linggango.class_api.SkillDefinition;
import com.wellevo.linggango.class_api.SkillState;
import com.wellevo.linggango.class_api.client.ClassClientHooks;
import com.wellevo.linggango.class_api.client.SkillDisplay;
import com.wellevo.linggango.class_enhancement.client.ClientClassData;
import com.wellevo.linggango.class_enhancement.client.Keys;
import com.wellevo.linggango.class_enhancement.client.ui.Coffee;
import com.wellevo.linggango.class_enhancement.client.ui.CoffeeScreen;
import com.wellevo.linggango.class_enhancement.client.ui.Gfx;
import com.wellevo.linggango.difficulty_enhancement.client.Profile;
import com.wellevo.linggango.difficulty_enhancement.client.ui.Skull;
import com.wellevo.linggango.difficulty_enhancement.core.DifficultyState;
import com.wellevo.linggango.difficulty_enhancement.core.Medal;
import com.wellevo.linggango.difficulty_enhancement.core.Modifier;
import com.wellevo.linggango.difficulty_enhancement.core.Modifiers;
import com.wellevo.linggango.difficulty_enhancement.core.Tier;
import com.wellevo.linggango.linggango_tweaks.arts.Art;
import com.wellevo.linggango.linggango_tweaks.arts.client.ArtClient;
import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.Combos;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.client.Gradients;
import com.wellevo.linggango.linggango_tweaks.home.HomeBoon;
import com.wellevo.linggango.linggango_tweaks.home.HomeBoons;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;
import com.wellevo.linggango.linggango_tweaks.ring.ChaosRings;
import com.wellevo.linggango.linggango_tweaks.ring.ManaChoice;
import com.wellevo.linggango.linggango_tweaks.ring.RingSelectionScreen;
import com.wellevo.linggango.linggango_tweaks.skill.ArtSkills;
import com.wellevo.linggango.linggango_tweaks.skill.SkillNode;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTree;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTrees;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Character stats: a column of tab cards under a rotatable player preview on the left, and a
 * scrolling detail page for the selected tab on the right.
 */
@OnlyIn(Dist.CLIENT)
public class StatsScreen extends CoffeeScreen {

    /**
     * Gap in pixels between the preview, the tab column and the well, and the inner padding used
     * by cards, bars and the scrollbar allowance in contentWidth.
     */
    private static final int PAD = 6;

    /** Vertical gap between the tab cards. */
    private static final int CARD_GAP = 3;

    /**
     * Height of one text line. A Lines block is exactly its line count times this, so a paragraph
     * that wraps to three lines takes 30 pixels.
     */
    private static final int LINE = 10;
    /**
     * Horizontal inset of page content from the well edge, and the text offset after heading and
     * check marks; contentWidth removes it on both sides.
     */
    private static final int INSET = 9;
    private static final int SECTION = LINE + 7;
    /** Height of one check or attribute row. */
    private static final int ROW = 11;

    /** Height of one vitals tile in the attributes tab. */
    private static final int TILE_H = 30;

    /** Size of the icon box of a hero block. */
    private static final int HERO_BOX = 34;

    /** The space one bullet glyph takes, so wrapped bullet text hangs under the text, not the dot. */
    private static final int BULLET = 9;

    /** Display scale for a hero title. */
    private static final float TITLE_SCALE = 1.5F;

    /**
     * Length of the page entry easing after a tab switch, measured against now minus tabStamp in
     * drawPanel.
     */
    private static final long SWITCH_MS = 240;
    /**
     * Every this many ticks the tab summaries are recomputed and the page is marked dirty, so
     * values baked in at build time, such as ranks, souls or cooldown labels, catch up without a
     * rebuild on every frame.
     */
    private static final int REBUILD_TICKS = 10;

    /**
     * Accent of the attributes tab, and also the colour of the health tile.
     */
    private static final int VITALS = 15043435;
    /** Colour used for the normal difficulty tier in place of the tier's own colour. */
    private static final int NORMAL_TIER = 14273976;
    /**
     * One 256 by 256 sheet of 16 by 16 skill icons, addressed by SkillNode.iconIndex in skillRow.
     */
    private static final ResourceLocation SKILL_ICONS = new ResourceLocation("linggango_tweaks",
            "textures/gui/skill_icons.png");

    /**
     * Name of the ClientAdvancements field that holds the per-advancement progress map, which
     * reached() reads by reflection.
     */
    private static final String PROGRESS_FIELD = "f_104390_";
    /**
     * Checked once when the class loads; while false, refresh and buildDifficulty show a
     * placeholder and never call into DifficultyPage.
     */
    private static final boolean DIFFICULTY = ModList.get().isLoaded("difficulty_enhancement");

    /**
     * Filled on the first lookup in reached() and then shared by every instance of the screen.
     */
    private static Field progressField;
    /**
     * Static so a reopened screen starts on the last selected tab; only select() writes it.
     */
    private static int lastTab;

    /**
     * The saved index is bounded to 0 through Tab.VALUES.length - 1 before indexing, so a stale
     * value cannot step outside the array.
     */
    private Tab tab = Tab.VALUES[Mth.m_14045_(lastTab, 0, Tab.VALUES.length - 1)];
    /**
     * The tab buttons of the current layout, one per Tab in declaration order; cleared and
     * refilled on every layout call.
     */
    private final List<TabCard> cards = new ArrayList<>();
    /**
     * Scroll state of the detail well; ensureBuilt sets its range and layout sets its bounds.
     */
    private final Coffee.Scroll scroll = new Coffee.Scroll();

    /** Reused rotations for the preview render. */
    private final Quaternionf pose = new Quaternionf();
    /**
     * Both quaternions are reset to identity before each preview draw, so no rotation carries over
     * from one frame to the next.
     */
    private final Quaternionf camera = new Quaternionf();

    /**
     * Inner rectangle of the frame (x, y, width, height), and lw, the width of the left column
     * that the preview and the tab cards share.
     */
    private int ix, iy, iw, ih, lw;
    /**
     * Player preview rectangle. prH is 0 when the window is too short, which turns off both the
     * preview draw and the click that starts rotating.
     */
    private int prX, prY, prW, prH;
    /**
     * Detail well rectangle, right of the left column; its right edge also carries the scrollbar.
     */
    private int px, py, pw, ph;
    /**
     * The built page for builtTab, replaced as a whole by ensureBuilt and never edited in place.
     */
    private List<Block> blocks = List.of();
    /**
     * Sum of the block heights; with INSET padding it sizes the scroll range.
     */
    private int contentH;
    /**
     * Cache key of the built page together with builtWidth and builtShift; any mismatch with the
     * current tab, content width or shift state forces a rebuild.
     */
    private Tab builtTab;
    /**
     * Starts at -1, and layout sets it back to -1, so the first draw after any resize always
     * rebuilds.
     */
    private int builtWidth = -1;
    private boolean builtShift;
    /**
     * Set by the periodic refresh so the next draw rebuilds the page even when the cache key is
     * unchanged; true at first so the first draw builds.
     */
    private boolean dirty = true;
    /**
     * Counts calls to the tick handler; every REBUILD_TICKS-th call triggers a refresh.
     */
    private int ticks;
    /**
     * Time of opening or of the last tab switch, on the same clock as now; drawPanel eases the
     * page in from it.
     */
    private long tabStamp;
    /**
     * Tooltip found during draw and shown by overlay. draw clears it first, so a tip lasts only as
     * long as the hover that produced it.
     */
    @Nullable private List<FormattedCharSequence> tip;

    // the character -----------------------------------------------------------------------------

    private float yaw = -24, yawTarget = -24, headYaw, headPitch;
    /**
     * True from a left press inside the preview until any button is released; while it is set,
     * drags turn the figure and the automatic turn pauses.
     */
    private boolean rotating;
    /**
     * Mouse x of the previous drag event, so each drag adds only the movement since the last one.
     */
    private double rotateFrom;

    /**
     * The player's class, or null when ClassApi reports none; refreshed together with the
     * summaries.
     */
    @Nullable private ClassDefinition classDef;
    /**
     * Set by detectPath on every refresh and not null after it, because an unknown id falls back
     * to the second listed path.
     */
    private RingSelectionScreen.RingDef path;
    /**
     * Mana source picked for the dual path, or null when the path is not dual or nothing was
     * chosen.
     */
    @Nullable private RingSelectionScreen.RingDef source;
    /**
     * Configured ring items, resolved again on each refresh. A configured id that names no
     * registered item leaves an empty stack here, and that ring then never counts as worn.
     */
    private ItemStack cursedRing = ItemStack.f_41583_;
    private ItemStack virtueRing = ItemStack.f_41583_;

    // the tabs ----------------------------------------------------------------------------------

    private final String[] eyebrows = new String[Tab.VALUES.length];
    /**
     * Per-tab summary arrays indexed by Tab ordinal and filled by refresh: the eyebrow is the
     * second line on a card, the accent tints the card and the well, and the icon is painted in
     * the card's box.
     */
    private final int[] accents = new int[Tab.VALUES.length];
    private final Painter[] icons = new Painter[Tab.VALUES.length];

    /** Display order of the damage kinds in the combat tab. */
    private static final DamageKind[] BANNER_ORDER = {
            DamageKind.BLUNT, DamageKind.PIERCE, DamageKind.SLASH, DamageKind.FIRE,
            DamageKind.FROST, DamageKind.LIGHTNING, DamageKind.HOLY, DamageKind.BLOOD,
            DamageKind.ARCANE, DamageKind.DARK, DamageKind.NATURE
    };

    /**
     * Accent for everything on the souls tab: card, hero, pills, lichdom heading and bullet marks.
     */
    private static final int SOUL_PURPLE = 9329622;

    /**
     * Declaration order is the card order, the number key order (key 1 is CLASS) and the index
     * into the eyebrow, accent and icon arrays, so reordering moves all of these together.
     */
    private enum Tab {
        CLASS("class"), MASTERY("mastery"), COMBAT("combat"), DIFFICULTY("difficulty"),
        PATH("path"), SOULS("souls"), ATTRIBUTES("attributes");

        /**
         * Cached because values() returns a fresh array on each call.
         */
        static final Tab[] VALUES = values();

        final String key;

        Tab(String key) {
            this.key = key;
        }

        /**
         * Translated under the screen's key prefix, for example tab.combat.
         */
        Component label() {
            return tr("tab." + key);
        }
    }

    /**
     * One small block of the detail page. Each block carries its own height so the page has one
     * coordinate system and one scroll range.
     */
    private interface Block {

        /**
         * Must be exactly the space draw uses: drawPanel and Stack advance y by it, and the sum
         * sets the scroll range, so a mismatch overlaps or gaps the blocks below.
         */
        int height();

        /** Draws at {@code y} and returns a tip if the cursor is over something that has one. */
        @Nullable List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered);
    }

    /** Paints one icon centred on {@code (cx, cy)} in a square of {@code size}. */
    @FunctionalInterface
    private interface Painter {
        /**
         * Painters are called both in the small tab boxes and in larger hero and card boxes, so
         * size decides how large to draw.
         */
        void paint(GuiGraphics g, int cx, int cy, int size);
    }

    /**
     * first marks the first wrapped line of a bullet item, the only line that receives the dot.
     */
    private record Line(FormattedCharSequence text, boolean first) {
    }

    /**
     * A run of pre-wrapped lines. indent shifts all text right, and bullet is the dot colour, with
     * 0 meaning no dot at all; Doc.text and Doc.bullets produce these.
     */
    private record Lines(List<Line> lines, int color, int indent, int bullet) implements Block {

        @Override
        public int height() {
            return this.lines.size() * LINE;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();

            for (Line line : this.lines) {
                // The dot is a 2 by 2 square at x + 2, inside the BULLET indent; only first lines
                // get one, so continuation lines hang under the text.
                if (line.first() && this.bullet != 0) {
                    g.m_280509_(x + 2, y + 3, x + 4, y + 5, Gfx.argb(0.85F, this.bullet));
                }

                g.m_280649_(font, line.text(), x + this.indent, y, Coffee.opaque(this.color), false);
                y += LINE;
            }

            return null;
        }
    }

    /**
     * A bar six pixels high with optional captions on a row above it; segments splits it with
     * separator lines, and 0 or 1 draws none.
     */
    private record Bar(int segments, float fraction, int color, @Nullable Component left,
                       @Nullable Component right) implements Block {

        @Override
        public int height() {
            // Either caption adds one ROW above the bar, giving 18 pixels; with neither the block
            // is 7, the bar plus one pixel.
            return (this.left == null && this.right == null ? 0 : ROW) + 7;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();

            if (this.left != null) {
                g.m_280614_(font, this.left, x, y, Coffee.opaque(11768962), false);
            }

            if (this.right != null) {
                g.m_280614_(font, this.right, x + w - font.m_92852_(this.right), y,
                        Coffee.opaque(7230792), false);
            }

            int by = y + (this.left == null && this.right == null ? 0 : ROW);

            Coffee.box(g, x, by, w, 6, 1704717, 1180682, 4530218);

            // The fill covers the inner width inside the one-pixel border: w 100 and fraction 0.5
            // give round(98 × 0.5) = 49 pixels.
            int inner = w - 2;
            int fill = Math.round(inner * Gfx.clamp01(this.fraction));

            // Three strips in the bar colour: the body, a lighter top line mixed toward white, and
            // a darker bottom line.
            if (fill > 0) {
                g.m_280509_(x + 1, by + 1, x + 1 + fill, by + 5, Coffee.opaque(Gfx.scaleColor(this.color, 0.85F)));
                g.m_280509_(x + 1, by + 1, x + 1 + fill, by + 2,
                        Coffee.opaque(Gfx.lerpColor(0.4F, this.color, 0xFFFFFF)));
                g.m_280509_(x + 1, by + 4, x + 1 + fill, by + 5, Coffee.opaque(Gfx.scaleColor(this.color, 0.6F)));
            }

            // Separators fall at inner × i / segments: four segments over an inner width of 98 put
            // them at offsets 24, 49 and 73.
            for (int i = 1; i < this.segments; i++) {
                int sx = x + 1 + inner * i / this.segments;
                g.m_280509_(sx, by + 1, sx + 1, by + 5, Coffee.opaque(1180682));
            }

            return null;
        }
    }

    /**
     * A checklist row: a check mark when done, otherwise a dim diamond, then the label and an
     * optional note on the right.
     */
    private record Check(Component text, boolean done, @Nullable Component right) implements Block {

        @Override
        public int height() {
            return LINE + 1;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();

            if (this.done) {
                Coffee.check(g, x + 1, y + 1, Coffee.opaque(10215548));
            } else {
                Coffee.diamond(g, x + 3, y + 3, 7230792, 1);
            }

            // Room for the label is the width after the mark's INSET and one more pixel.
            int room = w - INSET - 1;

            if (this.right != null) {
                int rw = font.m_92852_(this.right);

                // The note is drawn only if at least 40 pixels stay free for the label, which then
                // loses the note width plus an 8-pixel gap. With w 200 the room is 190; a 60-pixel
                // note fits and leaves 122 for the label.
                if (rw + 40 <= room) {
                    g.m_280614_(font, this.right, x + w - rw, y, Coffee.opaque(7230792), false);
                    room -= rw + 8;
                }
            }

            // The label is cut to whatever room remains, so a long label never runs under the
            // note.
            String label = Coffee.trim(font, this.text.getString(), room);
            g.m_280056_(font, label, x + INSET + 1, y, Coffee.opaque(this.done ? 15918802 : 7230792), false);
            return null;
        }
    }

    /**
     * A section title with a diamond mark, an underline and an optional count or status on the
     * right; always 17 pixels tall.
     */
    private record Heading(Component label, @Nullable Component right, int mark, int color) implements Block {

        @Override
        public int height() {
            return 17;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();

            Coffee.diamond(g, x + 2, y + 4, this.mark, 1);
            g.m_280614_(font, this.label, x + INSET - 1, y, Coffee.opaque(this.color), false);

            if (this.right != null) {
                int rw = font.m_92852_(this.right);

                // The right text is dropped rather than overlapping when the label, an 8-pixel gap
                // and the right text do not fit within w.
                if (x + INSET - 1 + font.m_92852_(this.label) + 8 + rw <= x + w) {
                    g.m_280614_(font, this.right, x + w - rw, y, Coffee.opaque(7230792), false);
                }
            }

            Coffee.rule(g, x, y + 11, w, font.m_92852_(this.label) + PAD + 14);
            return null;
        }
    }

    /**
     * Empty vertical space; Doc.gap never adds one as the first block, so no page or column starts
     * blank.
     */
    private record Gap(int height) implements Block {

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            return null;
        }
    }

    /**
     * value and fill are suppliers read on every draw, so a tile built once keeps following the
     * player until the next rebuild; a null fill leaves out the bottom bar.
     */
    private record Tile(Component label, Supplier<String> value, int color, @Nullable Supplier<Float> fill) {
    }

    /**
     * A grid of tiles perRow wide, with 3-pixel gaps in both directions.
     */
    private record Tiles(List<Tile> tiles, int perRow) implements Block {

        @Override
        public int height() {
            // Rows round up, and the last row has no trailing gap: five tiles at three per row
            // make two rows, 2 × 33 - 3 = 63 pixels.
            int rows = (this.tiles.size() + this.perRow - 1) / this.perRow;
            return rows * (TILE_H + 3) - 3;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();
            // Each tile gets an equal share after the gaps: w 300 at three per row gives (300 - 6)
            // / 3 = 98.
            int tw = (w - (this.perRow - 1) * 3) / this.perRow;

            for (int i = 0; i < this.tiles.size(); i++) {
                Tile tile = this.tiles.get(i);
                // Tiles fill left to right, then wrap onto the next row.
                int tx = x + (i % this.perRow) * (tw + 3);
                int ty = y + (i / this.perRow) * (TILE_H + 3);

                Coffee.box(g, tx, ty, tw, TILE_H, 2426128, 1704717, 4530218);
                g.m_280509_(tx + 1, ty + 1, tx + tw - 1, ty + 2, Coffee.opaque(Gfx.scaleColor(tile.color(), 0.7F)));

                // Label and value are both cut to the tile width less 10, which leaves five pixels
                // of padding on each side.
                g.m_280056_(font, Coffee.trim(font, tile.label().getString(), tw - 10), tx + 5, ty + 5,
                        Coffee.opaque(7230792), false);
                g.m_280056_(font, Coffee.trim(font, tile.value().get(), tw - 10), tx + 5, ty + 16,
                        Coffee.opaque(tile.color()), true);

                // A one-pixel bar near the bottom: a dark track over the full width, then the
                // filled share in the tile colour.
                if (tile.fill() != null) {
                    int bw = tw - 10;
                    int bf = Math.round(bw * Gfx.clamp01(tile.fill().get()));
                    g.m_280509_(tx + 5, ty + TILE_H - 4, tx + 5 + bw, ty + TILE_H - 3, Coffee.opaque(1704717));
                    g.m_280509_(tx + 5, ty + TILE_H - 4, tx + 5 + bf, ty + TILE_H - 3, Coffee.opaque(tile.color()));
                }
            }

            return null;
        }
    }

    /**
     * value is read on each draw, changed switches name and value to brighter colours, and tip is
     * the tooltip prepared for hover.
     */
    private record AttrRow(Component name, Supplier<String> value, boolean changed,
                           List<FormattedCharSequence> tip) {
    }

    /**
     * Rows run down the first column and then the next, with a 10-pixel gutter between columns.
     */
    private record AttrRows(List<AttrRow> rows, int columns) implements Block {

        @Override
        public int height() {
            return ((this.rows.size() + this.columns - 1) / this.columns) * ROW;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();
            // per is the number of rows per column, rounded up: seven rows in two columns give per
            // 4, so rows 0 to 3 go left and 4 to 6 right, each column (w - 10) / 2 wide.
            int per = (this.rows.size() + this.columns - 1) / this.columns;
            int colW = (w - (this.columns - 1) * 10) / this.columns;
            List<FormattedCharSequence> out = null;

            for (int i = 0; i < this.rows.size(); i++) {
                AttrRow row = this.rows.get(i);
                int rx = x + (i / per) * (colW + 10);
                int ry = y + (i % per) * ROW;

                // Hover is tested on the row's own box; the lit row is highlighted and its tooltip
                // becomes the block's result.
                boolean lit = hovered && mx >= rx && mx < rx + colW && my >= ry && my < ry + ROW;

                if (lit) {
                    g.m_280509_(rx - 2, ry - 1, rx + colW + 2, ry + ROW - 1, Coffee.opaque(3937824));
                    out = row.tip();
                }

                // The value is drawn right-aligned first, so the name can be cut to the width left
                // of it less an 8-pixel gap.
                String value = row.value().get();
                int vw = font.m_92895_(value);
                g.m_280056_(font, value, rx + colW - vw, ry,
                        Coffee.opaque(row.changed() ? 15841909 : 11768962), false);

                String name = Coffee.trim(font, row.name().getString(), colW - vw - 8);
                g.m_280056_(font, name, rx, ry, Coffee.opaque(row.changed() ? 15918802 : 11768962), false);
            }

            return out;
        }
    }

    /** Paints an item stack centred in the box, scaled up for larger boxes. */
    private static Painter item(ItemStack stack) {
        return (g, cx, cy, size) -> {
            // Scale is (size - 6) / 16 but never below 1: the 22-pixel tab and card boxes draw at
            // 1.0, and the 34-pixel hero box at 1.75.
            float scale = Math.max(1.0F, (size - 6) / 16.0F);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            // Drawn at -8, -8 so the 16-pixel item square stays centred on the translated point at
            // any scale.
            g.m_280480_(stack, -8, -8);
            g.m_280168_().m_85849_();
        };
    }

    /** Paints a texture scaled to the box, or a diamond when there is none. */
    private static Painter texture(@Nullable ResourceLocation texture) {
        if (texture == null) {
            // A missing texture still leaves a marker in the box instead of an empty space.
            return (g, cx, cy, size) -> Coffee.diamond(g, cx, cy, 13211455, 1.0F);
        }

        return (g, cx, cy, size) -> {
            // Side is the box less 8 but at least 12; the whole texture is stretched over an s by
            // s square centred on the point, with blending on only for this draw.
            int s = Math.max(12, size - 8);
            g.m_280262_();
            RenderSystem.enableBlend();
            g.m_280411_(texture, cx - s / 2, cy - s / 2, s, s, 0.0F, 0.0F, 1, 1, 1, 1);
            RenderSystem.disableBlend();
        };
    }

    /**
     * The icon of a path: both rings tilted for the dual path, the ring item when there is one,
     * and otherwise a slashed circle in the path's theme colour.
     */
    private Painter ringPainter(RingSelectionScreen.RingDef def) {
        // Copied to locals so the painter keeps the rings resolved at this refresh, even after a
        // later refresh replaces the fields.
        ItemStack cursed = this.cursedRing;
        ItemStack virtue = this.virtueRing;

        // The dual path shows both rings only when both configured ids resolved; otherwise it
        // falls through to a single item or the drawn circle.
        if (def.id.equals("both") && !cursed.m_41619_() && !virtue.m_41619_()) {
            return (g, cx, cy, size) -> {
                // Each ring is drawn at 80% of the item scale, shifted 3 scaled pixels to either
                // side and rolled -15 and +15 degrees so the two cross.
                float scale = Math.max(1.0F, (size - 6) / 16.0F) * 0.8F;
                tilted(g, cursed, cx - 3.0F * scale, cy, scale, -15.0F);
                tilted(g, virtue, cx + 3.0F * scale, cy, scale, 15.0F);
            };
        }

        // The none path never shows an item; other paths look up their item id, and one that does
        // not resolve leads to the drawn circle.
        ItemStack stack = def.id.equals("none") ? ItemStack.f_41583_ : stackOf(def.itemId.toString());

        if (!stack.m_41619_()) {
            return item(stack);
        }

        final int argb = Coffee.opaque(def.themeColor);

        return (g, cx, cy, size) -> {
            // Radius is half of the box less 8, at least 4: a 22-pixel box gives 7.
            int r = Math.max(4, (size - 8) / 2);
            // Squared inner radius, which makes the ring about 1.6 pixels thick; r 7 gives 29.16.
            float r0 = (r - 1.6F) * (r - 1.6F);

            for (int dy = -r; dy <= r; dy++) {
                for (int dx = -r; dx <= r; dx++) {
                    // Squared distance of the pixel's centre, hence the half-pixel offsets.
                    float d = (dx + 0.5F) * (dx + 0.5F) + (dy + 0.5F) * (dy + 0.5F);

                    // A pixel is set when its centre lies in the ring band, or on the
                    // anti-diagonal dx = -dy - 1 inside the radius, which draws the slash across
                    // the circle.
                    if ((d <= r * r && d >= r0) || (dx == -dy - 1 && Math.abs(dx) < r)) {
                        g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, argb);
                    }
                }
            }
        };
    }

    /** Draws a normalised item with a roll and scale around a centre, for the chaos-ring pair. */
    private static void tilted(GuiGraphics g, ItemStack stack, float cx, float cy, float scale, float degrees) {
        // Translate, then scale, then roll, so the rotation turns the item about its own centre.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(degrees));
        g.m_280480_(stack, -8, -8);
        g.m_280168_().m_85849_();
    }

    /**
     * The header text comes from the title key, and drawHeader draws it.
     */
    public StatsScreen() {
        super(tr("title"), null);
    }

    /**
     * Stamps the entry time so the first page eases in the same way as after a tab switch.
     */
    @Override
    protected void opened() {
        this.tabStamp = now;
    }

    /**
     * Recomputes every rectangle for the current window size, rebuilds the tab cards, rebinds the
     * scrollbar and refreshes the summaries.
     */
    @Override
    protected void layout() {
        // The frame keeps an 8-pixel margin inside the window, is capped at 600 by 360 and is
        // centred.
        this.fw = Math.min(this.f_96543_ - 16, 600);
        this.fh = Math.min(this.f_96544_ - 16, 360);
        this.fx = (this.f_96543_ - this.fw) / 2;
        this.fy = (this.f_96544_ - this.fh) / 2;

        // The inner area starts below the 22-pixel title bar, and 7 pixels of border plus PAD in
        // from each side.
        this.ix = this.fx + 7 + PAD;
        this.iy = this.fy + 22 + PAD;
        this.iw = this.fw - (7 + PAD) * 2;
        this.ih = this.fh - 22 - 7 - PAD * 2;

        // The left column takes 30% of the inner width, held within 112 to 156: an inner width of
        // 460 gives 138.
        this.lw = Mth.m_14045_(Math.round(this.iw * 0.30F), 112, 156);

        // Cards shrink on short windows: 30 pixels from an inner height of 250, 24 from 200, else
        // 20. At 20 a TabCard draws no eyebrow line.
        int cardH = this.ih >= 250 ? 30 : this.ih >= 200 ? 24 : 20;
        // Seven cards of 30 with six 3-pixel gaps need 228 pixels.
        int tabsH = Tab.VALUES.length * cardH + (Tab.VALUES.length - 1) * CARD_GAP;

        // The player preview claims the height the tabs do not need; too little and it is dropped.
        int preview = this.ih - tabsH - PAD;
        int tabsTop;

        // With ih 320 and 30-pixel cards the preview gets 320 - 228 - 6 = 86 pixels. Below 44 it
        // is dropped, and the tab column is centred vertically instead.
        if (preview >= 44) {
            this.prX = this.ix;
            this.prY = this.iy;
            this.prW = this.lw;
            this.prH = preview;
            tabsTop = this.iy + this.prH + PAD;
        } else {
            this.prX = this.ix;
            this.prY = this.iy;
            this.prW = this.lw;
            this.prH = 0;
            tabsTop = this.iy + (this.ih - tabsH) / 2;
        }

        this.cards.clear();

        for (int i = 0; i < Tab.VALUES.length; i++) {
            // Cards stack down from tabsTop, each cardH + CARD_GAP below the previous; the index
            // later staggers the card's entrance and is its number-key label.
            this.cards.add(this.m_142416_(new TabCard(this.ix, tabsTop + i * (cardH + CARD_GAP),
                    this.lw, cardH, Tab.VALUES[i], i)));
        }

        // The well takes everything to the right of the column and the PAD gap, at full inner
        // height.
        this.px = this.ix + this.lw + PAD;
        this.py = this.iy;
        this.pw = this.ix + this.iw - this.px;
        this.ph = this.ih;

        // The scrollbar runs 7 pixels inside the well's right edge, inset 4 at top and bottom.
        this.scroll.bounds(this.px + this.pw - 7, this.py + 4, this.ph - 8);
        track(this.scroll);

        // Invalidates the page cache so the next draw rebuilds for the new width, and refreshes
        // the summaries the new cards paint.
        this.builtWidth = -1;
        refresh();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Runs the base tick, then either stops when the client has no player or, on every
     * REBUILD_TICKS-th call, refreshes the summaries and marks the page dirty for ensureBuilt.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();

        // With no player the screen hands null to the client and returns before anything reads
        // player data.
        if (this.f_96541_.f_91074_ == null) {
            this.f_96541_.m_91152_(null);
            return;
        }

        if (++this.ticks % REBUILD_TICKS == 0) {
            refresh();
            this.dirty = true;
        }
    }

    /**
     * Switches the page. Reselecting the current tab, or any switch while closing, does nothing;
     * otherwise it remembers the tab for the next opening, restarts the entry easing, scrolls to
     * the top and plays a click.
     */
    private void select(Tab next) {
        if (next == this.tab || closing()) {
            return;
        }

        this.tab = next;
        lastTab = next.ordinal();
        this.tabStamp = now;
        this.scroll.reset();
        Coffee.play(SoundEvents.f_12490_.m_203334_(), 1.25F, 0.45F);
    }

    /**
     * Keys are tried in order: the stats key closes, keys 1 to 7 jump to a tab, arrows and Tab
     * step with wrap-around, page keys scroll, and the rest go to the base class. While closing,
     * every key is swallowed.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (closing()) {
            return true;
        }

        // The stats key closes the screen again.
        if (KeyBindings.STATS_KEY.m_90832_(key, scan)) {
            m_7379_();
            return true;
        }

        // Key n selects tab n - 1, so 3 selects COMBAT; keys past the tab count fall through to
        // the checks below.
        if (key >= GLFW.GLFW_KEY_1 && key < GLFW.GLFW_KEY_1 + Tab.VALUES.length) {
            select(Tab.VALUES[key - GLFW.GLFW_KEY_1]);
            return true;
        }

        // Arrow keys and tab move between pages.
        int step = switch (key) {
            case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_LEFT -> -1;
            case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_RIGHT -> 1;
            // Holding shift reverses the direction of the Tab key.
            case GLFW.GLFW_KEY_TAB -> m_96638_() ? -1 : 1;
            default -> 0;
        };

        if (step != 0) {
            // floorMod wraps both ways: stepping -1 from CLASS (ordinal 0) lands on ATTRIBUTES
            // (6).
            select(Tab.VALUES[Math.floorMod(this.tab.ordinal() + step, Tab.VALUES.length)]);
            return true;
        }

        if (key == GLFW.GLFW_KEY_PAGE_UP || key == GLFW.GLFW_KEY_PAGE_DOWN) {
            // Page down sends a negative delta, like rolling the wheel down; the step is the well
            // height less 30 so some context stays in view.
            this.scroll.wheel(key == GLFW.GLFW_KEY_PAGE_DOWN ? -1.0 : 1.0, this.ph - 30);
            return true;
        }

        return super.m_7933_(key, scan, mods);
    }

    /**
     * Wheel input: over the well it scrolls 24 pixels per unit of delta, over the left column it
     * changes tab.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (closing()) {
            return true;
        }

        if (overPanel(mx, my)) {
            this.scroll.wheel(delta, 24.0);
            return true;
        }

        // A wheel over the tab well flips pages: rolling down walks to the next tab down the column.
        if (mx >= this.ix && mx < this.ix + this.lw && my >= this.iy && my < this.iy + this.ih) {
            // signum moves exactly one tab per event however large the delta; rolling down (delta
            // -1) adds 1 to the ordinal.
            select(Tab.VALUES[Math.floorMod(this.tab.ordinal() - (int) Math.signum(delta), Tab.VALUES.length)]);
            return true;
        }

        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A left click on the preview starts rotating the figure.
        if (!closing() && button == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.prH > 0
                && mx >= this.prX && mx < this.prX + this.prW && my >= this.prY && my < this.prY + this.prH) {
            // rotateFrom anchors the drag at the press position; the drag handler moves the anchor
            // along as the mouse moves.
            this.rotating = true;
            this.rotateFrom = mx;
            return true;
        }

        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The drag writes the target and the figure eases to it.
        if (this.rotating) {
            // Each pixel of rightward movement turns the target 2.2 degrees the negative way, so a
            // 10-pixel drag subtracts 22 degrees.
            this.yawTarget -= (float) (mx - this.rotateFrom) * 2.2F;
            this.rotateFrom = mx;
            return true;
        }

        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any release ends a rotation, so the figure resumes turning on its own.
        this.rotating = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * Half-open test on the well rectangle; it also decides whether blocks receive hover.
     */
    private boolean overPanel(double mx, double my) {
        return mx >= this.px && mx < this.px + this.pw && my >= this.py && my < this.py + this.ph;
    }

    /**
     * Frame order: clear last frame's tip, rebuild the page if needed, then draw the frame,
     * header, preview, page and finally widgets().
     */
    @Override
    protected void draw(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.tip = null;

        if (this.f_96541_.f_91074_ == null) {
            return;
        }

        ensureBuilt();

        Coffee.frame(g, this.fx, this.fy, this.fw, this.fh);
        drawHeader(g);
        if (this.prH > 0) drawProfile(g, mouseX, mouseY);
        drawPanel(g, mouseX, mouseY);
        widgets(g, mouseX, mouseY, partial);
    }

    /**
     * Drawn after everything else so the tooltip sits above the cards and the page.
     */
    @Override
    protected void overlay(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (this.tip != null && !this.tip.isEmpty()) {
            g.m_280245_(this.f_96547_, this.tip, mouseX, mouseY);
        }
    }

    private void drawHeader(GuiGraphics g) {
        // appear(0) is the lowest delay used on this screen; the title slides in 8 pixels from the
        // left as the value rises to 1.
        float a = appear(0);
        int x = this.fx + 16;
        x -= Math.round((1.0F - a) * 8.0F);

        Coffee.diamond(g, x - 5, this.fy + 10, 13211455, a);

        if (a > 0.03F) {
            g.m_280614_(this.f_96547_, this.f_96539_, x + 2, this.fy + 7,
                    Gfx.argb(a, 15841909), true);
        }

        Component hint = tr("hint");
        int hw = this.f_96547_.m_92852_(hint);

        // The hint on the right is drawn only when it fits after the title with a 16-pixel gap and
        // 14 pixels short of the frame edge.
        if (x + 2 + this.f_96547_.m_92852_(this.f_96539_) + 16 + hw <= this.fx + this.fw - 14) {
            Coffee.text(g, this.f_96547_, hint, this.fx + this.fw - 14 - hw,
                    this.fy + 7, 7230792, appear(60));
        }
    }

    /**
     * Fills the preview with a gradient toward the class accent, draws the figure when there is
     * height for it, then the player name and level at the bottom.
     */
    private void drawProfile(GuiGraphics g, int mouseX, int mouseY) {
        float a = appear(60);
        Player player = this.f_96541_.f_91074_;
        int accent = this.accents[Tab.CLASS.ordinal()];

        Coffee.box(g, this.prX, this.prY, this.prW, this.prH, 2426128, 1704717, 4530218);
        g.m_280024_(this.prX + 1, this.prY + 1, this.prX + this.prW - 1, this.prY + this.prH - 1,
                Coffee.opaque(2426128), Coffee.opaque(Gfx.lerpColor(0.16F, 2426128, accent)));

        // The name strip claims the bottom of the region; the figure is drawn in what is left
        // above it, and skipped when that is too short.
        final int nameH = LINE + 11;
        // The name strip is LINE + 11 = 21 pixels. With prH 86 the figure area is 86 - 21 - 3 - 4
        // = 58 pixels tall.
        int nameY = this.prY + this.prH - nameH;
        int areaTop = this.prY + 4;
        int areaBottom = nameY - 3;
        int areaH = areaBottom - areaTop;

        if (areaH >= 34) {
            // Fit the figure in both dimensions.
            final float wide = 0.95F;
            final float tall = 1.95F;
            // Size is limited by height over 1.95 and width over 0.95: areaH 58 and prW 138 give
            // min(26.7, 134.7), rounded to 27.
            int size = Math.max(10, Math.round(Math.min((areaH - 6) / tall, (this.prW - 10) / wide)));
            int cx = this.prX + this.prW / 2;
            int feet = areaBottom - 2;

            // The shadow is two strips under the feet reaching 0.42 of size to each side (11 for
            // size 27), the lower one three quarters as wide.
            int shadow = Math.round(size * 0.42F);
            g.m_280509_(cx - shadow, feet + 1, cx + shadow, feet + 3, Coffee.opaque(1704717));
            g.m_280509_(cx - shadow * 3 / 4, feet + 3, cx + shadow * 3 / 4, feet + 4, Coffee.opaque(1704717));

            renderPlayer(g, player, cx, feet, size, mouseX, mouseY);

            // Eased hover weight for the drag hint; its target is 0 while a rotation is in
            // progress.
            float hint = this.hover.get(this, !this.rotating && mouseX >= this.prX && mouseX < this.prX + this.prW
                    && mouseY >= this.prY && mouseY < this.prY + this.prH, dt);
            Component drag = ce("preview_hint");
            int dw = this.f_96547_.m_92852_(drag);

            // The hint is drawn only once the hover weight passes 0.03 and the text fits across
            // the preview.
            if (hint > 0.03F && dw <= this.prW - PAD) {
                Coffee.text(g, this.f_96547_, drag, cx - dw / 2, this.prY + 5, 7230792, hint);
            }
        }

        // The name shrinks rather than running off the panel.
        Component name = player.m_5446_();
        int nw = this.f_96547_.m_92852_(name);
        // The name scales down to prW - 8 but never below 0.6: a 200-pixel name in a 138-pixel
        // preview scales by 130 / 200 = 0.65.
        float scale = nw > this.prW - 8 ? Math.max(0.6F, (float) (this.prW - 8) / nw) : 1.0F;

        g.m_280168_().m_85836_();
        // Translated to the centre and drawn at -nw / 2, so the scale shrinks the name about its
        // middle.
        g.m_280168_().m_252880_(this.prX + this.prW / 2.0F, nameY, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280614_(this.f_96547_, name, -nw / 2, 0, Gfx.argb(a, 15918802), true);
        g.m_280168_().m_85849_();

        // The level line sits 11 pixels under the name, centred.
        Component level = tr("level", player.f_36078_);
        Coffee.text(g, this.f_96547_, level, this.prX + (this.prW - this.f_96547_.m_92852_(level)) / 2,
                nameY + 11, 7230792, a);
    }

    /**
     * Draws the player in the preview, body turned by the current yaw and head following the
     * cursor. The player's rotations and the GUI-hiding option are swapped in for the draw and
     * restored afterwards.
     */
    private void renderPlayer(GuiGraphics g, Player player, int cx, int feet, int size, int mx, int my) {
        boolean motion = Coffee.motion();

        // The figure turns on its own while it is not being dragged.
        if (!this.rotating && motion) {
            // The automatic turn adds dt × 4 to the target; when Coffee.motion() is false it
            // stops, and yaw snaps straight to the target.
            this.yawTarget += dt * 4.0F;
        }

        // Eases yaw toward yawTarget with a rate of 30 while dragging and 12 otherwise.
        this.yaw = motion ? Gfx.damp(this.yaw, this.yawTarget, this.rotating ? 30 : 12, dt) : this.yawTarget;
        // The body yaw is 180 plus the preview yaw.
        float body = 180.0F + this.yaw;

        // An estimate of the head's screen height, 1.55 × size above the feet, used as the cursor
        // reference for pitch.
        int headY = feet - Math.round(size * 1.55F);
        // facing is 1 while |Mth.m_14177_(yaw)| is at most 80, falls linearly to 0 at 115 and
        // stays 0 beyond; at 97.5 it is 0.5.
        float facing = Gfx.clamp01((115.0F - Math.abs(Mth.m_14177_(this.yaw))) / 35.0F);

        // atan keeps the head turn bounded however far away the cursor is: 40 pixels left of
        // centre gives atan(1) × 40, about 31.4 degrees, from which the figure's own yaw is
        // subtracted.
        float wantYaw = (float) Math.atan((cx - mx) / 40.0) * 40.0F - this.yaw;
        // Pitch uses the same curve at half weight, so it stays within about 31 degrees either
        // way.
        float wantPitch = -(float) Math.atan((headY - my) / 40.0) * 20.0F;

        // The head only has so much travel, and fades out as the figure turns away.
        wantYaw = Mth.m_14036_(Mth.m_14177_(wantYaw), -55.0F, 55.0F) * facing;
        // Head yaw is held to 55 degrees either way, and both angles are scaled by facing so the
        // head settles straight once the figure turns its back.
        wantPitch *= facing;

        this.headYaw = motion ? Gfx.damp(this.headYaw, wantYaw, 12, dt) : wantYaw;
        this.headPitch = motion ? Gfx.damp(this.headPitch, wantPitch, 12, dt) : wantPitch;

        // Each rotation field and its previous-frame value are saved here and written back in
        // finally, so the player's real pose is left as it was after the preview.
        float oldBody = player.f_20883_;
        float oldBodyO = player.f_20884_;
        float oldRot = player.m_146908_();
        float oldRotO = player.f_19859_;
        float oldPitch = player.m_146909_();
        float oldPitchO = player.f_19860_;
        float oldHead = player.f_20885_;
        float oldHeadO = player.f_20886_;
        boolean hideGui = this.f_96541_.f_91066_.f_92062_;

        // Current and previous values get the same figure, so interpolation between them cannot
        // change the pose mid-frame.
        player.f_20883_ = body;
        player.f_20884_ = body;
        player.m_146922_(body + this.headYaw);
        player.f_19859_ = body + this.headYaw;
        player.m_146926_(this.headPitch);
        player.f_19860_ = this.headPitch;
        player.f_20885_ = body + this.headYaw;
        player.f_20886_ = body + this.headYaw;
        // The option held in hideGui is forced on for this draw only.
        this.f_96541_.f_91066_.f_92062_ = true;

        // Clips to the preview inside its one-pixel border, so a large figure cannot spill over
        // the tabs.
        g.m_280588_(this.prX + 1, this.prY + 1, this.prX + this.prW - 1, this.prY + this.prH - 1);

        try {
            // pose is reset to identity and rotated by π around Z; camera stays identity.
            InventoryScreen.m_280432_(g, cx, feet, size, this.pose.identity().rotateZ(Mth.PI), this.camera.identity(),
                    player);
        } finally {
            // Restore the scissor, the option and the player's pose even if the render throws.
            g.m_280618_();
            this.f_96541_.f_91066_.f_92062_ = hideGui;
            player.f_20883_ = oldBody;
            player.f_20884_ = oldBodyO;
            player.m_146922_(oldRot);
            player.f_19859_ = oldRotO;
            player.m_146926_(oldPitch);
            player.f_19860_ = oldPitchO;
            player.f_20885_ = oldHead;
            player.f_20886_ = oldHeadO;
        }
    }

    // the detail well ---------------------------------------------------------------------------

    private void drawPanel(GuiGraphics g, int mouseX, int mouseY) {
        // The page appears after the header (0) and the preview (60); until its value passes 0.03
        // nothing of the well is drawn.
        float a = appear(140);

        if (a <= 0.03F) {
            return;
        }

        Coffee.well(g, this.px, this.py, this.pw, this.ph);

        // A hairline and a soft glow in the selected tab's accent.
        int accent = this.accents[this.tab.ordinal()];
        // A one-pixel accent line along the top, then a 12-pixel gradient from 18% accent down to
        // transparent.
        g.m_280509_(this.px + 1, this.py + 1, this.px + this.pw - 1, this.py + 2, Coffee.opaque(accent));
        g.m_280024_(this.px + 1, this.py + 2, this.px + this.pw - 1, this.py + 14,
                Gfx.argb(0.18F, accent), Gfx.argb(0.0F, accent));

        // A newly selected page slides up a little while it fades in.
        float enter = Coffee.motion() ? Gfx.easeOutCubic((now - this.tabStamp) / (float) SWITCH_MS) : 1.0F;
        // Scroll is advanced before y is computed, so the offset used below is this frame's.
        this.scroll.update(dt);

        int x = this.px + INSET;
        int w = contentWidth();
        // The page starts INSET below the top, moves up by the scroll offset and, during a switch,
        // sits round((1 - enter) × 6) pixels lower, settling at 0.
        int y = this.py + INSET - this.scroll.px() + Math.round((1.0F - enter) * 6.0F);

        // Blocks receive hover only while the cursor is inside the well and the screen is not
        // closing, so rows clipped out of the well cannot light up under a cursor outside it.
        boolean inside = overPanel(mouseX, mouseY) && !closing();
        // Clipped to the well interior so partly visible blocks are cut at its edges.
        g.m_280588_(this.px + 1, this.py + 2, this.px + this.pw - 1, this.py + this.ph - 1);

        for (Block block : this.blocks) {
            int h = block.height();

            // A block is drawn when any part of it overlaps the well; others are skipped but still
            // advance y, so every position stays consistent.
            if (y + h >= this.py && y <= this.py + this.ph) {
                List<FormattedCharSequence> hit = block.draw(g, x, y, w, mouseX, mouseY, inside);

                // A later block's tip replaces an earlier one.
                if (hit != null) {
                    this.tip = hit;
                }
            }

            y += h;
        }

        // The edge fades and the page-switch veil are drawn above the content.
        g.m_280168_().m_85836_();
        // Depth is raised so the fades and the veil sit in front of the item icons drawn in the
        // page.
        g.m_280168_().m_252880_(0.0F, 0.0F, 220.0F);
        this.scroll.fades(g, this.px + 1, this.py + 2, this.pw - 2, this.ph - 3, 2886421);

        // The veil goes from fully covering the page to nothing as enter rises to 1.
        if (enter < 1.0F) {
            g.m_280168_().m_252880_(0.0F, 0.0F, 30.0F);
            g.m_280509_(this.px + 1, this.py + 2, this.px + this.pw - 1, this.py + this.ph - 1,
                    Gfx.argb(1.0F - enter, 2886421));
        }

        g.m_280168_().m_85849_();
        // Ends the clip started above, before the scrollbar draws.
        g.m_280618_();

        // Drawn last so the scrollbar sits over the fades.
        this.scroll.render(g, mouseX, mouseY);
    }

    /**
     * Well width less INSET on both sides and PAD for the scrollbar: pw 300 gives 276. Every Doc
     * wraps to this width.
     */
    private int contentWidth() {
        return this.pw - INSET * 2 - PAD;
    }

    /**
     * Rebuilds the page for the current tab when the cache key or the dirty flag says so, then
     * sets the scroll range from the new total height.
     */
    private void ensureBuilt() {
        boolean shift = m_96638_();
        int w = contentWidth();

        // Shift is part of the key because two pages change with it: the class page shows exact
        // modifiers and the attributes page lists every attribute.
        if (!this.dirty && this.builtTab == this.tab && this.builtWidth == w && this.builtShift == shift) {
            return;
        }

        this.dirty = false;
        this.builtTab = this.tab;
        this.builtWidth = w;
        this.builtShift = shift;

        // The builder gets the content width, so its wrapping and column choices match what
        // drawPanel will use.
        Doc d = new Doc(w);

        switch (this.tab) {
            case CLASS -> buildClass(d, shift);
            case MASTERY -> buildMastery(d);
            case COMBAT -> buildCombat(d);
            case DIFFICULTY -> buildDifficulty(d);
            case PATH -> buildPath(d);
            case SOULS -> buildSouls(d);
            case ATTRIBUTES -> buildAttributes(d, shift);
        }

        // An immutable copy, so later use of the builder cannot change the page being drawn.
        this.blocks = List.copyOf(d.blocks);

        int h = 0;
        for (Block block : this.blocks) {
            h += block.height();
        }

        this.contentH = h;
        // The scroll range is the content plus INSET above and below, against the visible well
        // height.
        this.scroll.content(this.contentH + INSET * 2, this.ph);
    }

    /**
     * Recomputes, for every tab, the card's eyebrow, accent and icon from the current player,
     * along with the class and path the pages read. Does nothing without a player.
     */
    private void refresh() {
        Player player = this.f_96541_.f_91074_;

        if (player == null) {
            return;
        }

        this.classDef = ClassApi.classOf(player).orElse(null);
        detectPath(player);

        int c = Tab.CLASS.ordinal();
        // With no class the card shows the translated none text and a fixed accent.
        this.eyebrows[c] = this.classDef != null ? this.classDef.name().getString() : tr("class.none").getString();
        // The mask drops the alpha byte so the accent is a plain RGB value like the other colours
        // here.
        this.accents[c] = this.classDef != null ? this.classDef.color() & 0xFFFFFF : 13211455;
        // A class without an icon, or no class at all, shows paper.
        ItemStack classIcon = this.classDef != null && !this.classDef.icon().m_41619_()
                ? this.classDef.icon()
                : new ItemStack(Items.f_42517_);
        this.icons[c] = item(classIcon);

        int m = Tab.MASTERY.ordinal();
        int ranks = 0;

        // Sums the raw stored ranks over every node of each visible tree for the mastery eyebrow.
        for (SkillTree tree : SkillTrees.ALL) {
            if (!SkillStationScreen.visible(tree)) {
                continue;
            }

            for (SkillNode node : tree.nodes()) {
                ranks += SkillStationScreen.rankOf(tree, node);
            }
        }

        this.eyebrows[m] = tr("mastery.eyebrow", ranks).getString();
        this.accents[m] = 15841909;
        this.icons[m] = item(new ItemStack(LinggangoBlocks.SKILL_STATION_ITEM.get()));

        int cb = Tab.COMBAT.ordinal();
        ItemStack held = player.m_21205_();
        List<String> kinds = new ArrayList<>();

        // Every damage kind the held item strikes with, each named once.
        for (Affinity.Strike strike : Affinity.strikes(held, player.m_9236_().m_46467_())) {
            // Kinds are compared by their translated names, so a weapon with several strikes of
            // one kind lists it once.
            String name = strike.kind().label().getString();

            if (!kinds.contains(name)) {
                kinds.add(name);
            }
        }

        // Empty hands read unarmed; otherwise the kind names are joined with commas.
        this.eyebrows[cb] = held.m_41619_() ? tr("combat.unarmed").getString() : String.join(", ", kinds);
        // Accent and icon both come from the item's base kind through Affinity.ofItem.
        this.accents[cb] = Affinity.ofItem(held).color;
        this.icons[cb] = banner(Affinity.ofItem(held));

        int d = Tab.DIFFICULTY.ordinal();

        // With the difficulty mod the card shows the tier summary, its colour and a tier skull;
        // without it, a placeholder item and a dim accent.
        if (DIFFICULTY) {
            RegistryAccess access = player.m_9236_().m_9598_();
            this.eyebrows[d] = DifficultyPage.summary(access);
            this.accents[d] = DifficultyPage.color(access);
            this.icons[d] = DifficultyPage.skull(access);
        } else {
            this.eyebrows[d] = tr("difficulty.missing_short").getString();
            this.accents[d] = 7230792;
            this.icons[d] = item(new ItemStack(Items.f_42678_));
        }

        int p = Tab.PATH.ordinal();
        // detectPath ran above, so path is set.
        this.eyebrows[p] = this.path.title.getString();
        this.accents[p] = this.path.themeColor;
        this.icons[p] = ringPainter(this.path);

        int so = Tab.SOULS.ordinal();
        this.eyebrows[so] = tr("souls.eyebrow", SEHelper.getSoulAmountInt(player)).getString();
        this.accents[so] = SOUL_PURPLE;
        this.icons[so] = item(stackOf("goety:totem_of_souls"));

        int at = Tab.ATTRIBUTES.ordinal();
        int changed = 0;

        // Counts attributes the player has whose value differs from base or that carry modifiers;
        // those for which m_22086_ is false are skipped.
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES) {
            AttributeInstance instance = attribute.m_22086_() ? player.m_21051_(attribute) : null;

            if (instance != null && changed(instance)) {
                changed++;
            }
        }

        this.eyebrows[at] = tr("attributes.eyebrow", changed).getString();
        this.accents[at] = VITALS;
        this.icons[at] = item(new ItemStack(Items.f_42436_));
    }

    // the path page -----------------------------------------------------------------------------

    /**
     * Works out the path from the rings worn in curio slots, or from the dual flag the server
     * sent, and the mana source chosen for the dual path.
     */
    private void detectPath(Player player) {
        // Resolved again on every refresh, so a config change shows up at the next refresh.
        this.cursedRing = stackOf(TweaksConfig.RING_CURSED_ID.get());
        this.virtueRing = stackOf(TweaksConfig.RING_VIRTUE_ID.get());

        // An array, because the curios callback below cannot assign to local variables.
        boolean[] worn = new boolean[2];

        // Any runtime failure in the curios lookup leaves both flags false.
        try {
            Item cursed = this.cursedRing.m_41720_();
            Item virtue = this.virtueRing.m_41720_();

            CuriosApi.getCuriosHelper().getEquippedCurios(player).ifPresent(given -> {
                IItemHandlerModifiable handler = given;

                for (int i = 0; i < handler.getSlots(); i++) {
                    ItemStack stack = handler.getStackInSlot(i);

                    if (stack.m_41619_()) {
                        continue;
                    }

                    // A configured ring that did not resolve is skipped, so it never counts as
                    // worn.
                    if (!this.cursedRing.m_41619_() && stack.m_150930_(cursed)) worn[0] = true;
                    if (!this.virtueRing.m_41619_() && stack.m_150930_(virtue)) worn[1] = true;
                }
            });
        } catch (RuntimeException ignored) {
            // Nothing counts as worn when the curios lookup fails.
        }

        // Dual when CLIENT_DUAL holds this player's UUID, or when both rings are worn.
        boolean dual = ChaosRings.CLIENT_DUAL.contains(player.m_20148_())
                || (worn[0] && worn[1]);
        // Both rings give both, a single ring gives its own path, neither gives none.
        String id = dual ? "both" : worn[0] ? "cursed" : worn[1] ? "virtue" : "none";

        List<RingSelectionScreen.RingDef> paths = RingSelectionScreen.paths(true);
        // Paths come from RingSelectionScreen.paths(true); if no definition has the id, the second
        // listed one is used.
        this.path = paths.stream().filter(def -> def.id.equals(id)).findFirst().orElse(paths.get(1));

        // The mana source only applies to the dual path; an empty choice leaves source null.
        String choice = dual ? ManaChoice.of(player) : "";
        this.source = choice.isEmpty() ? null
                : RingSelectionScreen.sources().stream().filter(def -> def.id.equals(choice)).findFirst().orElse(null);
    }

    /**
     * Class page: hero with tags, description, summarised stats or exact modifiers, growth
     * milestones, the class skill card and the passives. A player without a class gets a short
     * placeholder.
     */
    private void buildClass(Doc d, boolean shift) {
        ClassDefinition def = this.classDef;

        if (def == null) {
            d.hero(item(new ItemStack(Items.f_42517_)), 13211455, tr("class.none"), 15918802, List.of());
            d.gap(8).text(tr("class.none_desc"), 11768962, 0);
            return;
        }

        int color = def.color() & 0xFFFFFF;

        List<Pill> pills = new ArrayList<>();
        // Each class tag becomes a plain pill under the class name.
        def.tags().forEach(tag -> pills.add(new Pill(Component.m_237113_(tag), 13211455, null)));

        d.hero(item(def.icon().m_41619_() ? new ItemStack(Items.f_42517_) : def.icon()), color,
                def.name(), color, pills);

        // A blank description is skipped rather than leaving an empty gap.
        if (!def.description().getString().isEmpty()) {
            d.gap(8).text(def.description(), 15918802, 0);
        }

        // The summarised stats by default; holding shift shows the exact attribute modifiers.
        if (!def.stats().isEmpty() || !def.attributes().isEmpty()) {
            // Exact modifiers are shown when the class has no summarised stats, or when shift is
            // held and there are modifiers. So a class with only modifiers always lists them, and
            // one with only stats ignores shift.
            boolean exact = def.stats().isEmpty() || (shift && !def.attributes().isEmpty());
            d.gap(INSET).heading(ce(exact ? "modifiers" : "traits"), null);

            if (exact) {
                for (AttributeEntry entry : def.attributes()) {
                    d.text(modifier(entry), 11768962, 2);
                }
            } else {
                for (Component line : def.stats()) {
                    d.text(line, 11768962, 2);
                }

                if (!def.attributes().isEmpty()) {
                    // The shift hint is only offered when shift would show something different.
                    d.text(ce("shift_hint"), 7230792, 2);
                }
            }
        }

        List<Component> milestones = ClientClassData.milestones();
        List<Boolean> done = ClientClassData.reachedMilestones();

        // Growth needs a positive growth value and at least one milestone, which also keeps the
        // fraction below from dividing by zero.
        if (def.growth() > 0 && !milestones.isEmpty()) {
            int reached = ClientClassData.reached();
            int total = milestones.size();

            d.gap(INSET).heading(tr("class.growth"), Component.m_237113_(reached + " / " + total));
            // One segment per milestone: 3 of 8 reached fills 0.375 of an 8-segment bar.
            d.bar(total, (float) reached / total, 10215548, null, null);
            // The current bonus is growth × reached: growth 0.02 with 3 reached gives 0.06, which
            // percent shows from its ×100 value with a plus and a percent sign.
            d.gap(4).text(Component.m_237110_("class_enhancement.screen.growth.now",
                            percent(def.growth() * reached), reached, total), 10215548, 0);
            d.text(Component.m_237110_("class_enhancement.screen.growth", percent(def.growth())),
                    11768962, 0);

            d.gap(3);

            for (int i = 0; i < milestones.size(); i++) {
                // The done list may be shorter than the milestones; missing entries count as not
                // reached.
                d.check(milestones.get(i), i < done.size() && done.get(i), null);
            }
        }

        Optional<SkillDefinition> skill = def.skill();

        if (skill.isPresent()) {
            SkillDefinition s = skill.get();
            SkillState state = ClientClassData.skill();

            // A skill with an id may have a client display hook, which can replace its name and
            // icon for the current state.
            Optional<SkillDisplay> display = s.id().flatMap(ClassClientHooks::skillDisplay);
            Component name = display.map(v -> v.name(s, state, s.name())).orElse(s.name());
            ItemStack icon = display.map(v -> v.icon(s, state, s.icon())).orElse(s.icon());

            List<Pill> badges = new ArrayList<>();

            // Passive skills get a passive badge, active ones a cooldown badge when their cooldown
            // is positive.
            if (s.passive()) {
                badges.add(new Pill(ce("skill.passive"), 13211455, null));
            } else if (s.cooldown() > 0) {
                badges.add(new Pill(Component.m_237110_("class_enhancement.screen.skill.cooldown",
                                duration(s.cooldown())), 13211455, null));
            }

            // The key hint is only for active skills with an id; the bound key's name is shown in
            // white.
            Component hint = s.passive() || s.id().isEmpty() ? null
                    : Component.m_237110_("class_enhancement.screen.skill.key",
                            Keys.SKILL.m_90863_().m_6881_().m_130940_(ChatFormatting.WHITE));

            d.gap(INSET).heading(ce("skill"), null);
            // Active skills pass a SkillLive, which makes the card draw the live cooldown, stacks
            // and, when the state has one, the meter.
            d.card(icon.m_41619_() ? null : item(icon), name, 15841909, badges,
                    s.description(), 15918802, color, hint,
                    s.passive() ? null : new SkillLive(color, state.hasMeter()));
        }

        if (!def.passives().isEmpty()) {
            d.gap(INSET).heading(ce("passives"), Component.m_237113_(String.valueOf(def.passives().size())));

            for (PassiveDefinition passive : def.passives()) {
                // A drawback passive gets a badge and a glow in the drawback colour instead of the
                // class colour.
                List<Pill> badges = passive.drawback()
                        ? List.of(new Pill(ce("passive.drawback"), 14709610, null))
                        : List.of();

                d.card(passive.icon().m_41619_() ? null : item(passive.icon()), passive.name(),
                        15841909, badges, passive.description(), 15918802,
                        passive.drawback() ? 14709610 : color, null, null);
                d.gap(3);
            }
        }
    }

    /**
     * Mastery page: for each visible skill tree, a hero with its counters, a rank bar, the learned
     * skills and a count of open ones, followed by the home boons.
     */
    private void buildMastery(Doc d) {
        boolean first = true;
        int studied = 0;

        for (SkillTree tree : SkillTrees.ALL) {
            if (!SkillStationScreen.visible(tree)) {
                continue;
            }

            int ranks = 0;
            int total = 0;
            List<SkillNode> learned = new ArrayList<>();
            int open = 0;

            for (SkillNode node : tree.nodes()) {
                int cap = SkillStationScreen.capOf(tree, node);
                // Stored ranks above the cap are clamped so the total never exceeds it.
                int rank = Math.min(SkillStationScreen.rankOf(tree, node), Math.max(cap, 0));

                // Nodes with no cap add nothing: they count neither toward the totals nor as
                // learned or open.
                if (cap > 0) {
                    total += cap;
                    ranks += rank;

                    if (rank > 0) {
                        learned.add(node);
                    } else {
                        open++;
                    }
                }
            }

            studied += ranks;

            // Trees are separated by a gap, but none comes before the first.
            if (!first) {
                d.gap(LINE + 4);
            }

            first = false;

            List<Pill> counters = new ArrayList<>();

            // Each tree counter becomes a pill of its translated key and its current value.
            for (int i = 0; i < tree.counterCount(); i++) {
                counters.add(new Pill(Component.m_237115_(tree.counterKey(i))
                        .m_130946_(" " + SkillStationScreen.counterOf(tree, i)), 13211455, null));
            }

            d.hero(item(new ItemStack(tree.tabIcon())), 15841909, Component.m_237115_(tree.titleKey()), 15841909,
                    counters);

            // Percent of capped ranks: 7 of 20 gives 35%; a tree with no ranks to earn shows 0%
            // and an empty bar.
            int percent = total == 0 ? 0 : Math.round(100.0F * ranks / total);
            d.gap(7).bar(0, total == 0 ? 0.0F : (float) ranks / total, 15841909,
                    tr("mastery.ranks", ranks, total), Component.m_237113_(percent + "%"));

            if (!learned.isEmpty()) {
                d.gap(5);

                for (SkillNode node : learned) {
                    d.add(skillRow(tree, node));
                }
            }

            if (open > 0) {
                // Nodes not yet learned are summarised as a count rather than listed.
                d.gap(3).text(tr("mastery.open", open), 7230792, 0);
            }
        }

        // studied sums the capped ranks of every visible tree, so this note shows only when no
        // tree has a rank.
        if (studied == 0) {
            d.gap(10).text(tr("mastery.none"), 11768962, 0);
        }

        // The home section is appended to every mastery page.
        buildHome(d);
    }

    /**
     * Home boon section: a hero, a bar of boons eaten against the total cap, and one checklist row
     * per boon.
     */
    private void buildHome(Doc d) {
        int eaten = 0;

        for (HomeBoon boon : HomeBoon.values()) {
            eaten += HomeBoons.clientCount(boon);
        }

        // Each boon counts up to five.
        int cap = HomeBoon.values().length * 5;

        d.gap(LINE + 4)
                .hero(item(new ItemStack(LinggangoItems.HOME_BOONS.get(HomeBoon.FEAST).get())), 13211455,
                        tr("home.title"), 13211455, List.of());

        // With six boons the cap is 30, so 12 eaten fills 0.4 of the bar and reads 40%.
        d.gap(7).bar(0, (float) eaten / cap, 13211455, tr("home.eaten", eaten, cap),
                Component.m_237113_(Math.round(100.0F * eaten / cap) + "%"));
        d.gap(5);

        for (HomeBoon boon : HomeBoon.values()) {
            int count = HomeBoons.clientCount(boon);
            // A boon is checked once it has been eaten five times; the note shows count/5.
            d.check(Component.m_237115_("item.linggango_tweaks." + boon.id()), count >= 5,
                    Component.m_237113_(count + "/5"));
        }

        if (eaten == 0) {
            d.gap(3).text(tr("home.none"), 7230792, 0);
        }
    }

    /** The banner texture of a damage kind, small (44×16) or full size (88×31). */
    static ResourceLocation bannerTexture(DamageKind kind, boolean small) {
        // The file name is the kind's id, with _small added for the 44 by 16 version.
        return new ResourceLocation("linggango_tweaks",
                "textures/gui/banners/" + kind.id + (small ? "_small" : "") + ".png");
    }

    private static Painter banner(DamageKind kind) {
        return (g, cx, cy, size) -> {
            g.m_280262_();
            // Draws the middle 22 by 8 of the small 44 by 16 banner, starting at u 11, v 4,
            // centred on the point.
            g.m_280411_(bannerTexture(kind, true), cx - 11, cy - 4, 22, 8,
                    11.0F, 4.0F, 22, 8, 44, 16);
        };
    }

    /** Draws the small or the full banner with its top-left at {@code (x, y)}. */
    private static void blitBanner(GuiGraphics g, DamageKind kind, int x, int y, boolean small) {
        g.m_280262_();

        if (small) {
            // The whole texture is drawn at its native size: 44 by 16 small, 88 by 31 full.
            g.m_280163_(bannerTexture(kind, true), x, y, 0.0F, 0.0F, 44, 16, 44, 16);
        } else {
            g.m_280163_(bannerTexture(kind, false), x, y, 0.0F, 0.0F, 88, 31, 88, 31);
        }
    }

    /**
     * The weapons in hand and where each of their damage kinds comes from, the art of the held
     * weapon, and the reference lists of damage kinds and combos.
     */
    private void buildCombat(Doc d) {
        Player player = this.f_96541_.f_91074_;

        if (player == null) {
            return;
        }

        // Level time rather than the screen clock, since reforge and imbuement state is read
        // against it.
        long now = player.m_9236_().m_46467_();

        // The main hand, and the off hand when it holds a weapon, each with the source of every kind.
        d.heading(tr("combat.weapons"), null);

        List<ItemStack> hands = new ArrayList<>();
        hands.add(player.m_21205_());
        // The off hand is listed only when Affinity counts what it holds as a weapon.
        if (Affinity.isWeapon(player.m_21206_())) hands.add(player.m_21206_());

        for (ItemStack stack : hands) {
            List<WeaponKind> kinds = new ArrayList<>();
            // Each hand lists its base kind, then a reforge kind and an imbued kind when present.
            kinds.add(new WeaponKind(Affinity.ofItem(stack), tr("combat.source.weapon")));

            Affinity.Reforge reforge = Affinity.reforgeOf(stack);
            if (reforge != null) {
                // A partial reforge is labelled with the half source key.
                kinds.add(new WeaponKind(reforge.kind(), tr(reforge.full(stack)
                        ? "combat.source.reforge" : "combat.source.reforge_half")));
            }

            DamageKind imbued = Affinity.imbuementOf(stack, now);
            if (imbued != null) {
                // Remaining imbuement time is rounded up to whole seconds: 21 ticks show as 2.
                kinds.add(new WeaponKind(imbued, tr("combat.source.imbued",
                        (Affinity.imbuementTicksLeft(stack, now) + 19L) / 20L)));
            }

            Component name = stack.m_41619_() ? tr("combat.unarmed") : stack.m_41786_();
            // Empty hands are shown with a fixed item looked up by id instead of an empty stack.
            d.add(new WeaponRow(item(stack.m_41619_()
                    ? new ItemStack(ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("mythsandlegends", "molten_fist")))
                    : stack), name, List.copyOf(kinds)));
            d.gap(3);
        }

        if (hands.size() > 1) {
            // A note shown when both hands are listed.
            d.text(tr("combat.dual"), 11768962, 0).gap(3);
        }

        // The art of the main-hand weapon, if it has one.
        Art art = Art.of(player.m_21205_());

        if (art == null) {
            d.text(tr("combat.no_art"), 11768962, 0);
        } else {
            ArtSkills.Node node = ArtSkills.node(art);

            // A rank of 0 or less counts as locked.
            if (ArtSkills.rank(player, art) <= 0) {
                // A locked art is named rather than hidden.
                d.text(tr("combat.art_locked", Component.m_237115_(node.titleKey())), 11768962, 0);
            } else {
                d.add(skillRow(ArtSkills.TREE, node));

                int cd = ArtClient.cooldown();
                // max is at least 1 so the fraction never divides by zero. The fill is 1 - cd /
                // max, so 100 of 400 ticks left fills 0.75 and reads 5s, since seconds round up.
                int max = Math.max(1, ArtClient.maxCooldown());
                d.gap(3).bar(0, 1.0F - (float) cd / max, cd <= 0 ? 15841909 : 13211455, tr("combat.cooldown"),
                        cd <= 0 ? tr("combat.ready") : Component.m_237113_((cd + 19) / 20 + "s"));
            }
        }

        // Every damage kind, in reference order.
        d.gap(LINE + 4).heading(tr("combat.kinds"), null);
        d.text(tr("combat.kinds_hint"), 11768962, 0).gap(4);

        // Banners follow BANNER_ORDER rather than the enum order.
        for (DamageKind kind : BANNER_ORDER) {
            d.add(new KindRow(kind)).gap(3);
        }

        // Every combo.
        d.gap(INSET + 2).heading(tr("combat.combos"), null);
        d.text(tr("combat.combos_hint"), 11768962, 0).gap(4);

        for (Combos.Combo combo : Combos.Combo.values()) {
            d.add(new ComboRow(combo)).gap(3);
        }
    }

    /** A skill row for one node, with its rank and a tooltip of title, description and effect. */
    private Block skillRow(SkillTree tree, SkillNode node) {
        // Tooltip lines: the title, then the description and the effect wrapped at 200 pixels,
        // each in its own colour.
        List<FormattedCharSequence> tooltip = new ArrayList<>();
        tooltip.add(Component.m_237115_(node.titleKey()).m_130938_(style -> style.m_178520_(15841909)).m_7532_());
        tooltip.addAll(this.f_96547_.m_92923_(Component.m_237115_(node.descKey())
                .m_130938_(style -> style.m_178520_(15918802)), 200));
        tooltip.addAll(this.f_96547_.m_92923_(Component.m_237115_(node.effectKey())
                .m_130938_(style -> style.m_178520_(11768962)), 200));

        Painter icon = (g, cx, cy, size) -> {
            float zoom = node.iconScale();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0.0F);

            // A scale of exactly 1 skips the scale step.
            if (zoom != 1.0F) {
                g.m_280168_().m_85841_(zoom, zoom, 1.0F);
            }

            // Nodes with an icon index use the 16×16 grid of the skill icon sheet.
            if (node.iconIndex() >= 0) {
                g.m_280262_();
                // Sheet cell for the index: index 37 reads u = 5 × 16 = 80 and v = 2 × 16 = 32.
                g.m_280163_(SKILL_ICONS, -8, -8, node.iconIndex() % 16 * 16, node.iconIndex() / 16 * 16, 16, 16,
                        256, 256);
            } else {
                // Nodes without an icon index draw their item instead.
                g.m_280480_(new ItemStack(node.icon()), -8, -8);
            }

            g.m_280168_().m_85849_();
        };

        // Rank text and the learned count are suppliers read on every draw, so they follow rank
        // changes between rebuilds.
        return new SkillRow(icon, Component.m_237115_(node.titleKey()), () -> {
            int cap = SkillStationScreen.capOf(tree, node);
            int rank = Math.min(SkillStationScreen.rankOf(tree, node), cap);
            // Tier grows with the share of the cap, round(5 × rank / cap) held within 1 to 5: rank
            // 2 of 3 gives 3, and even rank 0 gives 1. A cap of 0 or less gives 0.
            int tier = cap <= 0 ? 0 : Mth.m_14045_(Math.round(5.0F * rank / cap), 1, 5);
            return Gradients.tierWithFont(Component.m_237115_(node.rankKey(rank)), tier, Gradients.FONT_REFORGE_SMALL);
        }, () -> Math.min(SkillStationScreen.rankOf(tree, node), SkillStationScreen.capOf(tree, node)),
                SkillStationScreen.capOf(tree, node), tooltip);
    }

    /** One combo: its two kinds as banners, its name and its description. */
    private record ComboRow(Combos.Combo combo) implements Block {

        @Override
        public int height() {
            return ROW * 2;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered) {
            Font font = font();

            // The whole two-row box lights under the cursor, and only then supplies the tooltip.
            boolean lit = hovered && mx >= x && mx < x + w && my >= y && my < y + ROW * 2;
            Coffee.box(g, x, y, w, ROW * 2, lit ? 3937824 : 2426128, 1704717, 4530218);

            // A combo without a second kind shows "any" in its place.
            blitBanner(g, this.combo.a, x + 3, y + 3, true);
            // Each small banner is 44 wide, so the second starts at x + 49. A combo without a
            // second kind writes any in its place.
            if (this.combo.b != null) {
                blitBanner(g, this.combo.b, x + 49, y + 3, true);
            } else {
                g.m_280614_(font, tr("combat.any"), x + 54, y + 7, Coffee.opaque(7230792), false);
            }

            // Text starts at x + 99, right of both banner slots.
            int tx = x + 99;
            Component name = Component.m_237115_("linggango_tweaks.combo." + this.combo.id);
            g.m_280614_(font, name, tx, y + 3, Coffee.opaque(this.combo.a.color), true);

            Component desc = Component.m_237115_("linggango_tweaks.combo." + this.combo.id + ".desc");
            // The description is cut to one line; the full text is in the tooltip.
            g.m_280056_(font, Coffee.trim(font, desc.getString(), w - 105), tx, y + 12, Coffee.opaque(11768962), false);

            if (!lit) return null;

            List<FormattedCharSequence> tip = new ArrayList<>();
            tip.add(name.m_6881_().m_130938_(st -> st.m_178520_(this.combo.a.color)).m_7532_());
            tip.addAll(font.m_92923_(desc.m_6881_().m_130938_(st -> st.m_178520_(15918802)), 220));
            return tip;
        }
    }

    /** One damage kind: its banner, its name, the burst it belongs to and its boost hint. */
    private record KindRow(DamageKind kind) implements Block {

        @Override
        public int height() {
            return 35;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered) {
            Font font = font();
            boolean lit = hovered && mx >= x && mx < x + w && my >= y && my < y + 35;

            Coffee.box(g, x, y, w, 35, lit ? 3937824 : 2426128, 1704717, 4530218);

            // The full 88 by 31 banner on the left, with text from x + 96.
            blitBanner(g, this.kind, x + 2, y + 2, false);

            int tx = x + 96;
            g.m_280614_(font, this.kind.label(), tx, y + 5, Coffee.opaque(this.kind.color), true);

            String burst = Status.burstKey(this.kind);
            // Kinds without a burst key show no right-hand text.
            if (burst != null) {
                Component right = tr("combat.burst", Component.m_237115_(burst));
                g.m_280614_(font, right, x + w - 6 - font.m_92852_(right), y + 5, Coffee.opaque(7230792), false);
            }

            // The boost hint is cut to one line beside the banner.
            g.m_280056_(font, Coffee.trim(font, this.kind.boostHint().getString(), w - 102), tx, y + 20,
                    Coffee.opaque(11768962), false);
            return null;
        }
    }

    /** A damage kind a weapon deals, and where that kind came from. */
    private record WeaponKind(DamageKind kind, Component source) {
    }

    /** One weapon in hand and every kind it deals — base kind, reforge, imbuement. */
    private record WeaponRow(Painter icon, Component name, List<WeaponKind> kinds) implements Block {

        @Override
        public int height() {
            return 40;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered) {
            Font font = font();

            // The box is 38 tall inside a 40-pixel block, leaving a 2-pixel gap below.
            Coffee.box(g, x, y, w, 38, 2426128, 1704717, 4530218);
            Coffee.box(g, x + 2, y + 2, 19, 19, 1180682, 1704717, 4530218);
            this.icon.paint(g, x + 11, y + 11, 22);

            g.m_280056_(font, Coffee.trim(font, this.name.getString(), w - 32), x + 26, y + 6, Coffee.opaque(15918802), false);

            // The kinds sit side by side; those that do not fit in the row are left out.
            int bx = x + 26;
            List<FormattedCharSequence> tip = null;
            for (WeaponKind k : this.kinds) {
                // Each entry spans the 44-pixel banner plus 4, then the wider of its kind name and
                // its source text.
                int span = 48 + Math.max(font.m_92852_(k.kind().label()), font.m_92852_(k.source()));
                // The first entry that would pass the right edge stops the loop, so it and every
                // later one are left out.
                if (bx + span > x + w - 4) break;

                blitBanner(g, k.kind(), bx, y + ROW + 8, true);
                g.m_280614_(font, k.kind().label(), bx + 48, y + ROW + 7, Coffee.opaque(k.kind().color), false);
                g.m_280614_(font, k.source(), bx + 48, y + ROW + 16, Coffee.opaque(7230792), false);

                // Hovering an entry shows its kind name and boost hint.
                if (hovered && mx >= bx && mx < bx + span && my >= y + ROW + 7 && my < y + 36) {
                    tip = List.of(k.kind().label().m_7532_(),
                            k.kind().boostHint().m_130938_(st -> st.m_178520_(11768962)).m_7532_());
                }

                // Entries are 10 pixels apart.
                bx += span + 10;
            }
            return tip;
        }
    }

    /**
     * Difficulty page: delegates to DifficultyPage, or shows a placeholder hero when the
     * difficulty mod is not loaded.
     */
    private void buildDifficulty(Doc d) {
        if (!DIFFICULTY) {
            d.hero(item(new ItemStack(Items.f_42678_)), 7230792, tr("difficulty.missing"), 11768962, List.of());
            return;
        }

        DifficultyPage.build(this, d, this.f_96541_.f_91074_.m_9236_().m_9598_());
    }

    /**
     * The mob stages from the config, each reached once its advancement is done; entries are
     * written as {@code stage|advancement}.
     */
    private void threat(Doc d) {
        // The threat section is left out entirely when mob stages are disabled.
        if (!TweaksConfig.MOB_STAGES_ENABLED.get()) {
            return;
        }

        List<Check> rows = new ArrayList<>();
        Component current = tr("threat.early");
        // The early stage is always reached and counts as current until a later one is reached.
        rows.add(new Check(tr("threat.early"), true, null));

        for (String raw : TweaksConfig.MOB_STAGES.get()) {
            // Entries without a bar, or whose id m_135820_ cannot read, are skipped.
            int bar = raw.indexOf('|');
            ResourceLocation id = bar < 0 ? null : ResourceLocation.m_135820_(raw.substring(bar + 1).trim());

            if (id == null) {
                continue;
            }

            String stage = raw.substring(0, bar).trim();
            // The key is built from the stage name; the second argument is that name with its
            // first letter upper-cased, so night gives Night.
            Component name = Component.m_264568_("gui.linggango_tweaks.stats.threat." + stage,
                    stage.isEmpty() ? stage : Character.toUpperCase(stage.charAt(0)) + stage.substring(1));
            Advancement advancement = advancement(id);
            boolean reached = reached(advancement);
            // When the advancement has an m_138320_ value, the row gets a right-hand note from it.
            Component after = advancement != null && advancement.m_138320_() != null
                    ? tr("threat.after", advancement.m_138320_().m_14977_()) : null;
            rows.add(new Check(name, reached, after));

            // The last reached stage in config order becomes current, so the config order decides
            // which stage the heading names.
            if (reached) {
                current = name;
            }
        }

        d.gap(10).heading(tr("threat"), current);
        rows.forEach(d::add);
    }

    /**
     * Path page: the path hero with its short description and its blessings and curses, then, for
     * the dual path with a chosen source, the source card and its own lists.
     */
    private void buildPath(Doc d) {
        RingSelectionScreen.RingDef def = this.path;
        List<Pill> pills = new ArrayList<>();
        String eyebrow = RingSelectionScreen.eyebrowFor(def.id);

        if (!eyebrow.isEmpty()) {
            pills.add(new Pill(Component.m_237113_(eyebrow), def.themeColor, null));
        }

        d.hero(ringPainter(def), def.themeColor, def.title, def.themeColor, pills);
        d.gap(8).text(Component.m_237113_(def.shortDesc).m_130940_(ChatFormatting.ITALIC), 11768962, 0);

        // A path with neither blessings nor curses says so instead of showing empty lists.
        if (def.blessings.isEmpty() && def.curses.isEmpty()) {
            d.gap(8).text(tr("path.nothing"), 7230792, 0);
        } else {
            d.gap(10);
            lists(d, def);
        }

        if (this.source != null) {
            d.gap(12).heading(tr("path.source"), null);
            RingSelectionScreen.RingDef s = this.source;
            d.card(texture(s.texture), s.title, s.themeColor, List.of(), Component.m_237113_(s.shortDesc), 11768962,
                    s.themeColor, null, null);
            d.gap(8);
            lists(d, s);
        }
    }

    /**
     * Souls page: soul count against the container, nearby servants, phylactery state, lichdom
     * details for a lich, and fixed bridge notes.
     */
    private void buildSouls(Doc d) {
        Player player = this.f_96541_.f_91074_;

        if (player == null) {
            return;
        }

        int souls = SEHelper.getSoulAmountInt(player);
        boolean arca = SEHelper.getSEActive(player);
        ItemStack totem = TotemFinder.FindTotem(player);
        // Capacity comes from the arca config while it is active, otherwise from the totem found
        // on the player, otherwise 0.
        int max = arca ? MainConfig.MaxArcaSouls.get()
                : totem.m_41619_() ? 0 : ITotem.maximumSouls(totem);
        boolean lich = LichdomHelper.isLich(player);

        List<Pill> pills = new ArrayList<>();

        if (lich) {
            pills.add(new Pill(tr("souls.lich"), SOUL_PURPLE, null));
        }

        d.hero(item(stackOf("goety:totem_of_souls")), SOUL_PURPLE, tr("souls.title"), SOUL_PURPLE, pills);

        // With no container a note replaces the bar.
        if (max <= 0) {
            d.gap(8).text(tr("souls.no_container"), 11768962, 0);
        } else {
            // The fill is capped at 1, so a count above capacity still draws a full bar.
            d.gap(8).bar(0, Math.min(1.0F, (float) souls / max), SOUL_PURPLE, tr(arca ? "souls.arca" : "souls.totem"),
                    Component.m_237113_(souls + " / " + max));
        }

        // Owned servants within 64 blocks.
        UUID me = player.m_20148_();
        // Counts living entities in a box grown 64 blocks around the player whose owner id equals
        // the player's UUID.
        long servants = player.m_9236_()
                .m_6443_(LivingEntity.class, player.m_20191_().m_82400_(64.0),
                        e -> e instanceof IOwned owned && me.equals(owned.getOwnerId())).size();
        d.gap(12).heading(tr("souls.servants"), Component.m_237113_(String.valueOf(servants)));
        d.gap(4).text(tr("souls.servants_hint"), 11768962, 0);

        CompoundTag phyl = SkillStationScreen.phylactery();
        d.gap(12).heading(tr("souls.phylactery"), null);

        // The phylactery data comes from SkillStationScreen; without the bound flag none is bound.
        if (phyl.m_128471_("bound")) {
            d.gap(4).text(tr("souls.phylactery_at", phyl.m_128451_("x"), phyl.m_128451_("y"), phyl.m_128451_("z"),
                    phyl.m_128461_("dim")), 15918802, 0);
            long cd = phyl.m_128454_("cooldown");
            // Ready only for a lich with no cooldown left; a positive cooldown is shown as a
            // duration.
            d.gap(3).check(tr(lich ? "souls.phylactery_ready" : "souls.phylactery_not_lich"), lich && cd <= 0L,
                    cd > 0L ? duration((int) cd) : null);
        } else {
            d.gap(4).text(tr("souls.phylactery_none"), 11768962, 0);
        }

        if (lich) {
            buildLichdom(d, player, souls);
        }

        d.gap(12).heading(tr("souls.bridges"), null);
        d.bullets(List.of(tr("souls.bridge_lp").getString(), tr("souls.bridge_mana").getString(),
                tr("souls.bridge_power").getString()), 15918802, SOUL_PURPLE);
    }

    /** Sunlight, soul healing and the rules that apply while the player is a lich. */
    private void buildLichdom(Doc d, Player player, int souls) {
        // Lichdom section: sunlight exposure, soul healing and the list of lich rules, several of
        // them depending on config flags.
        boolean fireproof = MobUtil.isFireImmune(player);
        boolean helmet = !player.m_6844_(EquipmentSlot.HEAD).m_41619_();
        Level level = player.m_9236_();
        // All six conditions must hold for sunlight to count; the last is evaluated at the block
        // at the player's x, eye height and z.
        boolean sun = level.m_46461_() && !level.m_46471_() && !player.m_20071_() && !player.f_146808_
                && player.m_213856_() > 0.5F
                && level.m_45527_(BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_()));
        // Label priority: out of the sun is safe, then fire immunity, then something in the head
        // slot, and only otherwise burning.
        String sunKey = !sun ? "safe" : fireproof ? "fireproof" : helmet ? "helmet" : "burning";

        d.gap(12).heading(tr("souls.lichdom"), null, SOUL_PURPLE, SOUL_PURPLE);
        // The row counts as fine when the sun does not reach the player or either protection
        // applies.
        d.gap(4).check(tr("souls.lich_sun"), !sun || fireproof || helmet, tr("souls.lich_sun_" + sunKey));

        int cost = MainConfig.LichHealCost.get();
        int smite = LichdomHelper.smited(player);
        // The first matching key wins, in this order: off by config, full when health is at its
        // maximum, smited, burning without fire immunity, no_souls when souls are below the cost,
        // else healing.
        String heal = !MainConfig.LichSoulHeal.get() ? "off"
                : player.m_21223_() >= player.m_21233_() ? "full"
                : smite > 0 ? "smited"
                : player.m_6060_() && !fireproof ? "burning" : souls < cost ? "no_souls" : "healing";
        // Counts as fine when full or healing; the note is the smite time while smited, otherwise
        // the state's text.
        d.gap(3).check(tr("souls.lich_heal", MainConfig.LichHealAmount.get(), MainConfig.LichHealSeconds.get(), cost),
                heal.equals("full") || heal.equals("healing"),
                smite > 0 ? duration(smite) : tr("souls.lich_heal_" + heal));

        List<String> rules = new ArrayList<>();
        rules.add(tr("souls.lich_rule_hunger").getString());
        rules.add(tr("souls.lich_rule_immune").getString());
        rules.add(tr("souls.lich_rule_undead").getString());

        if (MainConfig.LichUndeadFriends.get()) {
            // When the powerful-foes option is on, the friends rule quotes its health limit cut to
            // a whole number.
            rules.add(MainConfig.LichPowerfulFoes.get()
                    ? tr("souls.lich_rule_friends",
                    (int) (double) MainConfig.LichPowerfulFoesHealth.get()).getString()
                    : tr("souls.lich_rule_friends_all").getString());
        }

        if (MainConfig.LichVillagerHate.get()) {
            rules.add(tr("souls.lich_rule_villagers").getString());
        }

        if (MainConfig.LichTouch.get()) {
            rules.add(tr("souls.lich_rule_touch").getString());
        }

        rules.add(tr("souls.lich_rule_frost").getString());

        if (IronLoaded.IRON_SPELLBOOKS.isLoaded()) {
            rules.add(tr("souls.lich_rule_iron").getString());
        }

        rules.add(tr("souls.lich_rule_ring").getString());

        if (MainConfig.LichArcaRemove.get()) {
            rules.add(tr("souls.lich_rule_arca").getString());
        }

        d.gap(6).bullets(rules, 15918802, SOUL_PURPLE);
    }

    /** Blessings and curses of a path, side by side on a wide page and stacked otherwise. */
    private void lists(Doc d, RingSelectionScreen.RingDef def) {
        // Curse text is the body text colour mixed 30% toward the curse colour.
        int badText = Gfx.lerpColor(0.3F, 15918802, 14709610);

        // From 300 pixels the lists sit in two columns: w 320 gives (320 - 12) / 2 = 154 each, the
        // same split Columns computes when drawing.
        if (d.w >= 300) {
            int colW = (d.w - 12) / 2;
            Doc left = new Doc(colW);
            left.heading(Component.m_237113_(def.posName.toUpperCase(Locale.ROOT)), null, 10215548, 10215548);
            left.bullets(def.blessings, 15918802, 10215548);
            Doc right = new Doc(colW);
            right.heading(Component.m_237113_(def.negName.toUpperCase(Locale.ROOT)), null, 14709610, 14709610);
            right.bullets(def.curses, badText, 14709610);
            // Each column's blocks are wrapped in one Stack, so Columns can take the taller side
            // as its height.
            d.add(new Columns(new Stack(left.blocks), new Stack(right.blocks), 12));
            return;
        }

        d.heading(Component.m_237113_(def.posName.toUpperCase(Locale.ROOT)), null, 10215548, 10215548);
        d.bullets(def.blessings, 15918802, 10215548);
        d.gap(8).heading(Component.m_237113_(def.negName.toUpperCase(Locale.ROOT)), null, 14709610, 14709610);
        d.bullets(def.curses, badText, 14709610);
    }

    /**
     * Attributes page: vital tiles, then attribute rows grouped by mod, listing modified and core
     * attributes unless shift shows them all.
     */
    private void buildAttributes(Doc d, boolean shift) {
        Player player = this.f_96541_.f_91074_;
        d.heading(tr("attributes.vitals"), null);

        List<Tile> tiles = new ArrayList<>();
        tiles.add(new Tile(tr("attributes.health"), () -> {
            String value = tenths(player.m_21223_()) + " / " + tenths(player.m_21233_());
            // When m_6103_ is positive it is appended after a plus.
            return player.m_6103_() > 0.0F ? value + " +" + tenths(player.m_6103_()) : value;
        }, VITALS, () -> player.m_21233_() <= 0.0F ? 0.0F : player.m_21223_() / player.m_21233_()));
        tiles.add(new Tile(tr("attributes.armor"), () -> number(value(player, Attributes.f_22284_)), 11633769, null));
        tiles.add(new Tile(tr("attributes.toughness"), () -> number(value(player, Attributes.f_22285_)), 11633769, null));
        // Food is shown out of 20 with a matching fill.
        tiles.add(new Tile(tr("attributes.food"), () -> player.m_36324_().m_38702_() + " / 20", 15841909,
                () -> player.m_36324_().m_38702_() / 20.0F));
        // The level tile's fill is player.f_36080_ as it stands.
        tiles.add(new Tile(tr("attributes.level"), () -> String.valueOf(player.f_36078_), 10215548,
                () -> player.f_36080_));
        // Five tiles per row from 330 pixels, three from 200, else two.
        d.add(new Tiles(tiles, d.w >= 330 ? 5 : d.w >= 200 ? 3 : 2));

        // Always listed, even when unchanged.
        Set<Attribute> core = Set.of(Attributes.f_22276_, Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22283_,
                Attributes.f_22279_, Attributes.f_22278_, Attributes.f_22286_, ForgeMod.BLOCK_REACH.get(),
                ForgeMod.ENTITY_REACH.get());

        // Vanilla first, then the mods by display name.
        Map<String, List<AttrRow>> groups = new TreeMap<>(Comparator.comparing((String ns) -> !ns.equals("minecraft"))
                .thenComparing(StatsScreen::modName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(Comparator.naturalOrder()));
        int hidden = 0;

        for (Attribute attribute : ForgeRegistries.ATTRIBUTES) {
            if (!attribute.m_22086_()) {
                continue;
            }

            AttributeInstance instance = player.m_21051_(attribute);
            ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attribute);

            if (instance != null && key != null) {
                // changed compares against the instance base and only picks colours; the hiding
                // test below uses modified, which compares against the attribute default.
                boolean changed = changed(instance);

                // A row is hidden when its value equals the default and it has no modifiers,
                // unless shift is held or it is in the core set; hidden rows are counted for the
                // closing note.
                if (!modified(attribute, instance) && !shift && !core.contains(attribute)) {
                    hidden++;
                    continue;
                }

                // Attributes under the forge namespace are listed in the vanilla group.
                String namespace = key.m_135827_().equals("forge") ? "minecraft" : key.m_135827_();
                // The TreeMap orders the groups: minecraft first (false sorts before true), then
                // by mod display name ignoring case, then by raw namespace, so two mods sharing a
                // display name stay separate keys.
                groups.computeIfAbsent(namespace, k -> new ArrayList<>()).add(attrRow(attribute, instance, changed));
            }
        }

        // Two columns of rows from 300 pixels of width.
        int columns = d.w >= 300 ? 2 : 1;

        for (Map.Entry<String, List<AttrRow>> group : groups.entrySet()) {
            List<AttrRow> rows = group.getValue();
            // Rows inside a group are sorted by translated name, ignoring case.
            rows.sort(Comparator.comparing((AttrRow row) -> row.name().getString(), String.CASE_INSENSITIVE_ORDER));
            d.gap(9).heading(Component.m_237113_(modName(group.getKey())),
                    Component.m_237113_(String.valueOf(rows.size())));
            d.add(new AttrRows(List.copyOf(rows), columns));
        }

        // With rows hidden the note gives their count; with shift held and nothing hidden it says
        // every attribute is shown.
        if (hidden > 0) {
            d.gap(6).text(tr("attributes.hidden", hidden), 7230792, 0);
        } else if (shift) {
            d.gap(6).text(tr("attributes.all"), 7230792, 0);
        }
    }

    /**
     * Builds one row: the translated name, the current value, and a tooltip listing value, base,
     * each modifier and the default.
     */
    private AttrRow attrRow(Attribute attribute, AttributeInstance instance, boolean changed) {
        Component name = Component.m_237115_(attribute.m_22087_());
        List<FormattedCharSequence> tooltip = new ArrayList<>();
        tooltip.add(name.m_6881_().m_130938_(style -> style.m_178520_(15841909)).m_7532_());
        tooltip.add(tr("attributes.value", number(instance.m_22135_())).m_130938_(style -> style.m_178520_(15918802))
                .m_7532_());
        tooltip.add(tr("attributes.base", number(instance.m_22115_())).m_130938_(style -> style.m_178520_(11768962))
                .m_7532_());

        for (AttributeModifier modifier : instance.m_22122_()) {
            double amount = modifier.m_22218_();
            String sign = amount >= 0.0 ? "+" : "";
            // Addition shows the raw amount; the two multiply operations show it ×100 as a percent
            // of base or total, so 0.15 on base reads +15% followed by the of_base text.
            String text = switch (modifier.m_22217_()) {
                case ADDITION -> sign + number(amount);
                case MULTIPLY_BASE -> sign + number(amount * 100.0) + "% " + tr("attributes.of_base").getString();
                case MULTIPLY_TOTAL -> sign + number(amount * 100.0) + "% " + tr("attributes.of_total").getString();
            };
            // Each modifier line is indented one space and coloured by its sign.
            tooltip.add(Component.m_237113_(" " + text)
                    .m_130938_(style -> style.m_178520_(amount >= 0.0 ? 10215548 : 14709610)).m_7532_());
        }

        tooltip.add(tr("attributes.default", number(attribute.m_22082_())).m_130938_(style -> style.m_178520_(7230792))
                .m_7532_());
        // The value supplier reads the instance on each draw.
        return new AttrRow(name, () -> number(instance.m_22135_()), changed, tooltip);
    }

    /** Whether anything moves the value away from the instance's base. */
    private static boolean changed(AttributeInstance instance) {
        // True when the value differs from base by more than 0.0001, or when any modifier is
        // present, even one that adds 0.
        return Math.abs(instance.m_22135_() - instance.m_22115_()) > 0.0001 || !instance.m_22122_().isEmpty();
    }

    /** Whether the value differs from the attribute's default or has modifiers. */
    private static boolean modified(Attribute attribute, AttributeInstance instance) {
        // Same tolerance as changed but against the attribute default, so a changed base without
        // modifiers still counts.
        return Math.abs(instance.m_22135_() - attribute.m_22082_()) > 0.0001 || !instance.m_22122_().isEmpty();
    }

    private static double value(Player player, Attribute attribute) {
        AttributeInstance instance = player.m_21051_(attribute);
        // An attribute the player does not have reads 0.
        return instance == null ? 0.0 : instance.m_22135_();
    }

    private static String modName(String namespace) {
        // Falls back to the raw namespace when no loaded mod has that id.
        return ModList.get().getModContainerById(namespace).map(c -> c.getModInfo().getDisplayName())
                .orElse(namespace);
    }

    private static String tenths(double value) {
        // Rounds to one decimal: 7.25 becomes 72.5, rounds to 73, and shows as 7.3.
        return number(Math.round(value * 10.0) / 10.0);
    }

    /** Whole numbers without a fraction, everything else in the attribute format. */
    private static String number(double value) {
        // Values within 0.005 of a whole number print as integers: 19.998 prints 20.
        if (Math.abs(value - Math.rint(value)) < 0.005) {
            return String.valueOf((long) Math.rint(value));
        }

        return ItemStack.f_41584_.format(value);
    }

    /**
     * Class modifier line: the signed amount, a percent for both multiply operations, then the
     * attribute name, in the positive or the negative colour.
     */
    private static Component modifier(AttributeEntry entry) {
        double amount = entry.amount();
        boolean percent = entry.operation() != AttributeModifier.Operation.ADDITION;
        double shown = percent ? amount * 100.0 : amount;
        String value = (amount >= 0.0 ? "+" : "") + ItemStack.f_41584_.format(shown) + (percent ? "%" : "");
        return Component.m_237113_(value + " ").m_7220_(Component.m_237115_(entry.attribute().m_22087_()))
                .m_130938_(style -> style.m_178520_(amount >= 0.0 ? 10215548 : 14709610));
    }

    private static String percent(double fraction) {
        // A fraction of 0.06 is formatted from 6.0 with a plus and a percent sign.
        return "+" + ItemStack.f_41584_.format(fraction * 100.0) + "%";
    }

    /** Ticks as hours, minutes and seconds, leaving out zero parts. */
    private static Component duration(int ticks) {
        // Ticks are rounded to seconds; 73,800 ticks are 3,690 seconds, shown as 1h 1m 30s.
        int seconds = Math.round(ticks / 20.0F);
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        StringBuilder out = new StringBuilder();

        if (hours > 0) {
            out.append(hours).append('h');
        }

        if (minutes > 0) {
            out.append(out.isEmpty() ? "" : " ").append(minutes).append('m');
        }

        // Seconds are shown when non-zero or when nothing else was, so 0 ticks read 0s.
        if (rest > 0 || out.isEmpty()) {
            out.append(out.isEmpty() ? "" : " ").append(rest).append('s');
        }

        return Component.m_237113_(out.toString());
    }

    @Nullable
    private static Advancement advancement(ResourceLocation id) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // null when there is no connection.
        return connection == null ? null : connection.m_105145_().m_104396_().m_139337_(id);
    }

    /** Reads the client's advancement progress through reflection, as the field is private. */
    private static boolean reached(@Nullable Advancement advancement) {
        // Reads the progress map of ClientAdvancements through the cached field; a null
        // advancement, a missing connection or any failure counts as not reached.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();

        if (advancement != null && connection != null) {
            try {
                // The field is looked up once through Forge's reflection helper and kept in the
                // static.
                if (progressField == null) {
                    progressField = ObfuscationReflectionHelper.findField(ClientAdvancements.class, PROGRESS_FIELD);
                }

                Object progress = ((Map<?, ?>) progressField.get(connection.m_105145_())).get(advancement);
                // Only an AdvancementProgress entry for this advancement whose m_8193_ is true
                // counts.
                return progress instanceof AdvancementProgress p && p.m_8193_();
            } catch (ReflectiveOperationException | RuntimeException e) {
                return false;
            }
        }

        return false;
    }

    private static ItemStack stackOf(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        Item item = location == null ? null : ForgeRegistries.ITEMS.getValue(location);
        // An unreadable id, an unknown id or the registry's air item all give the empty stack.
        return item != null && item != Items.f_41852_ ? new ItemStack(item) : ItemStack.f_41583_;
    }

    private static MutableComponent tr(String key, Object... args) {
        // Screen text keys share the gui.linggango_tweaks.stats. prefix; args fill the
        // placeholders.
        return Component.m_237110_("gui.linggango_tweaks.stats." + key, args);
    }

    private static Component ce(String key) {
        // Keys taken from the class screen's translations.
        return Component.m_237115_("class_enhancement.screen." + key);
    }

    private static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    /** How many rows the pills take when wrapped into {@code avail}. */
    private static int pillRows(List<Pill> pills, int avail) {
        // Pills wrap like words: a row breaks before a pill that would pass avail, unless it is
        // first in its row. With avail 100 and three pills of 40, two fit per row, giving 2 rows.
        if (pills.isEmpty()) {
            return 0;
        }

        int rows = 1;
        int x = 0;

        for (Pill pill : pills) {
            int pw = pill.width();

            // Breaking only when x is above 0 means a pill wider than avail still gets a row of
            // its own.
            if (x > 0 && x + pw > avail) {
                rows++;
                x = 0;
            }

            x += pw + 3;
        }

        return rows;
    }

    /** Draws the pills wrapped into {@code avail} and returns the tip of the one under the cursor. */
    @Nullable
    private static List<FormattedCharSequence> drawPills(GuiGraphics g, List<Pill> pills, int x, int y, int avail,
                                                         int mx, int my, boolean hovered) {
        // Same wrapping as pillRows, so the drawn rows match the height Doc.hero reserved; rows
        // are 13 pixels apart.
        List<FormattedCharSequence> out = null;
        int cx = 0;
        int cy = 0;

        for (Pill pill : pills) {
            int w = pill.width();

            if (cx > 0 && cx + w > avail) {
                cy += 13;
                cx = 0;
            }

            Coffee.pill(g, font(), pill.text(), x + cx, y + cy, pill.color());

            // The hit box is each pill's width and 11 pixels tall.
            if (hovered && pill.tip() != null && mx >= x + cx && mx < x + cx + w && my >= y + cy
                    && my < y + cy + 11) {
                out = pill.tip();
            }

            cx += w + 3;
        }

        return out;
    }

    private record Pill(Component text, int color, @Nullable List<FormattedCharSequence> tip) {

        int width() {
            // Text width plus 4 pixels of padding on each side.
            return font().m_92852_(this.text) + 8;
        }
    }

    /** Builds a page as a list of blocks stacked top to bottom. */
    private static final class Doc {

        /**
         * Blocks in page order; ensureBuilt copies them.
         */
        final List<Block> blocks = new ArrayList<>();
        /**
         * Content width that every wrap and layout choice uses.
         */
        final int w;

        Doc(int w) {
            this.w = w;
        }

        Doc add(Block block) {
            this.blocks.add(block);
            return this;
        }

        /**
         * A gap before anything else is skipped, so a page or column never starts with space.
         */
        Doc gap(int h) {
            if (!this.blocks.isEmpty()) {
                this.blocks.add(new Gap(h));
            }

            return this;
        }

        Doc heading(Component label, @Nullable Component right) {
            // The default heading uses the standard mark and title colours.
            return heading(label, right, 13211455, 15841909);
        }

        Doc heading(Component label, @Nullable Component right, int mark, int color) {
            return add(new Heading(label, right, mark, color));
        }

        Doc text(Component component, int color, int indent) {
            List<Line> lines = new ArrayList<>();

            // Wraps to the width less the indent, so indented text stays inside the page.
            for (FormattedCharSequence seq : font().m_92923_(component, this.w - indent)) {
                lines.add(new Line(seq, false));
            }

            return add(new Lines(lines, color, indent, 0));
        }

        Doc bullets(List<String> items, int color, int mark) {
            List<Line> lines = new ArrayList<>();

            for (String item : items) {
                // Each item wraps to the width less BULLET, and only its first line is marked.
                List<FormattedCharSequence> wrapped = font().m_92923_(Component.m_237113_(item), this.w - BULLET);

                for (int i = 0; i < wrapped.size(); i++) {
                    lines.add(new Line(wrapped.get(i), i == 0));
                }
            }

            return add(new Lines(lines, color, BULLET, mark));
        }

        Doc check(Component text, boolean done, @Nullable Component right) {
            return add(new Check(text, done, right));
        }

        Doc bar(int segments, float fraction, int color, @Nullable Component left, @Nullable Component right) {
            return add(new Bar(segments, fraction, color, left, right));
        }

        Doc hero(Painter icon, int accent, Component title, int titleColor, List<Pill> pills) {
            int tx = HERO_BOX + 8;
            // Pills start right of the 34-pixel icon box plus 8 pixels of gap.
            int rows = pillRows(pills, this.w - tx);
            // Height is the taller of the icon box and the title plus pill rows: two rows give
            // max(34, 17 + 26) = 43.
            int h = Math.max(HERO_BOX, LINE + 7 + rows * (LINE + 3));
            return add(new Hero(icon, accent, title, titleColor, List.copyOf(pills), h));
        }

        Doc card(@Nullable Painter icon, Component name, int nameColor, List<Pill> badges,
                 Component desc, int descColor, int glow, @Nullable Component note, @Nullable SkillLive live) {
            int tx = INSET + 17;
            // An empty description gives no lines.
            List<FormattedCharSequence> lines = desc.getString().isEmpty()
                    ? List.of()
                    : font().m_92923_(desc, this.w - tx - PAD);
            // At least 24; otherwise the title row, the description lines, an optional note line
            // and 4 pixels, so three lines and a note give 17 + 30 + 10 + 4 = 61.
            int h = Math.max(24, LINE + 7 + lines.size() * LINE + (note != null ? LINE : 0) + 4);

            // A live skill card has room for its charge bar, and for the meter bar if it has one.
            if (live != null) {
                // Live cards add LINE to fit the charge and meter bars, or PAD for the charge bar
                // alone.
                h += live.meter() ? LINE : PAD;
            }

            return add(new Card(icon, name, nameColor, List.copyOf(badges),
                    List.copyOf(lines), descColor, glow, note, live, h));
        }
    }

    /** Blocks drawn one under another as a single block. */
    private record Stack(List<Block> blocks) implements Block {

        @Override
        public int height() {
            int h = 0;

            for (Block block : this.blocks) {
                h += block.height();
            }

            return h;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            List<FormattedCharSequence> out = null;

            for (Block block : this.blocks) {
                List<FormattedCharSequence> hit = block.draw(g, x, y, w, mx, my, hovered);

                if (hit != null) {
                    out = hit;
                }

                // Children advance by their own heights, matching height().
                y += block.height();
            }

            // The last tip found wins.
            return out;
        }
    }

    /** Two blocks side by side, split evenly around the gap. */
    private record Columns(Block left, Block right, int gap) implements Block {

        @Override
        public int height() {
            return Math.max(this.left.height(), this.right.height());
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            // Splits its own draw width evenly around the gap.
            int colW = (w - this.gap) / 2;
            List<FormattedCharSequence> a = this.left.draw(g, x, y, colW, mx, my, hovered);
            List<FormattedCharSequence> b = this.right.draw(g, x + colW + this.gap, y, colW, mx, my, hovered);
            // The left column's tip wins when both report one.
            return a != null ? a : b;
        }
    }

    /** Marks a card as the class skill, drawn with its live cooldown and meter. */
    private record SkillLive(int accent, boolean meter) {
    }

    /**
     * Hero block: an accent-framed icon box, a large title and wrapped pills; Doc.hero computes
     * its height.
     */
    private record Hero(Painter icon, int accent, Component title, int titleColor,
                        List<Pill> pills, int height) implements Block {

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();

            int box = HERO_BOX;
            Coffee.box(g, x, y, box, box, 2426128, 1704717, 4530218);
            Coffee.edge(g, x, y, box, box, 0.6F, this.accent);
            // A vertical glow from clear to 22% accent inside the icon box.
            g.m_280024_(x + 1, y + 1, x + box - 1, y + box - 1, Gfx.argb(0.0F, this.accent),
                    Gfx.argb(0.22F, this.accent));
            this.icon.paint(g, x + box / 2, y + box / 2, box);

            // The title shrinks to fit the width left of the icon box.
            int tx = x + box + 8;
            // The title is drawn at 1.5 and shrunk to fit: with 120 pixels of room, a title 100
            // wide (150 scaled) draws at 1.5 × 120 / 150 = 1.2.
            int tw = Math.round(font.m_92852_(this.title) * TITLE_SCALE);
            float scale = tw > w - box - 8 ? TITLE_SCALE * (w - box - 8) / tw : TITLE_SCALE;

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(tx, y + 2, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            g.m_280614_(font, this.title, 0, 0, Coffee.opaque(this.titleColor), true);
            g.m_280168_().m_85849_();

            // Pills go under the title, and their tip is the block's result.
            return drawPills(g, this.pills, tx, y + LINE + 7, w - box - 8, mx, my, hovered);
        }
    }

    /**
     * Card block: a coloured side strip, an icon or diamond, the name, badges on the right, the
     * wrapped description, an optional note and, for live skills, the charge and meter bars.
     */
    private record Card(@Nullable Painter icon, Component name, int nameColor, List<Pill> badges,
                        List<FormattedCharSequence> desc, int descColor, int glow, @Nullable Component note,
                        @Nullable SkillLive live, int height) implements Block {

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my,
                                                boolean hovered) {
            Font font = font();

            Coffee.box(g, x, y, w, this.height, 2426128, 1704717, 4530218);
            g.m_280509_(x + 1, y + 1, x + 3, y + this.height - 1, Coffee.opaque(this.glow));

            if (this.icon == null) {
                Coffee.diamond(g, x + INSET + 5, y + 12, this.glow, 1);
            } else {
                this.icon.paint(g, x + INSET + 5, y + 12, 22);
            }

            // A live skill shows its cooldown or readiness and its stacks ahead of the declared badges.
            List<Pill> shown = this.badges;
            // Live state is read on each draw, so the cooldown pill and the bars move without a
            // rebuild.
            SkillState state = this.live != null ? ClientClassData.skill() : null;

            if (state != null) {
                shown = new ArrayList<>();

                // Cooldown or ready comes first, then the stack count when positive, then the
                // declared badges.
                if (state.coolingDown()) {
                    shown.add(new Pill(Component.m_237113_(duration(state.cooldown()).getString()),
                            16742986, null));
                } else {
                    shown.add(new Pill(tr("skill.ready"), 10215548, null));
                }

                if (state.stacks() > 0) {
                    shown.add(new Pill(Component.m_237113_("×" + state.stacks()), 13211455, null));
                }

                shown.addAll(this.badges);
            }

            // Badges are laid out from the right; the name gets what is left.
            int bx = x + w - 4;
            // Room for the name when no badge is placed.
            int nameRoom = w - (INSET + 17) - PAD - 2;

            for (Pill pill : shown) {
                int pw = pill.width();

                // Stops placing badges once one would leave less than 30 pixels for the name; that
                // badge and any after it are dropped.
                if (bx - pw < x + INSET + 17 + 30) {
                    break;
                }

                bx -= pw;
                Coffee.pill(g, font, pill.text(), bx, y + PAD - 2, pill.color());
                bx -= 3;
                // After each badge the name room shrinks to what lies left of it, less 4.
                nameRoom = bx - (x + INSET + 17) - 4;
            }

            // The name is handed to Coffee.marquee with its room, never less than 10 pixels.
            Coffee.marquee(g, font, this.name.getString(), x + INSET + 17, y + PAD, Math.max(10, nameRoom),
                    Coffee.opaque(this.nameColor), false, false);

            int ly = y + PAD + 11;

            for (FormattedCharSequence line : this.desc) {
                g.m_280649_(font, line, x + INSET + 17, ly, Coffee.opaque(this.descColor), false);
                ly += LINE;
            }

            if (this.note != null) {
                g.m_280614_(font, this.note, x + INSET + 17, ly, Coffee.opaque(7230792), false);
            }

            if (state != null) {
                int barX = x + INSET + 17;
                int barW = w - (INSET + 17) - PAD;
                // The charge bar sits 11 pixels above the bottom when there is a meter, else 7;
                // the meter sits 5 below the charge bar.
                int barY = y + this.height - (this.live.meter() ? 11 : 7);

                // The charge bar fills as the cooldown runs out.
                float charge = state.coolingDown() ? 1.0F - state.cooldownFraction() : 1.0F;
                // While cooling, the colour moves from the base toward the skill accent as charge
                // rises; ready uses a fixed colour.
                int color = state.coolingDown() ? Gfx.lerpColor(charge, 13211455, this.live.accent()) : 10215548;
                meter(g, barX, barY, barW, charge, color);

                if (this.live.meter()) {
                    meter(g, barX, barY + 5, barW, Gfx.clamp01(state.meter()), 15841909);
                }
            }

            return null;
        }

        /** A three-pixel bar filled to {@code fraction}. */
        private static void meter(GuiGraphics g, int x, int y, int w, float fraction, int color) {
            g.m_280509_(x, y, x + w, y + 3, Coffee.opaque(1704717));

            // The fill is round(w × fraction), and its top pixel row is lightened.
            int fill = Math.round(w * fraction);

            if (fill > 0) {
                g.m_280509_(x, y, x + fill, y + 3, Coffee.opaque(color));
                g.m_280509_(x, y, x + fill, y + 1, Coffee.opaque(Gfx.lerpColor(0.4F, color, 0xFFFFFF)));
            }
        }
    }

    /** One skill: its icon, its name, its rank text and a pip per rank up to the cap. */
    private record SkillRow(Painter icon, Component title, Supplier<Component> rank, Supplier<Integer> level,
                            int cap, List<FormattedCharSequence> tip) implements Block {

        @Override
        public int height() {
            return 25;
        }

        @Override
        public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered) {
            Font font = font();

            // The lit box is two rows plus one pixel, 23 tall, two less than the 25 the block
            // takes, which leaves a gap below.
            boolean lit = hovered && mx >= x && mx < x + w && my >= y && my < y + ROW * 2 + 1;
            Coffee.box(g, x, y, w, ROW * 2 + 1, lit ? 3937824 : 2426128, 1704717, 4530218);

            Coffee.box(g, x + 2, y + 2, 19, 19, 1180682, 1704717, 4530218);
            this.icon.paint(g, x + 11, y + 11, 22);

            int learned = this.level.get();

            // Pips are 4 wide on a 6-pixel pitch, so a cap of 5 takes 30 pixels.
            int pipsW = this.cap * 6;
            // The title gets what is left after the 26-pixel icon column, the pips and 8 pixels.
            int room = w - 26 - pipsW - 8;

            g.m_280056_(font, Coffee.trim(font, this.title.getString(), room), x + 26, y + ROW - 9,
                    Coffee.opaque(15918802), false);

            g.m_280614_(font, this.rank.get(), x + 26, y + ROW + 2, Coffee.opaque(15841909), false);

            // The pip run ends PAD - 1 pixels in from the right edge.
            int pip = x + w - PAD + 1 - pipsW;
            for (int i = 0; i < this.cap; i++) {
                // Learned pips are lit and get a lighter top line; the rest are dim.
                int color = i < learned ? 15841909 : 4530218;
                g.m_280509_(pip + i * 6, y + PAD + 4, pip + i * 6 + 4, y + 14, Coffee.opaque(color));

                if (i < learned) {
                    g.m_280509_(pip + i * 6, y + PAD + 4, pip + i * 6 + 4, y + PAD + 5,
                            Coffee.opaque(Gfx.lerpColor(0.5F, color, 0xFFFFFF)));
                }
            }

            // The tooltip is returned only while the row is lit.
            return lit ? this.tip : null;
        }
    }

    /**
     * One tab in the left column: icon, title, a one-line summary when tall enough, and the
     * number key that selects it. It slides in on open and eases its hover and selection glow.
     */
    private final class TabCard extends Button {

        /**
         * The tab this card selects; index gives the number key shown and the stagger of its
         * entrance.
         */
        final Tab tabId;
        final int index;
        /**
         * Eased hover and selection weights between 0 and 1, advanced on each render.
         */
        float hoverT;
        float selectT;
        /**
         * Time of the previous render, used to measure the frame step.
         */
        long lastFrame = Util.m_137550_();

        TabCard(int x, int y, int w, int h, Tab tab, int index) {
            // The press action passed here is empty; m_5691_ below does the selecting.
            super(x, y, w, h, tab.label(), b -> {}, f_252438_);
            this.tabId = tab;
            this.index = index;
        }

        @Override
        public void m_5691_() {
            StatsScreen.this.select(this.tabId);
        }

        @Override
        protected void m_87963_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // One clock reading serves both the frame step and the icon bob.
            long time = Util.m_137550_();
            // Frame step in seconds, capped so a stalled frame does not jump the easing.
            float step = Coffee.motion() ? Math.min((time - this.lastFrame) / 1000.0F, 0.1F) : 1.0F;
            this.lastFrame = time;

            // Cards enter one after another, 40 apart from 90: the third card uses appear(170).
            float a = StatsScreen.this.appear(90 + this.index * 40);
            // The hover target is 1 only when both f_93623_ and m_274382_ hold; hover eases a
            // little faster than selection, 16 against 14.
            this.hoverT = Gfx.damp(this.hoverT, this.f_93623_ && this.m_274382_() ? 1.0F : 0.0F, 16.0F, step);
            this.selectT = Gfx.damp(this.selectT, StatsScreen.this.tab == this.tabId ? 1.0F : 0.0F, 14.0F, step);

            // The easing above still advances while the card is hidden, so it does not jump when
            // it appears.
            if (a <= 0.03F) {
                return;
            }

            int accent = StatsScreen.this.accents[this.tabId.ordinal()];
            int x = this.m_252754_();
            int y = this.m_252907_();
            // Glow is the selection weight or 60% of hover, whichever is higher.
            float glow = Math.max(this.hoverT * 0.6F, this.selectT);

            g.m_280168_().m_85836_();
            // The card slides in 10 pixels from the left as its appear value rises.
            g.m_280168_().m_252880_(Math.round((1.0F - a) * -10.0F), 0.0F, 0.0F);

            Coffee.well(g, x, y, this.f_93618_, this.f_93619_, this.hoverT, this.selectT);
            Coffee.edge(g, x, y, this.f_93618_, this.f_93619_, glow, accent);

            if (glow > 0.02F) {
                g.m_280509_(x + 1, y + 1, x + 3, y + this.f_93619_ - 1, Gfx.argb(a * glow, accent));
            }

            // The icon box is the height less 8, held within 14 to 22: a 30-pixel card gets 22, a
            // 20-pixel card 14.
            int box = Mth.m_14045_(this.f_93619_ - 8, 14, 22);
            int bx = x + 6;
            int by = y + (this.f_93619_ - box) / 2;
            Coffee.box(g, bx, by, box, box, Coffee.opaque(Gfx.lerpColor(0.15F * glow, 1180682, accent)), 1704717,
                    4530218);

            Painter painter = StatsScreen.this.icons[this.tabId.ordinal()];

            if (painter != null) {
                // The icon bobs gently while hovered.
                float bob = Coffee.motion() ? (float) Math.sin(time / 400.0) * 1.2F * this.hoverT : 0.0F;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0.0F, bob, 0.0F);

                // Boxes under 20 pixels draw the 22-pixel painter scaled by box / 20, so a 14 box
                // scales by 0.7.
                if (box >= 20) {
                    painter.paint(g, bx + box / 2, by + box / 2, 22);
                } else {
                    g.m_280168_().m_252880_(bx + box / 2.0F, by + box / 2.0F, 0.0F);
                    g.m_280168_().m_85841_(box / 20.0F, box / 20.0F, 1.0F);
                    painter.paint(g, 0, 0, 22);
                }

                g.m_280168_().m_85849_();
            }

            int tx = bx + box + 6;
            String key = String.valueOf(this.index + 1);
            Font font = StatsScreen.this.f_96547_;
            int kw = font.m_92895_(key);
            // Title width is what lies between the icon and the number key, less 8.
            int tw = x + this.f_93618_ - 8 - kw - tx;
            int titleColor = Gfx.lerpColor(glow, 15918802, Gfx.lerpColor(0.35F, accent, 0xFFFFFF));
            // A second line needs a card at least 24 tall and an eyebrow.
            boolean twoLines = this.f_93619_ >= 24 && StatsScreen.this.eyebrows[this.tabId.ordinal()] != null;
            // Two lines take 19 pixels and one takes 8; either is centred vertically.
            int ty = twoLines ? y + (this.f_93619_ - 19) / 2 : y + (this.f_93619_ - 8) / 2;

            g.m_280056_(font, Coffee.trim(font, this.m_6035_().getString(), tw),
                    tx, ty, Gfx.argb(a, titleColor), true);

            if (twoLines) {
                // The eyebrow tint moves from 25% toward the accent up to 80% as the glow rises.
                int eyebrowColor = Gfx.lerpColor(0.25F + 0.55F * glow, 7230792, accent);
                Coffee.text(g, font,
                        Coffee.trim(font, StatsScreen.this.eyebrows[this.tabId.ordinal()], tw), tx,
                        ty + 11, eyebrowColor, a);
            }

            // The number key is right-aligned 6 from the edge and brightens with selection.
            Coffee.text(g, font, key, x + this.f_93618_ - 6 - kw, y + (this.f_93619_ - 8) / 2,
                    Gfx.lerpColor(this.selectT, 7230792, 13211455), a * 0.8F);

            g.m_280168_().m_85849_();
        }
    }

    // ------------------------------------------------------------------ difficulty

    /**
     * The difficulty tab: the tier and weight of the active modifiers with a meter across the
     * tiers, the mob stages reached, the active modifiers by category, and the intact medals.
     */
    private static final class DifficultyPage {

        /**
         * One skull renderer shared by every painter that skull() returns.
         */
        private static final Skull SKULL = new Skull();

        static Tier tier(RegistryAccess access) {
            // The tier follows from the total weight of the client's active modifiers.
            return Tier.of(Modifiers.weight(access, DifficultyState.Client.active()));
        }

        static int color(Tier tier) {
            // The normal tier uses NORMAL_TIER instead of its own colour everywhere on this page.
            return tier == Tier.NORMAL ? NORMAL_TIER : tier.color;
        }

        static int color(RegistryAccess access) {
            return color(tier(access));
        }

        static String summary(RegistryAccess access) {
            int weight = Modifiers.weight(access, DifficultyState.Client.active());
            // Eyebrow text: the tier name, a middle dot and the weight.
            return Component.m_237115_(Tier.of(weight).translationKey()).getString() + " · " + weight;
        }

        static Painter skull(RegistryAccess access) {
            Tier tier = tier(access);

            return (g, cx, cy, size) -> {
                // Double size in boxes of 34 or more, such as the hero box, and normal size in the
                // tab boxes; the skull's top is placed half its 16-pixel height per scale above
                // the centre.
                int scale = size >= 34 ? 2 : 1;
                SKULL.render(g, cx, cy - (16 * scale) / 2, scale, tier);
            };
        }

        /**
         * Builds the difficulty page: hero with weight and status pills, the tier meter and next
         * threshold, the threat stages, the active modifiers by category, and the intact medals.
         */
        static void build(StatsScreen screen, Doc d, RegistryAccess access) {
            Font font = font();
            Set<ResourceLocation> active = DifficultyState.Client.active();
            int weight = Modifiers.weight(access, active);
            Tier tier = Tier.of(weight);
            int color = color(tier);

            List<Pill> pills = new ArrayList<>();
            pills.add(new Pill(tr("difficulty.weight", weight), color, null));

            // The intact or forfeited pill, with its tooltip, appears only after setup has
            // completed.
            if (DifficultyState.Client.setupComplete()) {
                boolean lost = DifficultyState.Client.forfeited();

                pills.add(new Pill(tr(lost ? "difficulty.forfeited" : "difficulty.intact"),
                        lost ? 16742986 : 10215548, font.m_92923_(
                        tr(lost ? "difficulty.forfeited.tip" : "difficulty.intact.tip"), 200)));
            }

            // Keep inventory shows as a pill here and is skipped in the modifier list below.
            if (active.contains(Modifiers.KEEP_INVENTORY)) {
                pills.add(new Pill(Component.m_237115_("difficulty_enhancement.screen.keep_inventory"), 13211455,
                        font.m_92923_(
                        Component.m_237115_("modifier.difficulty_enhancement.keep_inventory.description"), 200)));
            }

            d.hero(skull(access), color, Component.m_237115_(tier.translationKey()), color, pills);

            d.gap(10).add(new Meter(weight, tier));

            // The next tier line gives its name in its colour, its threshold and the weight still
            // needed: threshold 25 at weight 18 leaves 7. The last tier gets a top line instead.
            if (tier.ordinal() + 1 < Tier.VALUES.length) {
                Tier next = Tier.VALUES[tier.ordinal() + 1];
                d.gap(INSET - 4).text(tr("difficulty.next",
                        Component.m_237115_(next.translationKey()).m_130938_(st -> st.m_178520_(color(next))),
                        next.threshold, next.threshold - weight), 11768962, 0);
            } else {
                d.gap(INSET - 4).text(tr("difficulty.top"), color, 0);
            }

            // threat is an instance method of the screen, hence the screen argument.
            screen.threat(d);

            // The active modifiers grouped by category; keep inventory is shown as a pill instead.
            Map<Modifier.Category, List<Modifiers.Entry>> byCategory = new EnumMap<>(Modifier.Category.class);

            for (ResourceLocation id : active) {
                if (id.equals(Modifiers.KEEP_INVENTORY)) {
                    continue;
                }

                // Ids the registry cannot find are left out.
                Modifiers.find(access, id)
                        .ifPresent(found -> byCategory.computeIfAbsent(found.definition().category(),
                                k -> new ArrayList<>()).add(found));
            }

            // With no other modifier active, a heading with a none note stands in for the
            // categories.
            if (byCategory.isEmpty()) {
                d.gap(10).heading(tr("difficulty.modifiers"), null);
                d.text(tr("difficulty.none"), 7230792, 0);
            }

            // Categories appear in enum order, and empty ones are skipped.
            for (Modifier.Category category : Modifier.Category.values()) {
                List<Modifiers.Entry> entries = byCategory.get(category);

                if (entries == null) {
                    continue;
                }

                // Within a category, entries sort by sortOrder, then by id text for a stable
                // order.
                entries.sort(Comparator.comparingInt((Modifiers.Entry e) -> e.definition().sortOrder())
                        .thenComparing(e -> e.id().toString()));

                // The heading shows the category's summed weight.
                int sum = entries.stream().mapToInt(e -> e.definition().weight()).sum();
                d.gap(10).heading(Component.m_237115_(category.translationKey()),
                        Component.m_237113_("+" + sum));

                for (Modifiers.Entry entry : entries) {
                    // Challenge modifiers use the gold medal colour and a challenge badge instead
                    // of a weight badge.
                    boolean challenge = category == Modifier.Category.CHALLENGE;
                    int accent = challenge ? Medal.Grade.GOLD.color
                            : entry.definition().accent().orElse(15841909);
                    // The icon is the item the definition names, or none when unset or when it
                    // resolves to air.
                    Painter icon = entry.definition().icon()
                            .map(id -> BuiltInRegistries.f_257033_.m_7745_(id))
                            .filter(item -> item != Items.f_41852_)
                            .map(item -> item(new ItemStack(item)))
                            .orElse(null);
                    Pill badge = challenge ? new Pill(tr("difficulty.challenge"), Medal.Grade.GOLD.color, null)
                            : new Pill(Component.m_237113_("+" + entry.definition().weight()), accent, null);

                    d.card(icon, entry.name(), accent, List.of(badge), entry.description(),
                            11768962, accent, null, null);
                    d.gap(3);
                }
            }

            List<Medal> medals = new ArrayList<>();

            // Only intact medals are listed.
            for (Medal medal : Profile.mine()) {
                if (medal.intact()) {
                    medals.add(medal);
                }
            }

            // Best grade first, then newest first.
            medals.sort(Comparator.comparingInt((Medal m) -> -m.grade().ordinal()).thenComparing(m -> -m.time()));

            d.gap(10).heading(tr("difficulty.medals"), Component.m_237113_(String.valueOf(medals.size())));

            if (medals.isEmpty()) {
                d.text(tr("difficulty.no_medals"), 7230792, 0);
            }

            for (Medal medal : medals) {
                ResourceLocation id = medal.challenge();
                // The name comes from the modifier name key built from the medal's challenge id.
                Component name = Component.m_237115_("modifier." + id.m_135827_() + "." + id.m_135815_() + ".name");
                d.add(new MedalRow(name, Component.m_237115_(medal.grade().translationKey()), medal.grade().color));
            }
        }

        /** A medal as a line: its challenge name, and its grade in the grade's colour. */
        private record MedalRow(Component name, Component grade, int color) implements Block {

            @Override
            public int height() {
                return ROW;
            }

            @Override
            public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered) {
                Font font = font();

                // Diamond and grade share the grade colour; the name is cut to leave room for the
                // grade and the gaps.
                Coffee.diamond(g, x + 3, y + 3, this.color, 1);

                int gw = font.m_92852_(this.grade);
                g.m_280614_(font, this.grade, x + w - gw, y, Coffee.opaque(this.color), false);
                g.m_280056_(font, Coffee.trim(font, this.name.getString(), w - 10 - gw - 8), x + 10, y,
                        Coffee.opaque(15918802), false);

                return null;
            }
        }

        /** Weight range given to the last tier on the meter, which has no next threshold. */
        private static final int CHAOS_SPAN = 40;

        /**
         * The meter: one segment per tier in the tier's colour with its name above it, filled up
         * to the current weight, the current tier underlined and a pulsing tip at the fill's end.
         */
        private record Meter(int weight, Tier tier) implements Block {

            @Override
            public int height() {
                return 23;
            }

            @Override
            public List<FormattedCharSequence> draw(GuiGraphics g, int x, int y, int w, int mx, int my, boolean hovered) {
                Font font = font();

                // Each tier gets an equal share of the bar, however wide its weight range.
                int segments = Tier.VALUES.length;
                int barY = y + ROW + 1;
                int barH = 8;
                int inner = w - 2;

                Coffee.box(g, x, barY, w, barH, 1704717, 1180682, 4530218);

                // End of the fill in pixels, from value().
                int fillX = x + 1 + Math.round(inner * value());
                long now = Util.m_137550_();

                for (int i = 0; i < segments; i++) {
                    Tier segment = Tier.VALUES[i];
                    int base = color(segment);
                    // Segment i spans from inner × i / segments to inner × (i + 1) / segments.
                    int start = x + 1 + inner * i / segments;
                    int end = x + 1 + inner * (i + 1) / segments;

                    // the segment's share of the fill, with a highlight on top and a shade below
                    int fillEnd = Math.min(end, fillX);

                    // Only the part of the segment left of the fill end is painted.
                    if (fillEnd > start) {
                        int c = Gfx.scaleColor(base, 0.88F);
                        g.m_280509_(start, barY + 1, fillEnd, barY + barH - 1, Coffee.opaque(c));
                        g.m_280509_(start, barY + 1, fillEnd, barY + 2, Coffee.opaque(Gfx.lerpColor(0.4F, c, 0xFFFFFF)));
                        g.m_280509_(start, barY + barH - 2, fillEnd, barY + barH - 1, Coffee.opaque(Gfx.scaleColor(c, 0.6F)));
                    }

                    // Segments after the first get a separator inside the bar and a tick above it.
                    if (i > 0) {
                        g.m_280509_(start, barY + 1, start + 1, barY + barH - 1, Coffee.opaque(1180682));
                        // a tick above the bar where the tier starts
                        g.m_280509_(start, barY - 3, start + 1, barY - 1, Coffee.opaque(11633769));
                    }

                    // A tier label is lit once the weight reaches its threshold and dim otherwise.
                    boolean reached = this.weight >= segment.threshold;
                    Component label = Component.m_237115_(segment.translationKey());
                    int lw = font.m_92852_(label);
                    // The label is centred on its segment but held 2 pixels inside it; if it is
                    // wider than the segment, the left bound wins.
                    int lx = Math.max(start + 2, Math.min(end - lw - 2, (start + end - lw) / 2));
                    g.m_280614_(font, label, lx, y, Coffee.opaque(reached ? base : 7230792), false);

                    // The current tier's label is underlined.
                    if (segment == this.tier) {
                        g.m_280509_(lx, y + 9, lx + lw, y + 10, Coffee.opaque(base));
                    }
                }

                // one pulsing pixel column at the end of the fill
                if (fillX > x + 1) {
                    // The last filled column pulses toward white while Coffee.motion() is true.
                    float tip = Coffee.motion() ? Gfx.pulse(700, now) : 1.0F;
                    int tipColor = Gfx.lerpColor(0.55F + 0.45F * tip, color(this.tier), 0xFFFFFF);
                    g.m_280509_(fillX - 1, barY + 1, fillX, barY + barH - 1, Coffee.opaque(tipColor));
                }
                return null;
            }

            /** Fill fraction of the whole bar: each tier takes an equal share, filled by weight. */
            private float value() {
                // Weight inside a tier maps linearly into that tier's share. With three tiers at
                // thresholds 0, 10 and 25, weight 15 falls in the second and gives (1 + 5 / 15) /
                // 3, about 0.44.
                int segments = Tier.VALUES.length;

                for (int i = 0; i < segments; i++) {
                    int start = Tier.VALUES[i].threshold;
                    // The last tier has no next threshold, so its range is CHAOS_SPAN long.
                    int end = i + 1 < segments ? Tier.VALUES[i + 1].threshold : start + CHAOS_SPAN;

                    if (this.weight < end) {
                        return (i + (float) (this.weight - start) / (end - start)) / segments;
                    }
                }

                // At or past the last tier's end the bar is full.
                return 1.0F;
            }
        }
    }
}
