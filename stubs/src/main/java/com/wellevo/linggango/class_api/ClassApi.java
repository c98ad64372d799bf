// Stand-in for com.wellevo.linggango.class_api.ClassApi: only what this project calls.
package com.wellevo.linggango.class_api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ClassApi {
    /** Clears the player's class so a new one can be chosen; false when there is none to clear. */
    public static boolean respec(ServerPlayer player) {
        return false;
    }

    public static boolean hasClass(Player player) {
        return false;
    }
}
