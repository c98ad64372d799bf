// Stand-in for com.Polarice3.Goety.common.enchantments.ModEnchantments: only what this project calls.
package com.Polarice3.Goety.common.enchantments;
import net.minecraft.world.item.enchantment.Enchantment;
import java.util.function.Supplier;

public class ModEnchantments {

    /**
     * Give null in this stub; Goety gives the registered enchantments.
     */
    public static final Supplier<Enchantment> POTENCY = () -> null;
    public static final Supplier<Enchantment> DURATION = () -> null;
}
