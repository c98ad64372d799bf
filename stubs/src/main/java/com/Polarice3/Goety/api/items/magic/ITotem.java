// Stand-in for com.Polarice3.Goety.api.items.magic.ITotem: only what this project calls.
package com.Polarice3.Goety.api.items.magic;
import net.minecraft.world.item.ItemStack;

public interface ITotem {

    static int maximumSouls(ItemStack stack) {
        return 0;
    }
}
