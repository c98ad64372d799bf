// Stand-in for net.bettercombat.logic.WeaponRegistry: only what this project calls.
package net.bettercombat.logic;

import java.util.HashMap;
import java.util.Map;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class WeaponRegistry {
    public static final Map<Item, WeaponAttributes> REGISTRY = new HashMap<>();

    public static WeaponAttributes getAttributes(ItemStack stack) {
        return stack == null || stack.m_41619_() ? null : REGISTRY.get(stack.m_41720_());
    }
}
