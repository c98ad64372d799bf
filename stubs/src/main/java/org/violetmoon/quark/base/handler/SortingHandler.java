// Stand-in for Quark's SortingHandler: only what this project calls.
package org.violetmoon.quark.base.handler;

import net.minecraft.world.entity.player.Player;

public final class SortingHandler {
    private SortingHandler() {}

    /**
     * Both overloads sort nothing in this stub.
     */
    public static void sortInventory(Player player, boolean forcePlayer) {
    }

    public static void sortInventory(net.minecraftforge.items.IItemHandler handler, int from, int to, int[] locked) {
    }
}
