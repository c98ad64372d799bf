/*
 * Drives the client side of a reforge: the button sends a REFORGE action, and the screen then
 * watches the target in slot 1 until its tier UUID changes, which marks the server's roll as done.
 * Cleansing a target that holds perfection, apex or stars takes two presses within a window that
 * is tied to a hash of all three slots. Hovering the button lists warnings, perfect-roll odds,
 * accepted base items and a damage note. A scaled tier panel built from the target's NBT is drawn
 * beside the GUI, and its bounds are also reported as an extra JEI area.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client.screen;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonNetwork;
import com.wellevo.linggango.linggango_tweaks.echelon.client.ApexStars;
import com.wellevo.linggango.linggango_tweaks.echelon.client.Gradients;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipBorders;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TraitColors;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.ReforgeItems;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Reforging station GUI: the reforge slots, a single action button, a hover tooltip with
 * confirmation, odds and base-ingredient hints, and a pinned preview of the target's tier.
 */
public class ReforgeScreen extends OddsScreen<ReforgeMenu> {
    private static final ResourceLocation TEX = Echelon.id("textures/gui/reforging_screen.png");
    private static final int PREVIEW_PAD_X = 8;
    private static final int PREVIEW_GAP = 12;
    private static final int PREVIEW_BAND_TOP_PX = 4;
    /**
     * Height reserved at the panel top for a star or crown band, plus 4 px of padding below it.
     */
    private static final int PREVIEW_STAR_BAND_PX = ApexStars.bandHeight() + 4;
    private static final int PREVIEW_TITLE_EXTRA = 3;
    /**
     * Z offset passed to the star bands and used as the translate for the flash, so both draw over
     * what was rendered before them.
     */
    private static final float PREVIEW_Z = 450f;

    private static final int BUTTON_X = 79;
    private static final int BUTTON_Y = 56;
    // Two-click confirm when a cleanse would wipe real tier progress (perfection, apex or stars).
    private static final long CONFIRM_WINDOW_MS = 5000L;
    // Brief fading flash over the screen when a reroll lands Perfect and the request
    // wasn't already going to keep one.
    private static final long PERFECT_FLASH_MS = 650L;
    /**
     * Alpha bits are left at zero so the computed alpha can be OR'd in as (alpha << 24).
     */
    private static final int PERFECT_FLASH_RGB = 0x00CFF6FF;
    private static final int PERFECT_FLASH_ALPHA = 170;

    private ActionButton reforgeButton;
    /**
     * Cache key for refreshBaseItems, compared by reference, so the list is only rebuilt when the
     * slot hands back a different stack object.
     */
    private ItemStack lastTarget = ItemStack.f_41583_;
    private List<Item> baseItems = Collections.emptyList();

    // Tracks a reforge sent to the server until the target's tier instance changes.
    private UUID pendingTierUuid;
    /**
     * Set when a request is sent and cleared by the tick once the target carries a new tier UUID.
     */
    private boolean awaitingReforge;
    // Captured when the request is sent: a Perfect the reforge was going to keep should not flash.
    private boolean pendingKeptPerfect;
    // 0 = no flash pending; otherwise Util-relative start time of the flash animation.
    private long perfectFlashStart;

    // 0 = disarmed; otherwise the Util.getMillis() deadline of the open confirm window.
    private long confirmArmedUntil;
    /**
     * slotSignature() taken when the confirm was armed; any later mismatch disarms it.
     */
    private int confirmSignature;

