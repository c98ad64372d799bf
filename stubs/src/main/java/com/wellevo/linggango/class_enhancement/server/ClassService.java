// Stand-in for class_enhancement's ClassService (same maker): only what this project calls.
package com.wellevo.linggango.class_enhancement.server;

import net.minecraft.server.level.ServerPlayer;

public final class ClassService {
    private ClassService() {}

    /** Undoes the player's class setup; false when there was nothing to undo. */
    public static boolean undoSetup(ServerPlayer player) {
        return com.wellevo.linggango.class_api.ClassApi.respec(player);
    }
}
