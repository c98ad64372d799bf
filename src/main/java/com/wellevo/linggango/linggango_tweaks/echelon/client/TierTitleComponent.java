package com.wellevo.linggango.linggango_tweaks.echelon.client;

import com.wellevo.linggango.linggango_tweaks.echelon.compat.TooltipOverhaulCompat;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Custom first row of tooltips for tiered items: the tier prefix followed by the unprefixed
 * hover name, with room left above it for the apex star band.
 */
public final class TierTitleComponent extends ClientTextTooltip {

    private static final int LINE_HEIGHT = 13;
    private static final int TOP_PAD = 3;

    private final ItemStack stack;

    private TierTitleComponent(ItemStack stack) {
        // The inherited text is empty because width, height and drawing are all overridden below.
        super(FormattedCharSequence.f_13691_);
        this.stack = stack;
    }

    /**
     * Swaps the first text row of a tiered item's tooltip for this laid-out title. Untiered
     * items, rows already replaced and non-text rows are left untouched.
     */
    public static List<ClientTooltipComponent> replaceTitle(List<ClientTooltipComponent> titleLine, ItemStack stack) {
        // Null or empty input comes back unchanged.
        if (titleLine == null || titleLine.isEmpty() || stack == null || stack.m_41619_())
            return titleLine;
        if (TierNbt.rawTierId(stack).isEmpty())
            return titleLine;
        ClientTooltipComponent first = titleLine.get(0);
        if (first instanceof TierTitleComponent)
            return titleLine;
        // Only plain text rows are swapped. Other component kinds keep their own rendering.
        if (!(first instanceof ClientTextTooltip))
            return titleLine;
        // A row holding only the leading part of the hover name is kept as it is.
        String name = stack.m_41786_().getString();
        String line = TooltipDecorations.tooltipString(first);
        // For a name "Iron Sword", a row "Iron" is kept, while a row "Iron Sword" or a different
        // text is replaced.
        if (line != null && line.length() < name.length() && name.startsWith(line))
            return titleLine;
        // The caller's list is copied, not changed.
        List<ClientTooltipComponent> out = new ArrayList<>(titleLine);
        out.set(0, new TierTitleComponent(stack));
        return out;
    }

    /**
     * Height is one text line plus the star band room when the band is shown.
     */
    @Override
    public int m_142103_() { return LINE_HEIGHT + bandRoom(); }

    private int bandRoom() {
        // With Tooltip Overhaul loaded no band room is reserved.
        if (TooltipOverhaulCompat.isLoaded())
            return 0;
        return TierNbt.isApex(stack) || TierNbt.getStars(stack) > 0 ? ApexStars.bandHeight() : 0;
    }

    @Override
    public int m_142069_(Font font) {
        FormattedCharSequence prefix = prefixOrder();
        if (prefix == null)
            return font.m_92724_(nameOrder()); // no double spaces without a prefix
        // Width is measured as prefix, one space and name in a single line, which matches the gap
        // added in rendering.
        MutableComponent whole = Component.m_237119_()
                .m_7220_(TooltipText.tierPrefix(stack, Gradients.FONT_REFORGE_SMALL))
                .m_130946_(" ").m_7220_(TooltipText.unprefixedHoverName(stack));
        return font.m_92724_(Language.m_128107_().m_5536_(whole));
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        y += TOP_PAD + bandRoom(); // band occupies the top strip
        int drawX = x;
        FormattedCharSequence prefix = prefixOrder();
        if (prefix != null) {
            // The prefix is drawn without a shadow and the name with one. 0xF000F0 is full-bright
            // light.
            font.m_272191_(prefix, drawX, y, -1, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            drawX += font.m_92724_(prefix) + font.m_92895_(" ");
        }
        font.m_272191_(nameOrder(), drawX, y, -1, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    private FormattedCharSequence prefixOrder() {
        Component prefix = TooltipText.tierPrefix(stack, Gradients.FONT_REFORGE_SMALL);
        return prefix == null ? null : Language.m_128107_().m_5536_(prefix);
    }

    /**
     * Unprefixed name in the item's rarity style, italic when the stack has a custom name.
     */
    private FormattedCharSequence nameOrder() {
        MutableComponent name = Component.m_237119_().m_7220_(TooltipText.unprefixedHoverName(stack))
                .m_130938_(stack.m_41791_().getStyleModifier());
        MutableComponent title = Component.m_237119_().m_7220_(name);
        if (stack.m_41788_())
            title.m_130940_(ChatFormatting.ITALIC); // custom names render italic, as in vanilla
        return Language.m_128107_().m_5536_(title);
    }
}
