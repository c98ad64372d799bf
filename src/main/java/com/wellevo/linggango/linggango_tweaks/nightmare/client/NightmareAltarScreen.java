/*
 * Draws and drives a three-panel altar screen: a scrollable list of beaten boss ids on the left, a
 * spinning live model of the selected boss in a central well, and reward figures with a summon
 * button on the right. The selection lives in the menu. boss() reads it, and the render pass, the
 * per-update animation and the click handler all key off that one id. Rendering also records which
 * list row is under the mouse, and the click handler relies on that recorded row, so clicks act on
 * what was last drawn. Preview entities are built lazily and cached per id, and failures are
 * cached as empty.
 */
package com.wellevo.linggango.linggango_tweaks.nightmare.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.nightmare.NightmareAltarMenu;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

public class NightmareAltarScreen extends AbstractContainerScreen<NightmareAltarMenu> {

    private static final ResourceLocation SHEET =
            new ResourceLocation("linggango_tweaks", "textures/gui/nightmare_altar.png");
    /**
     * Layout in panel-relative pixels. Rows are 22 px tall from y 34, so four rows span 88 px,
     * which is also the scrollbar track height.
     */
    private static final int LIST_X = 8, LIST_Y = 20, LIST_W = 96, LIST_H = 106;
    private static final int ROW_Y = 34, ROW_H = 22, ROWS = 4;
    private static final int WELL_X = 108, WELL_Y = 20, WELL_W = 64, WELL_H = 106;
    private static final int STATS_X = 176, STATS_Y = 20, STATS_W = 72;
    private static final int BUTTON_X = 180, BUTTON_Y = 102, BUTTON_W = 64, BUTTON_H = 18;

    /**
     * The theme is read once when the screen is built, and each colour below is a pair picked by
     * it, so a theme change only shows on a new screen.
     */
    private final boolean frost = Frost.on();
    private final ResourceLocation sheet = Frost.gui(SHEET);
    private final int text = frost ? 0xF8F8F8 : 0xF2E6D2, dim = frost ? 0x9DB4CC : 0xB39482, amber = frost ? 0x68B0E0 : 0xF1BA75;
    private final int rowHover = frost ? 0x2268B0E0 : 0x22F1BA75;
    private final int rowSelected = frost ? 0x3868B0E0 : 0x38C98B47;
    private final int rowOutline = frost ? 0xFF68B0E0 : 0xFFF1BA75;
    private final int buttonFill = frost ? 0xFF204060 : 0xFF4A1E22;
    private final int buttonHot = frost ? 0xFF3870A0 : 0xFF6E2D2C;
    private final int buttonDead = frost ? 0xFF1E1E1E : 0xFF24090F;
    private final int glow = frost ? 0x68B0E0 : 0xC8352A;
    private final int ember = frost ? 0xA8D0F8 : 0xFF7A4A;

    /**
     * First visible row index, clamped on each render to 0 through beaten count minus four.
     */
    private int scroll;
    /**
     * Index into the beaten list of the row under the mouse at the last render, or -1. It is reset
     * at the start of each list draw.
     */
    private int hoveredRow = -1;
    /**
     * Grows by 1.5 per update and drives both the model's yaw and the pooling light's pulse.
     */
    private float angle;
    /** Preview entities per boss id; an empty entry means the boss cannot be previewed. */
    private final Map<String, Optional<LivingEntity>> previews = new java.util.HashMap<>();
    /**
     * Boss the embers belong to. A change of selection clears them so old embers don't linger over
     * a new boss.
     */
    private String shownBoss = "";
    private final java.util.List<Ember> embers = new java.util.ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();

    public NightmareAltarScreen(NightmareAltarMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 256;
        this.f_97727_ = 244;
        this.f_97728_ = 10;
        this.f_97729_ = 6;
    }

    // ---- selection ----

    private String boss() {
        // Any index outside the beaten list, such as a negative one, yields the empty string,
        // which every caller here treats as nothing selected.
        int selected = this.f_97732_.selected();
        return selected >= 0 && selected < this.f_97732_.beaten().size()
                ? this.f_97732_.beaten().get(selected) : "";
    }

    private static Component nameOf(String id) {
        // Unregistered ids fall back to showing the raw id text.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(id));
        return type == null ? Component.m_237113_(id) : type.m_20676_();
    }

