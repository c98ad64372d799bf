// Stand-in for com.Polarice3.Goety.utils.ModDamageSource: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.damagesource.DamageSource;

public class ModDamageSource {

    public static boolean physicalAttacks(DamageSource source) {
        return false;
    }
}
