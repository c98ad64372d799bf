package com.wellevo.linggango.linggango_tweaks.inventory;

import net.minecraft.world.entity.player.Player;

import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.base.handler.SortingHandler;
import org.violetmoon.quark.content.management.module.InventorySortingModule;

/**
 * Bridge to Quark's inventory sort.
 */
public final class QuarkSort {

    private QuarkSort() {
    }

    /** Whether Quark's InventorySortingModule is enabled. */
    public static boolean enabled() {
        // Checked against Quark's module registry, so this class needs Quark present when it is
        // loaded.
        return Quark.ZETA.modules.isEnabled(InventorySortingModule.class);
    }

    /** Sorts the player's own inventory in place. */
    public static void sortPlayer(Player player) {
        // The true flag is passed through to Quark's sortInventory unchanged.
        SortingHandler.sortInventory(player, true);
    }
}