    public ReforgeScreen(ReforgeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, TEX);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button's position is f_97735_/f_97736_ plus BUTTON_X/BUTTON_Y, the same offsets the
        // hover test and the confirm marker use.
        reforgeButton = new ActionButton(f_97735_ + BUTTON_X, f_97736_ + BUTTON_Y, this::requestReforge);
        m_142416_(reforgeButton);
    }

    private void requestReforge() {
        // Presses do nothing while the menu reports that it is not ready.
        if (!f_97732_.isReforgeReady()) return;
        if (needsConfirmation() && !isConfirmArmed()) {
            // First press of a two-click confirm: warn + arm, send nothing.
            confirmArmedUntil = Util.m_137550_() + CONFIRM_WINDOW_MS;
            confirmSignature = slotSignature();
            playWarningSound();
            return;
        }
        // Reaching here means either no confirm was needed or the second press came inside the
        // window, so the arm is consumed.
        confirmArmedUntil = 0L;
        playClickSound();
        // This UUID is what the tick compares against to notice that the server has rerolled the
        // target.
        pendingTierUuid = TierNbt.tierUuid(f_97732_.m_38853_(1).m_7993_());
        // Decide from the live menu state now, while the addition is still in its slot.
        pendingKeptPerfect = ReforgeMenu.keepsPerfect(
                f_97732_.m_38853_(1).m_7993_(),
                ReforgeMenu.additionTier(f_97732_.m_38853_(2).m_7993_()));
        // Cleared only by the tick, so a request that never changes the target's UUID leaves the
        // screen waiting until the next successful roll.
        awaitingReforge = true;
        EchelonNetwork.CHANNEL.sendToServer(new EchelonNetwork.Action(EchelonNetwork.ActionType.REFORGE));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Mirrors isReforgeReady onto the button every time this runs, so the button follows slot
        // changes without any event.
        if (reforgeButton != null) reforgeButton.setDisabled(!f_97732_.isReforgeReady());

        // Expire a stale confirm (window lapsed, or the reforge inputs changed under it).
        if (confirmArmedUntil != 0L && (Util.m_137550_() > confirmArmedUntil
                || slotSignature() != confirmSignature)) {
            confirmArmedUntil = 0L;
        }

        // The steps below only run between a sent request and the first observed roll.
        if (!awaitingReforge) return;
        ItemStack target = f_97732_.m_38853_(1).m_7993_();
        UUID rolled = TierNbt.tierUuid(target);
        // A new tier instance on the target means the server rolled.
        if (rolled == null || rolled.equals(pendingTierUuid)) return;
        awaitingReforge = false;
        // The flash only starts for a Perfect that the request was not already set to keep.
        if (TierNbt.isPerfect(target) && !pendingKeptPerfect) {
            perfectFlashStart = Util.m_137550_();
        }
    }

    /** Fading tint over the whole screen after an unexpected Perfect roll. */
    private void renderPerfectFlash(GuiGraphics gg) {
        long elapsed = Util.m_137550_() - perfectFlashStart;
        // A start of 0 means no flash, and negative or over-length elapsed times draw nothing.
        if (perfectFlashStart == 0L || elapsed < 0L || elapsed > PERFECT_FLASH_MS) return;
        // Quadratic fade: at 325 ms, fade = 0.5 and alpha = round(170 × 0.25) = 43, and at 650 ms
        // it reaches 0.
        float fade = 1f - (float) elapsed / PERFECT_FLASH_MS;
        int alpha = Math.round(PERFECT_FLASH_ALPHA * fade * fade);
        if (alpha <= 0) return;
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(0.0F, 0.0F, PREVIEW_Z);
        gg.m_280509_(0, 0, f_96543_, f_96544_, (alpha << 24) | PERFECT_FLASH_RGB);
        gg.m_280168_().m_85849_();
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partial, int mouseX, int mouseY) {
        // The texture is blitted once at full size, with no separate odds panel as on the salvage
        // screen.
        gg.m_280218_(texture, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partial) {
        // Draw order: the preview, the confirm marker and then the flash sit over the slots, and
        // the vanilla tooltip comes after them.
        m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partial);
        renderPreview(gg);
        renderConfirmMarker(gg);
        renderPerfectFlash(gg);
        m_280072_(gg, mouseX, mouseY);

        // The hover test takes BUTTON_X/BUTTON_Y relative to f_97735_/f_97736_ and the button's
        // 18×18 size; everything below runs only while the cursor is over the button.
        if (!isPointWithinBounds(BUTTON_X, BUTTON_Y, 18, 18, mouseX, mouseY)) return;

        ItemStack target = f_97732_.m_38853_(1).m_7993_();
        // Base items are only resolved while hovering, so the cache is refreshed only here.
        refreshBaseItems(target);
        List<Component> lines = new ArrayList<>();

        // Two-click confirm state goes first: first press arms, second press confirms.
        if (needsConfirmation()) {
            lines.add(Component.m_237115_("screen.tiered.cleanse_warning").m_130940_(ChatFormatting.RED));
            lines.add(Component.m_237115_(isConfirmArmed()
                    ? "screen.tiered.cleanse_confirm_armed"
                    : "screen.tiered.cleanse_confirm_hint").m_130940_(ChatFormatting.YELLOW));
        }

        // Perfect-roll odds from the menu; a negative value means there is nothing to show.
        int basisPoints = f_97732_.getPerfectChanceBasisPoints();
        if (basisPoints >= 0) {
            lines.add(perfectChanceLine(basisPoints));
            lines.add(Component.m_237115_("screen.tiered.reforge_pity_hint")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Base-item hint while the base slot doesn't hold an accepted item.
        if (!baseItems.isEmpty()) {
            ItemStack base = f_97732_.m_38853_(0).m_7993_();
            // The hint is dropped once slot 0 holds one of the accepted items.
            if (base.m_41619_() || !baseItems.contains(base.m_41720_())) {
                lines.add(Component.m_237115_("screen.tiered.reforge_ingredient"));
                for (Item item : baseItems) lines.add(new ItemStack(item).m_41786_());
            }
        }

        // Damaged targets can't be reforged unless the config allows it.
        if (!EchelonConfig.allowReforgingDamaged() && target.m_41763_() && target.m_41768_()) {
            lines.add(Component.m_237115_("screen.tiered.reforge_damaged"));
        }

        if (!lines.isEmpty()) {
            // Wrap each line so a long item/material name can't run off either edge.
            List<FormattedCharSequence> split = lines.stream()
                    .flatMap(line -> f_96547_.m_92923_(line, 200).stream())
                    .toList();
            gg.m_280245_(f_96547_, split, mouseX, mouseY);
        }
    }

    /** True while an open, un-expired click is waiting on confirmation. */
    private boolean isConfirmArmed() {
        // All three must hold: armed, not past the deadline, and slots unchanged since arming.
        return confirmArmedUntil != 0L
                && Util.m_137550_() <= confirmArmedUntil
                && slotSignature() == confirmSignature;
    }

    /** A cleanse is in a slot AND it would actually destroy tier progress worth confirming. */
    private boolean needsConfirmation() {
        ItemStack addition = f_97732_.m_38853_(2).m_7993_();
        // Only an addition carrying the CLEANSE tag can need a confirm.
        if (addition.m_41619_() || !addition.m_204117_(ReforgeMenu.CLEANSE)) return false;
        ItemStack target = f_97732_.m_38853_(1).m_7993_();
        return !target.m_41619_()
                && (TierNbt.isPerfect(target) || TierNbt.isApex(target) || TierNbt.getStars(target) > 0);
    }

    /** Hash of the reforge inputs — changing any of it disarms a pending confirm. */
    private int slotSignature() {
        ItemStack base = f_97732_.m_38853_(0).m_7993_();
        ItemStack target = f_97732_.m_38853_(1).m_7993_();
        ItemStack addition = f_97732_.m_38853_(2).m_7993_();
        // Counts of the base and the addition are hashed, but the target's count is not, while its
        // tier id, UUID, stars and apex flag are.
        return Objects.hash(base.m_41720_(), base.m_41613_(),
                target.m_41720_(), addition.m_41720_(), addition.m_41613_(),
                TierNbt.rawTierId(target), TierNbt.tierUuid(target),
                TierNbt.getStars(target), TierNbt.isApex(target));
    }

    private void playWarningSound() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 0.55F));
        }
    }

    /** "!" badge pulsing over the reforge button while a confirm is waiting. */
    private void renderConfirmMarker(GuiGraphics gg) {
        if (!isConfirmArmed()) return;
        // The pulse swings between 0.2 and 1.0 with a period of about 754 ms (2π × 120), so alpha
        // runs from 51 to 255.
        float pulse = 0.6F + 0.4F * (float) Math.sin(Util.m_137550_() / 120.0);
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, pulse)));
        gg.m_280509_(f_97735_ + BUTTON_X, f_97736_ + BUTTON_Y,
                f_97735_ + BUTTON_X + 18, f_97736_ + BUTTON_Y + 18,
                ((alpha / 3) << 24) | 0x00FF4040);
        gg.m_280056_(f_96547_, "!", f_97735_ + BUTTON_X + 8, f_97736_ + BUTTON_Y + 5,
                (alpha << 24) | 0x00FFDDDD, true);
    }

    /** Perfect-chance line; a guaranteed roll renders in gold. */
    private static Component perfectChanceLine(int basisPoints) {
        // Basis points are hundredths of a percent: 2550 shows as "25.5" in aqua, and 10000 or
        // more shows as "100.0" in gold.
        float percent = basisPoints / 100.0F;
        ChatFormatting color = basisPoints >= 10000 ? ChatFormatting.GOLD : ChatFormatting.AQUA;
        return Component.m_237110_("screen.tiered.reforge_perfect_chance",
                Component.m_237113_(String.format(Locale.ROOT, "%.1f", percent)).m_130940_(color))
                .m_130940_(ChatFormatting.GRAY);
    }

    /** Resolve the base-item list for the current target: the pool's declared bases if any,
     *  else its vanilla tier/armor repair ingredient, else the base-item tag. */
    private void refreshBaseItems(ItemStack target) {
        // An empty target clears the list and also resets the cache key, so the next real stack is
        // always resolved again.
        if (target.m_41619_()) {
            baseItems = Collections.emptyList();
            lastTarget = target;
            return;
        }
        if (target == lastTarget) return;
        lastTarget = target;
        baseItems = new ArrayList<>();

        // Bases declared by the item's pool take precedence.
        Set<Item> declared = ReforgeItems.baseItemsFor(target.m_41720_());
        // A non-empty declared set wins outright, and ingredient and tag lookups are skipped.
        if (!declared.isEmpty()) {
            baseItems.addAll(declared);
            return;
        }

        Ingredient ingredient = null;
        if (target.m_41720_() instanceof TieredItem tiered) {
            ingredient = tiered.m_43314_().m_6282_();
        } else if (target.m_41720_() instanceof ArmorItem armor) {
            ingredient = armor.m_40401_().m_6230_();
        }

        // Tiered items use their tier's repair ingredient and armor uses its material's; any other
        // item has no ingredient and falls through.
        ItemStack[] items = ingredient == null ? new ItemStack[0] : ingredient.m_43908_();
        if (items.length > 0) {
            for (ItemStack heldVariant : items) baseItems.add(heldVariant.m_41720_());
            return;
        }

        // Last resort: every item in the BASE_ITEM tag, and if the tag is absent the list stays
        // empty and no hint is shown.
        BuiltInRegistries.f_257033_.m_203431_(ReforgeMenu.BASE_ITEM)
                .ifPresent(tag -> tag.forEach(holder -> baseItems.add(holder.m_203334_())));
    }

    @Override
    public List<Rect2i> getJeiExtraAreas() {
        PreviewLayout p = computeLayout(f_97732_.m_38853_(1).m_7993_());
        if (p == null) return Collections.emptyList();
        Rect2i rect = p.rect();
        // The reported area is the preview grown by PREVIEW_GAP on each side, with its origin
        // clamped to 0.
        return List.of(new Rect2i(Math.max(0, rect.m_110085_() - PREVIEW_GAP),
                Math.max(0, rect.m_110086_() - PREVIEW_GAP),
                rect.m_110090_() + PREVIEW_GAP * 2,
                rect.m_110091_() + PREVIEW_GAP * 2));
    }

    /** Pinned tier-tooltip panel (live stats + tier identity) beside the screen panel. */
    private void renderPreview(GuiGraphics gg) {
        ItemStack target = f_97732_.m_38853_(1).m_7993_();
        PreviewLayout p = computeLayout(target);
        if (p == null) return;

        // Stars only count for tier ids under "tiered:mythic", the same rule computeLayout uses to
        // size the band, so the two must stay in step.
        int stars = p.tierId().startsWith("tiered:mythic") ? TierNbt.getStars(target) : 0;
        int actualBandPx = p.apex() || stars > 0 ? PREVIEW_STAR_BAND_PX : 0;

        Rect2i rect = p.rect();

        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(rect.m_110085_(), rect.m_110086_(), 0.0F);
        // Everything after this draws in unscaled layout units; p.width() and p.height() are the
        // unscaled content size, while rect holds the scaled size.
        gg.m_280168_().m_85841_(p.scale(), p.scale(), 1.0F);

        TooltipBorders.render(gg, 0, 0, p.width(), p.height(), p.tierId(),
                p.perfect(), TraitColors.accentFor(p.tierId()));

        int textWidth = p.width() - PREVIEW_PAD_X * 2;
        // Text starts below the band when there is one, else 6 px down, plus PREVIEW_TITLE_EXTRA.
        int y = (actualBandPx > 0 ? actualBandPx : 6) + PREVIEW_TITLE_EXTRA;
        ResourceLocation starIcon = p.perfect() ? ApexStars.PERFECT_STAR_ICON : ApexStars.STAR_ICON;
        float centerX = p.width() / 2f;
        float centerY = (float) PREVIEW_BAND_TOP_PX + ApexStars.bandHeight() / 2f;
        if (p.apex()) {
            // The crown's scale breathes by ±2% with a period of about 4.4 s (2π × 700 ms).
            float pulse = 1.0F + 0.02F * (float) Math.sin(Util.m_137550_() / 700.0D);
            ApexStars.renderCrownBand(gg, centerX, centerY, ApexStars.crestScale(1.14F) * pulse,
                    PREVIEW_Z, starIcon, p.perfect(), TraitColors.accentFor(p.tierId()));
        } else if (stars > 0) {
            ApexStars.renderStarBand(gg, centerX, centerY, stars, PREVIEW_Z,
                    starIcon, p.perfect(), TraitColors.accentFor(p.tierId()));
        }

        for (int i = 0; i < p.lines().size(); i++) {
            Component line = p.lines().get(i);
            // Each line is centered within the padded text width.
            int lineX = PREVIEW_PAD_X + (textWidth - f_96547_.m_92852_(line)) / 2;
            gg.m_280614_(f_96547_, line, lineX, y, 0xFFFFFF, false);
            y += 9;
            // Extra 4 px after the title line sets it apart from the attribute lines.
            if (i == 0) y += 4;
        }

        gg.m_280168_().m_85849_();
    }

    private PreviewLayout computeLayout(ItemStack target) {
        if (target == null || target.m_41619_()) return null;
        String tierId = TierNbt.rawTierId(target);
        // No preview for an untiered target or a tier id that does not parse as a
        // ResourceLocation.
        if (tierId.isEmpty() || ResourceLocation.m_135820_(tierId) == null) return null;

        boolean apex = TierNbt.isApex(target);
        boolean perfect = TierNbt.isPerfect(target);
        List<Component> lines = buildLines(target, tierId, apex);
        if (lines.isEmpty()) return null;

        int actualTextWidth = 0;
        for (Component line : lines) actualTextWidth = Math.max(actualTextWidth, f_96547_.m_92852_(line));

        int stars = tierId.startsWith("tiered:mythic") ? TierNbt.getStars(target) : 0;
        int actualBandPx = apex || stars > 0 ? PREVIEW_STAR_BAND_PX : 0;
        // Width is the widest line plus padding on both sides, never under 64.
        int textWidth = Math.max(64, actualTextWidth + PREVIEW_PAD_X * 2);
        // Height is the tooltip text height plus four PREVIEW_TITLE_EXTRA steps, the star band and
        // 3 px; for three lines and no band that gives 29 + 12 + 0 + 3 = 44.
        int actualContentHeight = tooltipHeight(lines.size()) + PREVIEW_TITLE_EXTRA * 4 + actualBandPx + 3;
        float scale = previewScale(textWidth, actualContentHeight);
        int width = Math.max(1, Math.round(textWidth * scale));
        int height = Math.max(1, Math.round(actualContentHeight * scale));
        return new PreviewLayout(lines, apex, perfect, tierId, textWidth, actualContentHeight, scale,
                previewRect(width, height));
    }

    private List<Component> buildLines(ItemStack target, String tierId, boolean apex) {
        List<Component> lines = new ArrayList<>();
        // The title translates the key tierId + ".label" and is tinted by a gradient, an apex
        // gradient for apex tiers and a per-tier one otherwise.
        Component label = Component.m_237115_(tierId + ".label");
        int accent = TraitColors.accentFor(tierId);
        lines.add(apex ? Gradients.apexWithFont(label, Gradients.FONT_PREFIX, accent)
                : Gradients.tierWithFont(label, Gradients.tierFromId(tierId),
                        Gradients.FONT_REFORGE, accent));

        List<Component> attributes = ReforgePreview.attributeLines(target);
        if (apex) {
            for (Component attribute : attributes) {
                String text = attribute.getString();
                // Lines whose text begins with "-" keep their original styling.
                if (text.trim().startsWith("-")) {
                    lines.add(attribute);
                    continue;
                }
                // Other apex lines are rebuilt from plain text, which drops their original styles,
                // then recoloured with tier gradient 4 and unbolded.
                lines.add(stripBold(Gradients.tier(Component.m_237113_(text), 4)));
            }
        } else {
            lines.addAll(attributes);
        }
        return lines;
    }

    private Rect2i previewRect(int width, int height) {
        int sideX = f_97735_ + f_97726_ + PREVIEW_GAP;
        // The panel goes right of the GUI if it fits, else to its left, and is clamped to at least
        // PREVIEW_GAP from the screen edge.
        int x = sideX + width + PREVIEW_GAP <= f_96543_
                ? sideX : Math.max(PREVIEW_GAP, f_97735_ - width - PREVIEW_GAP);
        int maxY = f_96544_ - height - PREVIEW_GAP;
        // Y starts level with f_97736_ and is clamped to the range [PREVIEW_GAP, f_96544_ - height
        // - PREVIEW_GAP].
        int y = Math.min(Math.max(PREVIEW_GAP, f_97736_), Math.max(PREVIEW_GAP, maxY));
        return new Rect2i(x, y, width, height);
    }

    private float previewScale(int width, int height) {
        int maxWidth = Math.max(1, f_96543_ - f_97735_ - f_97726_ - PREVIEW_GAP * 2);
        // The width limit is the larger of the free space right and left of the GUI, since
        // previewRect may use either side.
        maxWidth = Math.max(maxWidth, Math.max(1, f_97735_ - PREVIEW_GAP * 2));
        int maxHeight = Math.max(1, f_96544_ - PREVIEW_GAP * 2);
        float scale = Math.min(1.0F, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        // Any downscale is shrunk a further 2%: with width 200 and 150 px free, scale = 0.75 ×
        // 0.98 = 0.735.
        if (scale < 1.0F) scale *= 0.98F;
        return Math.max(0.01F, scale);
    }

    private static int tooltipHeight(int lineCount) {
        // At least 16 px; one line gives -2 + 9 + 2 = 9 and is raised to 16, while three lines
        // give 27 + 2 = 29.
        if (lineCount <= 0) return 16;
        int height = lineCount == 1 ? -2 : 0;
        for (int i = 0; i < lineCount; i++) {
            height += 9;
            if (i == 0) height += 2;
        }
        return Math.max(16, height);
    }

    /** Recursively clears bold from a component and all its siblings. */
    private static MutableComponent stripBold(MutableComponent root) {
        // The bold flag is set to false on the root's style in place, and mutable siblings are
        // handled by recursion.
        root.m_6270_(root.m_7383_().m_131136_(false));
        for (Component sibling : root.m_7360_()) {
            if (sibling instanceof MutableComponent mutableSibling) {
                stripBold(mutableSibling);
            }
        }
        return root;
    }

    /**
     * width and height are the unscaled content size; rect is the scaled, placed bounds on the
     * screen.
     */
    private record PreviewLayout(List<Component> lines, boolean apex, boolean perfect,
            String tierId, int width, int height, float scale, Rect2i rect) {}
}
