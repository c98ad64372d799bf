// Stand-in for com.Polarice3.Goety.utils.LichdomHelper: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.entity.LivingEntity;

public class LichdomHelper {

    /**
     * Always false in this stub, unlike Goety, which checks the entity's lich state.
     */
    public static boolean isLich(LivingEntity entity) {
        return false;
    }

    /** Ticks of smiting left (no soul healing meanwhile). */
    public static int smited(net.minecraft.world.entity.player.Player player) {
        return 0;
    }
}
