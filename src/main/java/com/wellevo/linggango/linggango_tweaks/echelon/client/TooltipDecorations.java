package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.SetBonus;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Shared static helpers for tooltip decorations: set-bonus crests, the PERFECT label,
 * sweep colours, tooltip row layout and reading text out of tooltip components.
 *
 * <p>The only state kept between calls is the {@link #fade()} multiplier captured by
 * {@link #beginFade()} and cleared by {@link #endFade()}, plus the cached armor headers.
 */
public final class TooltipDecorations {
    private TooltipDecorations() {}

    /** Per-frame opacity (vanilla's tooltip fade-in) that every draw must apply. */
    private static float fade = 1f;

    /** Current tooltip fade-in opacity in [0,1]; static decorative draws multiply their alpha by it. */
    public static float fade() { return fade; }

    /** Snapshot the fade-in opacity from the current shader colour before any of our draws. */
    public static void beginFade() { fade = RenderSystem.getShaderColor()[3]; }

    /** Restore the fade to full once our draws are done. */
    public static void endFade() { fade = 1f; }

    /** Reset the tooltip shader colour to white carrying the current fade alpha. */
    public static void resetShaderColor() { RenderSystem.setShaderColor(1f, 1f, 1f, fade); }

    /** Set-bonus crest icons: an "off" silhouette for idle pieces and bright "on" for the active piece. */
    public static final ResourceLocation SET_BONUS_CREST = Echelon.id("textures/gui/setbonusicon2.png");
    public static final ResourceLocation SET_BONUS_CREST_ACTIVE = Echelon.id("textures/gui/setbonusicon_active.png");

    // Animated sweep colours; perfect rolls use the second pair.
    public static final int APEX_SWEEP_COLOR_RGB = 0xF7C45A;
    public static final int APEX_SWEEP_EDGE_RGB = 0xC74A2C;
    public static final int APEX_PERFECT_SWEEP_COLOR_RGB = 0xE8FFFF;
    public static final int APEX_PERFECT_SWEEP_EDGE_RGB = 0x8FE3FF;
    public static final int APEX_SWEEP_ALPHA_MAX = 0xC8;
    public static final float APEX_SWEEP_LEN_FRAC = 0.35f;
    public static final double APEX_SWEEP_PERIOD_MS = 8000.0;
    public static final int APEX_SWEEP_THICKNESS = 1;

    /** Scale applied to the PERFECT label relative to the normal font size. */
    public static final float LABEL_SCALE = 0.65f;
    /** Line height of the vanilla font. */
    public static final int LINE_HEIGHT = 9;

    /** Scale of the 17×16 star sprites drawn beside the PERFECT text. */
    private static final float PERFECT_STAR_SCALE = 0.478125f;
    private static final int PERFECT_GAP = 2;

    /** Position of the sweep within its period, in [0,1). */
    public static float sweepProgress() {
        // Keep this modulus equal to APEX_SWEEP_PERIOD_MS so the result stays in [0,1). For
        // example, at 12000 ms, 12000 % 8000 = 4000, and 4000 / 8000 gives 0.5.
        return (float) (Util.m_137550_() % 8000L / APEX_SWEEP_PERIOD_MS);
    }

    public static int sweepColor(boolean perfect) {
        return perfect ? APEX_PERFECT_SWEEP_COLOR_RGB : APEX_SWEEP_COLOR_RGB;
    }

    public static int sweepEdge(boolean perfect) {
        return perfect ? APEX_PERFECT_SWEEP_EDGE_RGB : APEX_SWEEP_EDGE_RGB;
    }

    /** True when a set-bonus crest should be drawn for this tiered armor piece, i.e. it is the one worn. */
    public static boolean shouldRenderCrest(ItemStack stack, String tierId, boolean strictIdentity) {
        // A null or empty tier id marks an untiered stack, which never gets a crest.
        if (tierId == null || tierId.isEmpty()) return false;
        if (!(stack.m_41720_() instanceof ArmorItem armor)) return false;
        if (!EchelonConfig.enableArmorSetBonuses()) return false;
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        // Only the slot this armor item belongs to is checked, so a piece held elsewhere never
        // counts as worn.
        ItemStack equipped = player.m_6844_(armor.m_40402_());
        // Strict mode needs the very same ItemStack object. Otherwise another instance carrying
        // the same tier UUID also counts.
        return strictIdentity ? equipped == stack : sameTieredInstance(equipped, stack);
    }
    /** Whether the local player currently wears the full set for this tier. */
    public static boolean isSetBonusActive(ItemStack stack, String tierId) {
        if (!(stack.m_41720_() instanceof ArmorItem)) return false;
        Player player = Minecraft.m_91087_().f_91074_;
        return player != null && SetBonus.wholeSetMatches(player, tierId, false);
    }

    private static boolean sameTieredInstance(ItemStack equipped, ItemStack stack) {
        // An empty slot never matches, even if the hovered stack is tiered.
        if (equipped.m_41619_()) return false;
        if (equipped == stack) return true;
        var equippedUuid = TierNbt.tierUuid(equipped);
        // An equipped stack with no tier UUID never matches, so two UUID-less stacks are not
        // treated as the same piece.
        return equippedUuid != null && equippedUuid.equals(TierNbt.tierUuid(stack));
    }
    /** Draw a small square set-bonus crest centred in the {@code size} box at (x, y). */
    public static void drawCrestSquare(GuiGraphics gg, int x, int y, int size, boolean active) {
        // Size 10 gives inner 6 and offset 2. Translating to the inner box centre and then
        // shifting by -4 centres the 8×8 art after the fixed 0.60 scale.
        int inner = Math.max(1, Math.round(size * 0.60f));
        int offset = (size - inner) / 2;
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(x + offset + inner / 2.0f, y + offset + inner / 2.0f, 0.0f);
        gg.m_280168_().m_85841_(0.60f, 0.60f, 1.0f);
        gg.m_280168_().m_252880_(-4.0f, -4.0f, 0.0f);
        if (active) {
            gg.m_280163_(SET_BONUS_CREST_ACTIVE, 0, 0, 0f, 0f, 8, 8, 8, 8);
        } else {
            // Inactive: a plain grey bevelled square built from fills
            gg.m_280509_(0, 0, 8, 8, 0xFF4A4A4A);
            gg.m_280509_(1, 1, 7, 7, 0xFF8A8A8A);
            gg.m_280509_(1, 1, 7, 2, 0xFFB0B0B0);
            gg.m_280509_(1, 1, 2, 7, 0xFFB0B0B0);
        }
        gg.m_280168_().m_85849_();
    }
    /**
     * Draw the 10×14 set-bonus crest sprite, scaled down and centred in the
     * {@code width}×{@code height} box at (x, y).
     */
    public static void drawCrestWide(GuiGraphics gg, int x, int y, int width, int height, boolean active) {
        // Width 10 and height 14 give 6 and 8. The translation simplifies to the box centre (x +
        // width/2, y + height/2).
        int innerW = Math.max(1, Math.round(width * 0.60f));
        int innerH = Math.max(1, Math.round(height * 0.60f));
        // The shader colour is reset before and after this draw so an earlier tint cannot colour
        // the crest, and this draw leaves none behind.
        resetShaderColor();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(x + (width - innerW) / 2.0f + innerW / 2.0f,
                y + (height - innerH) / 2.0f + innerH / 2.0f, 0f);
        gg.m_280168_().m_85841_(0.60f, 0.60f, 1.0f);
        // The shift of -5, -7 is half of the 10×14 sprite, which puts the sprite's centre on the
        // translated point.
        gg.m_280168_().m_252880_(-5.0f, -7.0f, 0.0f);
        gg.m_280163_(active ? SET_BONUS_CREST_ACTIVE : SET_BONUS_CREST, 0, 0, 0f, 0f, 10, 14, 10, 14);
        gg.m_280168_().m_85849_();
        resetShaderColor();
    }
    /** Draw the untinted ★PERFECT★ label centred on {@code centerX}. */
    public static void drawPerfectLabel(GuiGraphics gg, Font font, float centerX, float topY, float z, boolean shadow) {
        drawPerfectLabel(gg, font, centerX, topY, z, shadow, -1);
    }
    /**
     * Draw the ★PERFECT★ label: star sprite, gradient text, star sprite, scaled by
     * {@link #LABEL_SCALE} and centred on {@code centerX}.
     *
     * @param accent tint for the stars and text, or -1 for the untinted look
     */
    public static void drawPerfectLabel(GuiGraphics gg, Font font, float centerX, float topY, float z, boolean shadow,
                                        int accent) {
        Component label = Gradients.perfectText(Util.m_137550_(), accent);
        // These are the 17×16 star sprite times PERFECT_STAR_SCALE: 17 × 0.478125 = 8.128125 and
        // 16 × 0.478125 = 7.65.
        float iconW = 8.128125f, iconH = 7.65f;
        int textW = font.m_92852_(label);
        // This must equal the advances applied to x below: star, gap+1, text, gap, star. Otherwise
        // centring drifts.
        float total = iconW + (PERFECT_GAP + 1) + textW + PERFECT_GAP + iconW;

        gg.m_280168_().m_85836_();
        // Shifting left by half the scaled width centres the label. With textW 40, total is about
        // 61.26, and 0.65 × total / 2 is about 19.9.
        gg.m_280168_().m_252880_(centerX - total * LABEL_SCALE / 2f, topY, z);
        gg.m_280168_().m_85841_(LABEL_SCALE, LABEL_SCALE, 1f);
        // (9 − 7.65) / 2 − 1 = −0.325, so the stars sit centred on the text line, raised by one
        // unit.
        float iconY = (LINE_HEIGHT - iconH) / 2f - 1f;

        float x = 0f;
        drawPerfectStar(gg, x, iconY, accent);
        x += iconW + PERFECT_GAP + 1f;
        // The text colour is white because the gradient component carries its own per-character
        // colours.
        gg.m_280614_(font, label, Math.round(x), 0, 0xFFFFFF, shadow);
        x += textW + PERFECT_GAP;
        drawPerfectStar(gg, x, iconY, accent);

        gg.m_280168_().m_85849_();
    }
    private static void drawPerfectStar(GuiGraphics gg, float x, float y, int accent) {
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(x, y, 0f);
        gg.m_280168_().m_85841_(PERFECT_STAR_SCALE, PERFECT_STAR_SCALE, 1f);
        // The tintable sprite is white, so the shader colour sets its hue directly.
        boolean tint = accent != TraitColors.NONE;
        if (tint) {
            // The stars use a shade of the accent darkened by 0.18. Alpha comes from fade() so
            // they fade in with the tooltip.
            int darker = Gradients.lighten(accent, -0.18f);
            RenderSystem.setShaderColor(((darker >> 16) & 0xFF) / 255f, ((darker >> 8) & 0xFF) / 255f,
                    (darker & 0xFF) / 255f, fade());
        }
        gg.m_280163_(tint ? ApexStars.PERFECT_STAR_TINTABLE : ApexStars.PERFECT_STAR_ICON,
                0, 0, 0f, 0f, 17, 16, 17, 16);
        // The reset keeps the star tint from leaking into later draws in the same tooltip.
        resetShaderColor();
        gg.m_280168_().m_85849_();
    }
    /** Best-effort Y start for the component at {@code idx} within a vanilla tooltip body. */
    public static float textTopYForIndex(int tooltipTopY, List<ClientTooltipComponent> comps, int idx) {
        // With no components there are no row heights to sum, so a fixed 4px below the top is
        // returned.
        if (comps == null || comps.isEmpty()) return tooltipTopY + 4f;
        // idx is clamped to [0, size]. A negative idx yields tooltipTopY, and one past the end
        // yields the bottom of the last row.
        int limit = Math.max(0, Math.min(idx, comps.size()));
        float y = tooltipTopY;
        for (int i = 0; i < limit; i++) {
            y += comps.get(i).m_142103_();
            // The first row is followed by an extra 2px, so every later row sits 2px lower.
            if (i == 0) y += 2f;
        }
        return y;
    }

    /** Y start of text row {@code line} when every row has the same {@code lineHeight}. */
    public static float textTopYForLine(int tooltipTopY, int line, int lineHeight) {
        float y = tooltipTopY;
        // A negative line is treated as 0. With top 100, lineHeight 10 and line 3: 100 + 10 + 2 +
        // 10 + 10 = 132.
        for (int i = 0; i < Math.max(0, line); i++) {
            y += lineHeight;
            if (i == 0) y += 2f;
        }
        return y;
    }

    /** Localized equipment slot section headers shown by Minecraft item tooltips. */
    public static String[] armorHeaders() {
        refreshHeaders();
        return headers;
    }

    /** True when {@code line} looks like an equipment-slot section header. */
    public static boolean isArmorHeaderLine(String line) {
        if (line == null) return false;
        String n = normalizeHeader(line);
        // These English phrasings are matched before consulting the localized cache.
        if (n.startsWith("when on") || n.startsWith("when in") || n.contains("when equipped")) return true;
        refreshHeaders();
        for (String token : normalizedHeaders) {
            // contains covers the other two tests: a header text anywhere in the line matches.
            if (n.equals(token) || n.startsWith(token) || n.contains(token)) return true;
        }
        return false;
    }

    private static Language headerLanguage;
    private static String[] headers = new String[0];
    private static String[] normalizedHeaders = new String[0];

    /** Rebuilds the cached headers whenever the active language changes. */
    private static void refreshHeaders() {
        Language language = Language.m_128107_();
        // Languages are compared by reference, so the cache is rebuilt only when a different
        // Language instance becomes active.
        if (language == headerLanguage) return;
        String[] localized = new String[] {
                Component.m_237115_("item.modifiers.feet").getString(),
                Component.m_237115_("item.modifiers.legs").getString(),
                Component.m_237115_("item.modifiers.chest").getString(),
                Component.m_237115_("item.modifiers.head").getString()
        };
        String[] normalized = new String[localized.length];
        for (int i = 0; i < localized.length; i++) {
            normalized[i] = normalizeHeader(localized[i]);
        }
        headers = localized;
        normalizedHeaders = normalized;
        // The language is recorded last, so the cache is marked current only after both arrays are
        // in place.
        headerLanguage = language;
    }

    private static String normalizeHeader(String s) {
        // For example, "When on Feet:" becomes "when on feet". Colons anywhere are removed, not
        // only trailing ones.
        return s.toLowerCase(Locale.ROOT).replace(":", "").trim();
    }

    /** Fields declared by {@code componentType} whose type is assignable to {@code valueType}, made accessible. */
    private static Field[] accessibleFields(Class<?> componentType, Class<?> valueType) {
        List<Field> fields = new ArrayList<>();
        for (Field f : componentType.getDeclaredFields()) {
            if (valueType.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * ClassValue caches the scan per component class, so reflection over declared fields runs once
     * per class.
     */
    private static final ClassValue<Field[]> COMPONENT_FIELDS = new ClassValue<>() {
        @Override
        protected Field[] computeValue(Class<?> type) {
            return accessibleFields(type, Component.class);
        }
    };

    private static final ClassValue<Field[]> SEQUENCE_FIELDS = new ClassValue<>() {
        @Override
        protected Field[] computeValue(Class<?> type) {
            return accessibleFields(type, FormattedCharSequence.class);
        }
    };

    /** The first {@link Component} held in a field of {@code component}, or null. */
    public static Component tooltipText(ClientTooltipComponent component) {
        if (component == null) return null;
        // Which field counts as "first" follows getDeclaredFields order, which the JDK does not
        // specify. Inherited fields are not scanned.
        for (Field f : COMPONENT_FIELDS.get(component.getClass())) {
            try {
                Object value = f.get(component);
                if (value instanceof Component comp) return comp;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /** Flat string for matching purposes, from a Component or else a FormattedCharSequence field; null when none. */
    public static String tooltipString(ClientTooltipComponent component) {
        Component text = tooltipText(component);
        // A Component field takes precedence. Sequence fields are scanned only when none is found.
        if (text != null) return text.getString();
        if (component == null) return null;
        for (Field f : SEQUENCE_FIELDS.get(component.getClass())) {
            try {
                Object value = f.get(component);
                if (value instanceof FormattedCharSequence seq) return flatten(seq);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    public static String flatten(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        // Returning true visits every code point. Styles are dropped, leaving plain text.
        seq.m_13731_((pos, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
