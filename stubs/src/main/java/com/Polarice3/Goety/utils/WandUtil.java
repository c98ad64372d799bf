// Stand-in for com.Polarice3.Goety.utils.WandUtil: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.entity.LivingEntity;

public class WandUtil {

    public static boolean enchantedFocus(LivingEntity caster) {
        return false;
    }
    public static int getPotencyLevel(LivingEntity caster) {
        return 0;
    }
    public static int getLevels(Enchantment enchantment, LivingEntity caster) {
        return 0;
    }
}
