package com.wellevo.linggango.linggango_tweaks.echelon.tier;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * An item's rarity band, from its tier's quality: 0 common, 1 uncommon, 2 rare, 3 epic,
 * 4 legendary, 5 mythic, 6 apex; -1 for an untiered item or an unknown quality.
 */
public final class RarityBand {

    /** Band colours, 0xRRGGBB, indexed by band. */
    private static final int[] COLORS = { 0xC8C8C8, 0x55FF55, 0x5599FF, 0xAA55FF, 0xFFAA00, 0xFF5555, 0xFFE27A };

    private RarityBand() {}

    public static int of(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return -1;
        // An id that does not parse gives -1.
        ResourceLocation id = ResourceLocation.m_135820_(TierNbt.rawTierId(stack));
        if (id == null) return -1;
        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        int band;
        // Only the start of the path is matched, so "rare_plus" is band 2, and paths beginning
        // with "uncomon" also count as uncommon.
        if (path.startsWith("uncommon") || path.startsWith("uncomon")) band = 1;
        else if (path.startsWith("common")) band = 0;
        else if (path.startsWith("rare")) band = 2;
        else if (path.startsWith("epic")) band = 3;
        else if (path.startsWith("legendary")) band = 4;
        else if (path.startsWith("mythic")) band = 5;
        else return -1;
        // The apex flag only raises mythic; on any other band it is ignored.
        return band == 5 && TierNbt.isApex(stack) ? 6 : band;
    }

    /** The trait accent when there is one (not negative), else the band's own colour. */
    public static int color(int band, int accent) {
        // Only non-negative accents are used, with the top byte dropped: 0x7F112233 gives
        // 0x112233.
        if (accent >= 0) return accent & 0xFFFFFF;
        // The band is clamped, so -1 falls back to index 0's grey.
        return COLORS[Math.max(0, Math.min(band, COLORS.length - 1))];
    }
}
