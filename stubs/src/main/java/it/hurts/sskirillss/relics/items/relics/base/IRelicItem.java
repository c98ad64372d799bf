// Stand-in for it.hurts.sskirillss.relics.items.relics.base.IRelicItem: only what this project calls.
package it.hurts.sskirillss.relics.items.relics.base;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IRelicItem {
    default void spreadExperience(LivingEntity entity, ItemStack stack, int amount) {
    }

    /**
     * Fixed 1; Relics reads the stack's stat.
     */
    default double getAbilityValue(ItemStack stack, String ability, String stat) {
        return 1.0D;
    }
}
