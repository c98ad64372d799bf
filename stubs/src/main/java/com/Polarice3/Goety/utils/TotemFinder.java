// Stand-in for com.Polarice3.Goety.utils.TotemFinder: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;

public class TotemFinder {

    /**
     * Always empty in this stub; Goety searches the player's inventory for a totem.
     */
    public static ItemStack FindTotem(Player player) {
        return ItemStack.f_41583_;
    }
}
