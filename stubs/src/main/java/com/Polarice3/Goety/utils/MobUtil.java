// Stand-in for com.Polarice3.Goety.utils.MobUtil: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.Entity;

public class MobUtil {

    /**
     * Always false in this stub, unlike Goety, which checks whether the two are allied.
     */
    public static boolean areAllies(Entity entity, Entity other) {
        return false;
    }

    public static int getSummonLifespan(Level level) {
        return 1200;
    }
    public static void moveDownToGround(Entity entity) {
    }

    public static boolean isFireImmune(net.minecraft.world.entity.LivingEntity entity) {
        return false;
    }
}