    // ---- live preview ----

    private LivingEntity preview(String id) {
        // An empty id returns early, so the cache never holds an entry for no selection.
        if (id.isEmpty()) {
            return null;
        }
        // Empty results are stored too, so creation runs at most once per id for the life of the
        // screen. A render failure later swaps the entry to empty.
        return previews.computeIfAbsent(id, key -> {
            try {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(key));
                // Yields empty when the type is unknown, there is no client world, or the created
                // entity is not a LivingEntity.
                java.util.Optional<LivingEntity> made = type == null || this.f_96541_ == null || this.f_96541_.f_91073_ == null
                        ? java.util.Optional.empty()
                        : type.m_20615_(this.f_96541_.f_91073_) instanceof LivingEntity living
                                ? java.util.Optional.of(living) : java.util.Optional.empty();
                return made;
            } catch (Throwable t) {
                // The preview is never worth a client crash; the well just says so.
                return java.util.Optional.<LivingEntity>empty();
            }
        }).orElse(null);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Render adds partialTick * 1.5 on top of this, so motion stays smooth between updates.
        this.angle += 1.5f;
        String boss = boss();
        if (!boss.equals(this.shownBoss)) {
            this.shownBoss = boss;
            this.embers.clear();
        }
        LivingEntity preview = preview(boss);
        if (preview != null) {
            // Advances the preview's counter field by one on each update, in step with angle.
            preview.f_19797_++;
        }
        // Embers drift up out of the well while the beast stands in it.
        if (!boss.isEmpty() && this.embers.size() < 18 && this.random.m_188503_(3) == 0) {
            Ember ember = new Ember();
            // Spawn box runs from x WELL_X+12 to WELL_X+52 and from y 102 to 108, panel-relative.
            // Render adds the panel origin.
            ember.x = WELL_X + 12 + this.random.m_188501_() * (WELL_W - 24);
            ember.y = WELL_Y + WELL_H - 18 - this.random.m_188501_() * 6;
            // Sideways drift is within ±0.2 px and the rise is 0.5 to 1.2 px per update. Lifetimes
            // run 40 to 79 updates.
            ember.drift = (this.random.m_188501_() - 0.5f) * 0.4f;
            ember.speed = 0.5f + this.random.m_188501_() * 0.7f;
            ember.maxLife = 40 + this.random.m_188503_(40);
            this.embers.add(ember);
        }
        // Life is bumped before moving, so an ember with maxLife 40 is removed on its 40th update
        // and does not move that time.
        this.embers.removeIf(e -> ++e.life >= e.maxLife);
        for (Ember ember : this.embers) {
            ember.y -= ember.speed;
            ember.x += ember.drift;
        }
    }

    /**
     * One spark: its panel-relative position, its per-update drift and rise, and its age against
     * its lifetime.
     */
    private static final class Ember {
        float x, y, drift, speed;
        int life, maxLife;
    }

    // ---- render ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background is drawn first, then the container pass, then tooltips, and this screen's own
        // hints last so they sit on top.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
        renderHints(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        // Copies a 256x244 region from a 256x256 sheet. The list, well and stats panels then draw
        // over it in that order.
        g.m_280163_(this.sheet, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 256, 256);
        renderList(g, mouseX, mouseY);
        renderWell(g, partialTick);
        renderStats(g, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Title at the fixed offset set in the constructor, in the theme's accent colour.
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, this.amber, false);
        Component offerings = Component.m_237115_("linggango_tweaks.nightmare.offerings");
        // Right-aligns the label to end at x 59 when that leaves at least 8 px of margin. For
        // example, a 40 px label starts at 19, while a 55 px label would start at 4, so it moves
        // to (65, 124) instead.
        int beside = 59 - this.f_96547_.m_92852_(offerings);
        if (beside >= 8) {
            g.m_280614_(this.f_96547_, offerings, beside, 139, this.dim, false);
        } else {
            g.m_280614_(this.f_96547_, offerings, 65, 124, this.dim, false);
        }
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int ox = this.f_97735_ + LIST_X, oy = this.f_97736_ + LIST_Y;
        g.m_280614_(this.f_96547_, Component.m_237115_("linggango_tweaks.nightmare.beaten"), ox + 4, oy + 4, this.dim, false);

        java.util.List<String> beaten = this.f_97732_.beaten();
        // Highest scroll offset. For example, 7 beaten bosses give 3, while four or fewer give 0
        // and hide the scrollbar.
        int max = Math.max(0, beaten.size() - ROWS);
        // Clamping here also repairs the offset if the list has shrunk.
        this.scroll = Mth.m_14045_(this.scroll, 0, max);
        this.hoveredRow = -1;

        // Nothing beaten yet: show a note instead of rows.
        if (beaten.isEmpty()) {
            int ty = oy + 40;
            for (FormattedCharSequence line : this.f_96547_.m_92923_(
                    Component.m_237115_("linggango_tweaks.nightmare.none"), LIST_W - 12)) {
                g.m_280649_(this.f_96547_, line, ox + 6, ty, this.dim, false);
                ty += 10;
            }
            return;
        }

        int selected = this.f_97732_.selected();
        for (int i = 0; i < ROWS; i++) {
            int idx = this.scroll + i;
            if (idx >= beaten.size()) {
                break;
            }
            int row = this.f_97736_ + ROW_Y + i * ROW_H;
            // Rows are 90 px wide, narrowed to 85 when the scrollbar is drawn so text stays clear
            // of it.
            int rowX = ox + 3, rowW = LIST_W - 6 - (max > 0 ? 5 : 0);
            boolean hovered = mouseX >= rowX && mouseX < rowX + rowW
                    && mouseY >= row && mouseY < row + ROW_H;
            if (hovered) {
                this.hoveredRow = idx;
            }
            // The selected row gets a tinted fill plus a 1 px accent bar on its left. A hovered,
            // unselected row gets only the lighter fill.
            if (idx == selected) {
                g.m_280509_(rowX, row, rowX + rowW, row + ROW_H, this.rowSelected);
                g.m_280509_(rowX, row, rowX + 1, row + ROW_H, this.rowOutline);
            } else if (hovered) {
                g.m_280509_(rowX, row, rowX + rowW, row + ROW_H, this.rowHover);
            }
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(nameOf(beaten.get(idx)), rowW - 8);
            int color = idx == selected ? this.amber : hovered ? this.text : this.dim;
            // A single line sits centred in the 22 px row at +7. Longer names use two lines at +2
            // and +12, and any third line is dropped.
            if (lines.size() == 1) {
                g.m_280649_(this.f_96547_, lines.get(0), rowX + 4, row + 7, color, false);
            } else {
                g.m_280649_(this.f_96547_, lines.get(0), rowX + 4, row + 2, color, false);
                g.m_280649_(this.f_96547_, lines.get(1), rowX + 4, row + 12, color, false);
            }
        }

        if (max > 0) {
            int trackX = ox + LIST_W - 6, trackY = this.f_97736_ + ROW_Y, trackH = ROWS * ROW_H;
            g.m_280509_(trackX, trackY, trackX + 2, trackY + trackH, frost ? 0xFF1E1E1E : 0xFF1A030D);
            // Knob length is proportional to the visible share, with a minimum of 8 px. For
            // example, with 7 bosses it is 88*4/7 = 50 px, and at scroll 3 it sits 38 px down,
            // flush with the track's end.
            int knob = Math.max(8, trackH * ROWS / beaten.size());
            int ky = trackY + (trackH - knob) * this.scroll / max;
            g.m_280509_(trackX, ky, trackX + 2, ky + knob, this.rowOutline);
        }
    }

    private void renderWell(GuiGraphics g, float partialTick) {
        int x = this.f_97735_ + WELL_X, y = this.f_97736_ + WELL_Y;
        String boss = boss();
        // Uses the same angle source as the model's yaw, so the pulse and the rotation advance
        // together.
        float glow = 0.5f + 0.5f * Mth.m_14031_((this.angle + partialTick * 1.5f) * 0.06f);
        if (!boss.isEmpty()) {
            // The ground it stands on, pooling under it.
            int pool = (int) (40 + 50 * glow);
            int cx = x + WELL_W / 2, cy = y + WELL_H - 22;
            // Thirteen stacked rectangles shrink from radius 26 to 2, each a third as tall as it
            // is wide. Alpha rises toward the centre, from 0 at r 26 to pool*24/26 at r 2, and the
            // overlap deepens the middle.
            for (int r = 26; r > 0; r -= 2) {
                int a = pool * (26 - r) / 26;
                g.m_280509_(cx - r, cy - r / 3, cx + r, cy + r / 3, (a << 24) | this.glow);
            }
            for (Ember ember : this.embers) {
                // Fades linearly from alpha 200 at birth to 0 at the end of its life. partialTick
                // advances both age and position between updates.
                float age = (ember.life + partialTick) / ember.maxLife;
                int a = (int) (200 * Mth.m_14036_(1.0f - age, 0.0f, 1.0f));
                int px = this.f_97735_ + (int) (ember.x + ember.drift * partialTick);
                int py = this.f_97736_ + (int) (ember.y - ember.speed * partialTick);
                g.m_280509_(px, py, px + 1, py + 1, (a << 24) | this.ember);
            }
        }

        LivingEntity entity = preview(boss);
        if (entity == null) {
            // With no selection the well asks the player to pick. A selected boss without a usable
            // preview says so instead.
            Component none = Component.m_237115_(boss.isEmpty()
                    ? "linggango_tweaks.nightmare.pick" : "linggango_tweaks.nightmare.no_preview");
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(none, WELL_W - 12);
            // Centres the wrapped block vertically at 10 px per line.
            int ty = y + WELL_H / 2 - lines.size() * 5;
            for (FormattedCharSequence line : lines) {
                g.m_280364_(this.f_96547_, line, x + WELL_W / 2, ty, this.dim);
                ty += 10;
            }
            return;
        }

        // Fit tall and long bodies alike.
        float h = Math.max(0.5f, entity.m_20206_());
        float w = Math.max(0.5f, entity.m_20205_());
        // Pixels per block is the smaller of what fits 60 px of height and 38 px of width, clamped
        // to 4..34. For example, height 2 and width 0.6 give min(30, 63) = 30, while a
        // 10-block-tall body gets 6.
        int scale = (int) Mth.m_14036_(Math.min(60.0f / h, 38.0f / w), 4.0f, 34.0f);
        float yaw = (this.angle + partialTick * 1.5f) % 360.0f;
        // Body, head and their companion angle fields all get the same yaw and pitch is zeroed, so
        // the model turns as one piece.
        entity.f_20883_ = yaw;
        entity.m_146922_(yaw);
        entity.f_20885_ = yaw;
        entity.f_20886_ = yaw;
        entity.f_20884_ = yaw;
        entity.m_146926_(0.0f);
        // A half-turn about Z, passed as the pose for the draw call.
        Quaternionf flip = new Quaternionf().rotateZ(3.1415927f);
        // Drawing is confined to the well, inset by 2 px, until the matching call after the draw.
        g.m_280588_(x + 2, y + 2, x + WELL_W - 2, y + WELL_H - 2);
        try {
            InventoryScreen.m_280432_(g, x + WELL_W / 2, y + WELL_H - 20, scale, flip, null, entity);
        } catch (Throwable t) {
            // A model that throws while drawing is marked empty, so later frames show the
            // no-preview text instead of retrying.
            this.previews.put(boss, java.util.Optional.<LivingEntity>empty());
        }
        g.m_280618_();

        // Weakness banners in the top corner of the well.
        java.util.List<DamageKind> weak = weaknesses(boss);
        // At most two 30x11 banners fit side by side. The hover tooltip still lists every kind.
        for (int i = 0; i < Math.min(2, weak.size()); i++) {
            g.m_280163_(weak.get(i).banner("_mini"), x + 2 + i * 30, y + 3,
                    0.0F, 0.0F, 30, 11, 30, 11);
        }
    }

    /** Kinds this beast takes extra damage from. Empty when no boss or an unknown type. */
    private java.util.List<DamageKind> weaknesses(String boss) {
        if (boss.isEmpty()) {
            return java.util.List.of();
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(boss));
        if (type == null) {
            return java.util.List.of();
        }
        java.util.List<DamageKind> out = new java.util.ArrayList<>();
        // Keeps bannerOrder's order, so the two banners drawn are the first two matches in it.
        for (DamageKind kind : DamageKind.bannerOrder()) {
            if (Affinity.weakTo(type, kind)) {
                out.add(kind);
            }
        }
        return out;
    }

    private void renderStats(GuiGraphics g, int mouseX, int mouseY) {
        int x = this.f_97735_ + STATS_X, y = this.f_97736_ + STATS_Y;
        String boss = boss();
        int offered = this.f_97732_.offered();
        // For example, 3 offerings with 2 levels and 1 roll per trait show +6 and x4. With nothing
        // offered, loot still shows x1.
        int levels = offered * TweaksConfig.NIGHTMARE_LEVELS_PER_TRAIT.get();
        int loot = offered * TweaksConfig.NIGHTMARE_ROLLS_PER_TRAIT.get() + 1;
        int max = TweaksConfig.NIGHTMARE_MAX_TRAITS.get();

        if (boss.isEmpty()) {
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                    Component.m_237115_("linggango_tweaks.nightmare.choose"), STATS_W - 8);
            int ty = y + 6;
            for (FormattedCharSequence line : lines) {
                g.m_280649_(this.f_96547_, line, x + 4, ty, this.dim, false);
                ty += 10;
            }
        } else {
            // Long names wrap over at most three lines.
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(nameOf(boss), STATS_W - 8);
            int ty = y + 5;
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                g.m_280649_(this.f_96547_, lines.get(i), x + 4, ty, this.amber, false);
                ty += 10;
            }
        }

        // Stats start 44 px down, below the room a three-line name needs (5 + 3*10 = 35).
        int sy = y + 44;
        stat(g, x + 4, sy, Component.m_237115_("linggango_tweaks.nightmare.stat_level"), "+" + levels);
        stat(g, x + 4, sy + 12, Component.m_237115_("linggango_tweaks.nightmare.stat_loot"), "x" + loot);
        stat(g, x + 4, sy + 24, Component.m_237115_("linggango_tweaks.nightmare.stat_traits"), offered + "/" + max);

        // The summon button, enabled only once a boss is selected.
        boolean ready = !boss.isEmpty();
        // Only the fill and text colours react to hover. The click handler checks the same
        // selection and bounds before sending.
        boolean hot = ready && overButton(mouseX, mouseY);
        int bx = this.f_97735_ + BUTTON_X, by = this.f_97736_ + BUTTON_Y;
        g.m_280509_(bx, by, bx + BUTTON_W, by + BUTTON_H,
                ready ? (hot ? this.buttonHot : this.buttonFill) : this.buttonDead);
        // Four 1 px strips form the border inside the button's own bounds.
        int rim = ready ? this.rowOutline : (frost ? 0xFF3A3A3A : 0xFF3A1E1C);
        g.m_280509_(bx, by, bx + BUTTON_W, by + 1, rim);
        g.m_280509_(bx, by + BUTTON_H - 1, bx + BUTTON_W, by + BUTTON_H, rim);
        g.m_280509_(bx, by, bx + 1, by + BUTTON_H, rim);
        g.m_280509_(bx + BUTTON_W - 1, by, bx + BUTTON_W, by + BUTTON_H, rim);
        g.m_280653_(this.f_96547_, Component.m_237115_("linggango_tweaks.nightmare.summon"),
                bx + BUTTON_W / 2, by + 5, ready ? (hot ? 0xFFFFFF : this.text) : this.dim);
    }

    private void stat(GuiGraphics g, int x, int y, Component label, String value) {
        g.m_280614_(this.f_96547_, label, x, y, this.dim, false);
        // Right-aligns the value 8 px inside the column's right edge, opposite its left-aligned
        // label.
        int vw = this.f_96547_.m_92895_(value);
        g.m_280056_(this.f_96547_, value, x + STATS_W - 8 - vw, y, this.text, false);
    }

    private boolean overButton(double mouseX, double mouseY) {
        int bx = this.f_97735_ + BUTTON_X, by = this.f_97736_ + BUTTON_Y;
        // Half-open bounds shared by drawing, hints and clicks, so all three agree on the same
        // 64x18 area.
        return mouseX >= bx && mouseX < bx + BUTTON_W && mouseY >= by && mouseY < by + BUTTON_H;
    }

    private void renderHints(GuiGraphics g, int mouseX, int mouseY) {
        // Checks run in a fixed priority: hovered row name, summon button, empty slot, damage-kind
        // banners, then the stats block. The first match shows its hint and the rest are skipped.
        if (this.hoveredRow >= 0) {
            g.m_280557_(this.f_96547_, nameOf(this.f_97732_.beaten().get(this.hoveredRow)), mouseX, mouseY);
            return;
        }
        if (overButton(mouseX, mouseY)) {
            String key = boss().isEmpty()
                    ? "linggango_tweaks.nightmare.summon_hint_none" : "linggango_tweaks.nightmare.summon_hint";
            g.m_280245_(this.f_96547_, this.f_96547_.m_92923_(Component.m_237115_(key), 160), mouseX, mouseY);
            return;
        }
        // Empty offering slots explain themselves; slots past the trait cap show as locked.
        if (this.f_97734_ != null && this.f_97734_.f_40219_ < 8 && !this.f_97734_.m_6657_()) {
            // Only slot indexes under 8 that hold no item get here. Those below the configured
            // trait cap get the usage hint and the rest the locked one. For example, with a cap of
            // 5, slot 6 reads locked.
            String key = this.f_97734_.f_40219_ < TweaksConfig.NIGHTMARE_MAX_TRAITS.get()
                    ? "linggango_tweaks.nightmare.slot_hint" : "linggango_tweaks.nightmare.slot_locked";
            g.m_280245_(this.f_96547_, this.f_96547_.m_92923_(Component.m_237115_(key), 160), mouseX, mouseY);
            return;
        }
        java.util.List<DamageKind> weak = weaknesses(boss());
        int wx = this.f_97735_ + WELL_X + 2, wy = this.f_97736_ + WELL_Y + 3;
        // The hit box width follows the number of banners drawn, 30 px each, up to two.
        if (!weak.isEmpty() && mouseX >= wx && mouseX < wx + Math.min(2, weak.size()) * 30
                && mouseY >= wy && mouseY < wy + 11) {
            List<Component> lines = new java.util.ArrayList<>();
            lines.add(Component.m_237115_("linggango_tweaks.nightmare.weak_to"));
            for (DamageKind kind : weak) {
                // Each line is the kind's label, two spaces, then its boost hint tinted in a fixed
                // muted colour.
                lines.add(kind.label().m_7220_(Component.m_237113_("  "))
                        .m_7220_(kind.boostHint().m_130938_(s -> s.m_178520_(0xB39482))));
            }
            g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
            return;
        }
        int sx = this.f_97735_ + STATS_X, sy = this.f_97736_ + STATS_Y + 44;
        // 36 px covers the three stat lines at 12 px spacing.
        if (mouseX >= sx && mouseX < sx + STATS_W && mouseY >= sy && mouseY < sy + 36) {
            g.m_280245_(this.f_96547_, this.f_96547_.m_92923_(
                    Component.m_237115_("linggango_tweaks.nightmare.stats_hint"), 170), mouseX, mouseY);
        }
    }

    // ---- input ----

    private void click() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left button only. Row hits come from the last render's hoveredRow rather than these
        // coordinates. Clicking the already selected row falls through to the default handling.
        if (button == 0 && this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            if (this.hoveredRow >= 0 && this.hoveredRow != this.f_97732_.selected()) {
                click();
                // Sends the menu id with the row index as the button value.
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, this.hoveredRow);
                return true;
            }
            if (!boss().isEmpty() && overButton(mouseX, mouseY)) {
                click();
                // The summon button sends 100 in place of a row index. It is only sent when a boss
                // is selected, matching the button's drawn state.
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 100);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int ox = this.f_97735_ + LIST_X, oy = this.f_97736_ + LIST_Y;
        // Acts only inside the list box. Each notch moves exactly one row whatever delta's size,
        // with scrolling up lowering the offset, bounded as in renderList.
        if (mouseX >= ox && mouseX < ox + LIST_W && mouseY >= oy && mouseY < oy + LIST_H) {
            this.scroll = Mth.m_14045_(this.scroll - (int) Math.signum(delta), 0,
                    Math.max(0, this.f_97732_.beaten().size() - ROWS));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private int maxScroll() {
        // Same bound that renderList and scrolling compute inline. For example, 6 beaten bosses
        // give 2.
        return Math.max(0, this.f_97732_.beaten().size() - ROWS);
    }
}
