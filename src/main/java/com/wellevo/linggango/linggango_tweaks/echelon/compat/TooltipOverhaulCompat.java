package com.wellevo.linggango.linggango_tweaks.echelon.compat;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** Bridge to Tooltip Overhaul, which draws tooltips itself when installed. */
public final class TooltipOverhaulCompat {
    public static final String MOD_ID = "tooltipoverhaul";

    private static volatile boolean loaded;

    private TooltipOverhaulCompat() {}

    /** Called once on client setup. */
    public static void init() {
        ModList mods = ModList.get();
        loaded = mods != null && mods.isLoaded(MOD_ID);
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** Called while a stack's tooltip is shown; nothing here reads a tier frame, so none is built. */
    public static void installTierFrame(ItemStack stack) {
    }

    public static void clearTierFrame() {
    }

    /**
     * The overhaul lays out its own title line, so nothing is patched: null keeps the list as
     * it is.
     */
    public static List<ClientTooltipComponent> patchComponents(ItemStack stack, List<ClientTooltipComponent> components) {
        return null;
    }
}
