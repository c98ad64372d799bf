package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipBorders;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TraitColors;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.RarityBand;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Bridge to Tooltip Overhaul, which draws tooltips itself when installed. While a tiered item's
 * tooltip is shown, the tier's frame is built (see {@link TierFrameData}) and kept as the current
 * frame the overhaul's screen mixin reads; everything goes through reflection, and any failure
 * leaves the overhaul's own frame.
 */
public final class TooltipOverhaulCompat {
    public static final String MOD_ID = "tooltipoverhaul";

    /**
     * Both fields are volatile, so values written on one thread are seen by threads that read them
     * later.
     */
    private static volatile boolean loaded;
    /** The frame data record for the tooltip being drawn, or null. */
    private static volatile Object currentFrame;

    private TooltipOverhaulCompat() {}

    /** Called once on client setup. */
    public static void init() {
        ModList mods = ModList.get();
        // A missing mod list counts as not loaded.
        loaded = mods != null && mods.isLoaded(MOD_ID);
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static Object currentFrame() {
        return currentFrame;
    }

    /** Builds the frame of the stack's tier; an untiered stack clears it. */
    public static void installTierFrame(ItemStack stack) {
        // Only a stack with a "Tiered" child tag gets a frame. A null, empty or untiered stack
        // clears the current one.
        CompoundTag tiered = stack == null || stack.m_41619_() ? null : stack.m_41737_("Tiered");
        if (tiered == null) {
            clearTierFrame();
            return;
        }
        String tierId = TierNbt.rawTierId(stack);
        boolean perfect = TierNbt.isPerfect(stack);
        boolean apex = TierNbt.isApex(stack);
        TooltipBorders.Template template = TooltipBorders.findTemplate(tierId, perfect);
        // Negative bands are clamped to 0.
        int band = Math.max(0, RarityBand.of(stack));
        // Room is 10 for an apex or starred stack, and 0 otherwise.
        int room = apex || TierNbt.getStars(stack) > 0 ? 10 : 0;
        currentFrame = TierFrameData.build(template, tierId, band, perfect, apex, room,
                TraitColors.accent(stack), TraitColors.headline(stack));
    }

    public static void clearTierFrame() {
        currentFrame = null;
    }

    /**
     * The overhaul lays out its own title line, so nothing is patched: null keeps the list as
     * it is.
     */
    public static List<ClientTooltipComponent> patchComponents(ItemStack stack, List<ClientTooltipComponent> components) {
        return null;
    }
}
