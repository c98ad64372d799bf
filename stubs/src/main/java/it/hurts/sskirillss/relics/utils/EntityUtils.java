// Stand-in for it.hurts.sskirillss.relics.utils.EntityUtils: only what this project calls.
package it.hurts.sskirillss.relics.utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class EntityUtils {
    public static ItemStack findEquippedCurio(LivingEntity entity, Item item) {
        // Always this stack here; Relics searches the entity's curio slots.
        return ItemStack.f_41583_;
    }
}
